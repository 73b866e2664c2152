/*
 * Starts the system input method settings screen from the MizoIMESettings activity it holds
 * whenever its preference is clicked, then returns false.
 */
package mizo.keyboard.lite;

import android.content.Intent;
import android.preference.Preference;

// The listener for Input Method Selector
class InputMethodSettingsClickListener implements Preference.OnPreferenceClickListener {
	final MizoIMESettings settings;
	
	InputMethodSettingsClickListener(MizoIMESettings settings) {
		this.settings = settings;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		settings.startActivity(new Intent(
				android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS));
		return false;
	}

}
