/*
 * Settings screen that inflates its preferences from R.xml.prefs and wires up two entries.
 * prefs_input opens the system input method settings and prefs_about shows an about dialog with a
 * centered message. Both keys must exist in that XML, because findPreference results are used
 * without a null check.
 */
package mizo.keyboard.lite;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.widget.TextView;

public class MizoIMESettings extends PreferenceActivity {
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.prefs);
		
		Preference prefs = findPreference("prefs_input");
		prefs.setOnPreferenceClickListener(new InputMethodSettingsClickListener(this));
		prefs = findPreference("prefs_about");
		prefs.setOnPreferenceClickListener(new AboutClickListener(this));
	}
	
	final void showAboutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.ime_name);
	    builder.setIcon(R.drawable.ic_launcher);
	    builder.setMessage(R.string.prefs_aboutmsg);
	    builder.setNeutralButton("CLOSE", null);
	    // The message TextView is looked up after show(), once the dialog's content exists.
	    AlertDialog dialog = builder.show();
	    ((TextView)dialog.findViewById(android.R.id.message))
	    	.setGravity(Gravity.CENTER);
	    dialog.show();
	}
}
