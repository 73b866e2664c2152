/*
 * Robolectric tests of the service's feedback and option paths: the options dialog opened by
 * long-pressing a mode key, the Cancel key, the settings screen, key vibration and click sounds
 * under the ringer mode, and hardware keys. Three shadows replace framework calls that the test
 * host would ignore or act on, and count them in static fields instead. Those fields outlive a
 * single test, so each test zeroes or clears the counter it reads before the action it measures.
 * Every test builds its own ImeHarness over a plain text field.
 */
package mizo.keyboard.lite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { FeedbackTest.HideRecorder.class, FeedbackTest.PickerRecorder.class,
		FeedbackTest.SoundRecorder.class })
public class FeedbackTest {
	// Plain text input type, so the harness shows the letter keyboard.
	private static final int TEXT = InputType.TYPE_CLASS_TEXT;

	// Records the service's requests to hide its window, which Robolectric's host ignores
	@Implements(InputMethodService.class)
	public static class HideRecorder extends ShadowService {
		/**
		 * Static, so one count spans every shadow instance and every test; tests set it to 0
		 * before the step they count.
		 */
		static int hides;

		/**
		 * Counts the request and does nothing else, so the window is never really hidden during a
		 * test.
		 */
		@Implementation protected void requestHideSelf(int flags) {
			hides++;
		}
	}

	// Records requests for the system's input method picker
	@Implements(InputMethodManager.class)
	public static class PickerRecorder extends ShadowInputMethodManager {
		/**
		 * Count of picker requests, reset by the test just before the dialog item that should make
		 * one.
		 */
		static int pickers;

		@Implementation protected void showInputMethodPicker() {
			pickers++;
		}
	}

	// Records the key click sounds played
	@Implements(AudioManager.class)
	public static class SoundRecorder extends ShadowAudioManager {
		/**
		 * Effect ids in the order played, letting a test compare the exact sequence of clicks.
		 */
		static final List<Integer> sounds = new ArrayList<>();

		/**
		 * The volume argument is ignored; only the effect type is kept.
		 */
		@Implementation protected void playSoundEffect(int effectType, float volume) {
			sounds.add(effectType);
		}
	}

	// Long-pressing either mode key opens the same two-item dialog. Item 0 starts the settings
	// activity as a new task and asks once to hide the keyboard; item 1 asks once for the system
	// picker.
	@Test public void optionsDialogFromModeKeys() {
		ImeHarness h = new ImeHarness(TEXT);
		HideRecorder.hides = 0;
		// True means the view handled the long press itself rather than leaving it to the key's
		// popup.
		assertTrue(h.ime.keyboardSwitcher.keyboardView.onLongPress(h.key(SoftKeyboardView.KEYCODE_MODE_CHANGE_LETTER)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Mizo Keyboard", shadowOf(dialog).getTitle().toString());
		assertEquals(R.drawable.ic_dialog_keyboard, shadowOf(dialog).getIconId());
		assertEquals(2, shadowOf(dialog).getItems().length);
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		shadowOf(dialog).clickOnItem(0);
		Intent started = shadowOf(h.ime).getNextStartedActivity();
		assertEquals(MizoIMESettings.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(1, HideRecorder.hides);

		// Switches to the symbols page, whose key back to letters carries KEYCODE_MODE_CHANGE, so
		// the second long press is tested on that other code.
		h.type(SoftKeyboardView.KEYCODE_MODE_CHANGE_LETTER);
		assertTrue(h.ime.keyboardSwitcher.keyboardView.onLongPress(h.key(Keyboard.KEYCODE_MODE_CHANGE)));
		// Zeroed after the dialog is shown, so only the item click is counted.
		PickerRecorder.pickers = 0;
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, PickerRecorder.pickers);
	}

	// Cancel is held back while the options dialog is up and hides the keyboard once the dialog is
	// gone.
	@Test public void cancelKeyClosesUnlessDialogShows() {
		ImeHarness h = new ImeHarness(TEXT);
		HideRecorder.hides = 0;
		h.type(SoftKeyboardView.KEYCODE_OPTIONS, Keyboard.KEYCODE_CANCEL);
		assertEquals(0, HideRecorder.hides);
		// Closes the dialog so the next Cancel sees none showing.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		h.type(Keyboard.KEYCODE_CANCEL);
		assertEquals(1, HideRecorder.hides);
	}

	// The settings list has the input method settings at position 0, the five check boxes at 1 to
	// 5 and the about dialog at 6. Clicking each box once flips its value, and the flipped number
	// row setting reaches the keyboard only when input restarts.
	@Test public void settingsScreenItemsAndCheckBoxes() {
		MizoIMESettings settings = Robolectric.setupActivity(MizoIMESettings.class);
		settings.getListView().performItemClick(null, 0, 0);
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
		settings.getListView().performItemClick(null, 6, 0);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mizo Keyboard", shadowOf(about).getTitle().toString());
		assertEquals(R.drawable.ic_launcher, shadowOf(about).getIconId());
		assertEquals(settings.getString(R.string.prefs_aboutmsg), shadowOf(about).getMessage().toString());
		assertEquals("CLOSE", about.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());

		// Built before the clicks, so its first view was made under the earlier settings.
		ImeHarness h = new ImeHarness(TEXT);
		String[] keys = { "vibrate_on", "sound_on", "auto_cap", "num_on", "dark_theme" };
		for (int i = 0; i < keys.length; i++) {
			settings.getListView().performItemClick(null, i + 1, 0);
		}
		// A TreeMap sorts the keys, so the stored values print in a fixed order.
		assertEquals("{auto_cap=false, dark_theme=true, num_on=false, sound_on=true, vibrate_on=false}",
				new TreeMap<>(PreferenceManager.getDefaultSharedPreferences(settings).getAll()).toString());
		// Restarting input rereads the settings; with num_on now false the number row is gone and
		// the first key is q.
		h.start();
		assertEquals('q', h.ime.keyboardSwitcher.keyboardView.getKeyboard().getKeys().get(0).codes[0]);
	}

	// With the default settings a press vibrates for 40 ms and plays no sound. Once vibration is
	// off and sound on, each key kind plays its own effect. Silent and vibrate ringer modes stop
	// the clicks and normal mode brings them back.
	@Test public void keyPressVibratesAndClicksByRinger() {
		ImeHarness h = new ImeHarness(TEXT);
		Vibrator vibrator = (Vibrator) h.ime.getSystemService(Context.VIBRATOR_SERVICE);
		SoundRecorder.sounds.clear();
		h.ime.onPress('a');
		assertEquals(40, shadowOf(vibrator).getMilliseconds());
		assertTrue(SoundRecorder.sounds.isEmpty());

		ImeHarness.setPreference("vibrate_on", false);
		ImeHarness.setPreference("sound_on", true);
		// Restarting input picks up the two changed settings.
		h.start();
		// Lets the earlier 40 ms pulse run out, so the check below sees no vibration left over
		// from it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(shadowOf(vibrator).isVibrating());
		for (int code : new int[] { 'a', Keyboard.KEYCODE_DELETE, '\n', ' ' }) {
			h.ime.onPress(code);
		}
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(List.of(AudioManager.FX_KEYPRESS_STANDARD, AudioManager.FX_KEYPRESS_DELETE,
				AudioManager.FX_KEYPRESS_RETURN, AudioManager.FX_KEYPRESS_SPACEBAR), SoundRecorder.sounds);

		AudioManager audio = (AudioManager) h.ime.getSystemService(Context.AUDIO_SERVICE);
		// Each mode change is broadcast and the looper idled, so the service's receiver has run
		// before the press.
		for (int mode : new int[] { AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE }) {
			audio.setRingerMode(mode);
			h.ime.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
			ImeHarness.idle();
			h.ime.onPress('a');
		}
		// Still the four clicks from the loop above; neither press under silent or vibrate mode
		// added one.
		assertEquals(4, SoundRecorder.sounds.size());
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		h.ime.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		ImeHarness.idle();
		h.ime.onPress('a');
		assertEquals(5, SoundRecorder.sounds.size());
	}

	// Shift+Space from the symbols page returns to letters and clears the shift, alt and sym meta
	// states. Left-arrow release is left unhandled until the on-screen shift is on, and is then
	// sent on with shift pressed. Back closes a long-press popup.
	@Test public void hardwareKeys() {
		ImeHarness h = new ImeHarness(TEXT);
		// Starts on the symbols page, so the return to letters can be seen.
		h.type(SoftKeyboardView.KEYCODE_MODE_CHANGE_LETTER);
		KeyEvent shiftSpace = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE, 0, KeyEvent.META_SHIFT_ON);
		assertTrue(h.ime.onKeyDown(KeyEvent.KEYCODE_SPACE, shiftSpace));
		assertTrue(h.ime.keyboardSwitcher.isAlphabetKeyboard());
		assertTrue((h.clearedMetaStates & KeyEvent.META_SHIFT_ON) != 0);
		assertTrue((h.clearedMetaStates & KeyEvent.META_ALT_ON) != 0);
		assertTrue((h.clearedMetaStates & KeyEvent.META_SYM_ON) != 0);

		KeyEvent left = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
		// False leaves the event to the default handling.
		assertFalse(h.ime.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, left));
		h.type(Keyboard.KEYCODE_SHIFT);
		assertTrue(h.ime.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, left));
		// The last event passed through the harness's recording connection.
		KeyEvent sent = h.keyEvents.get(h.keyEvents.size() - 1);
		assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, sent.getKeyCode());
		assertTrue(sent.isShiftPressed());

		SoftKeyboardView view = h.ime.keyboardSwitcher.keyboardView;
		view.onLongPress(h.key('e'));
		// The framework view keeps this flag private, so it is read by reflection.
		assertTrue(ReflectionHelpers.<Boolean>getField(view, "mMiniKeyboardOnScreen"));
		assertTrue(h.ime.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(ReflectionHelpers.<Boolean>getField(view, "mMiniKeyboardOnScreen"));
	}
}
