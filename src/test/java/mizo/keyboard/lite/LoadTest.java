/*
 * Smoke tests that the service creates its keyboard view with the alphabet keyboard and that the
 * settings screen holds its preferences.
 */
package mizo.keyboard.lite;

import static org.junit.Assert.*;

import android.inputmethodservice.Keyboard;
import android.preference.CheckBoxPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {
	/**
	 * onCreateInputView alone, with no input started, already gives a letter layout of more than
	 * 30 keys.
	 */
	@Test public void serviceShowsAlphabetKeyboard() {
		MizoIME ime = Robolectric.setupService(MizoIME.class);
		SoftKeyboardView view = (SoftKeyboardView) ime.onCreateInputView();
		assertTrue(ime.keyboardSwitcher.isAlphabetKeyboard());
		Keyboard keyboard = view.getKeyboard();
		assertTrue(keyboard instanceof ModeKeyboard);
		assertTrue(keyboard.getKeys().size() > 30);
	}

	/**
	 * Each of the five settings is a check box, next to the input settings and about items.
	 */
	@Test public void settingsHoldPreferences() {
		MizoIMESettings settings = Robolectric.setupActivity(MizoIMESettings.class);
		for (String key : new String[] { "vibrate_on", "sound_on", "auto_cap", "num_on", "dark_theme" }) {
			assertTrue(settings.findPreference(key) instanceof CheckBoxPreference);
		}
		assertNotNull(settings.findPreference("prefs_input"));
		assertNotNull(settings.findPreference("prefs_about"));
	}
}
