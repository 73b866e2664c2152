package mizo.keyboard.lite;

import android.preference.Preference;

// The listener for 'about' of the input method
class AboutClickListener implements Preference.OnPreferenceClickListener {
	final MizoIMESettings settings;

	AboutClickListener(MizoIMESettings settings) {
		this.settings = settings;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		settings.showAboutDialog();
		// Returning false lets the default click handling run as well.
		return false;
	}
}
