/*
 * Runs the service under Robolectric against a real EditText and records what the service sends
 * back through its input connection. Tests build one instance and then drive keys with type,
 * change the field and call start again to restart input, and read the result with text. Each main
 * looper task is run after every step, so posted work is done before the next one. key searches
 * only the keyboard on screen at that moment.
 */
package mizo.keyboard.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The service from Robolectric, typing into a focused EditText of an activity, joined as the
 * host joins them: startInput, then showWindow, which creates the input view and starts it.
 */
final class ImeHarness {
	final MizoIME ime = Robolectric.setupService(MizoIME.class);
	final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
	final EditText editText = new EditText(controller.get());
	final EditorInfo editorInfo = new EditorInfo();
	/**
	 * Collects every event sent, in order, across all restarts; it is never cleared.
	 */
	final List<KeyEvent> keyEvents = new ArrayList<>();
	/**
	 * Ors together every meta state ever cleared, so a test can check single flags.
	 */
	int clearedMetaStates;

	ImeHarness(int inputType) {
		editText.setInputType(inputType);
		controller.get().setContentView(editText);
		editText.requestFocus();
		controller.windowFocusChanged(true);
		// The window token that the system gives the service's window
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
				ClassParameter.from(IBinder.class, new Binder()));
		start();
		ime.showWindow(true);
		idle();
	}

	void start() {
		// A fresh connection each time; onCreateInputConnection fills editorInfo from the field's
		// current input type and options, which the service then reads.
		InputConnection ic = new InputConnectionWrapper(editText.onCreateInputConnection(editorInfo), false) {
			@Override public boolean sendKeyEvent(KeyEvent event) {
				keyEvents.add(event);
				return super.sendKeyEvent(event);
			}

			@Override public boolean clearMetaKeyStates(int states) {
				clearedMetaStates |= states;
				return super.clearMetaKeyStates(states);
			}
		};
		((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, editorInfo);
		idle();
	}

	/**
	 * A null key-code array is passed; the main looper is run after each key.
	 */
	ImeHarness type(int... codes) {
		for (int code : codes) {
			ime.onKey(code, null);
			idle();
		}
		return this;
	}

	ImeHarness type(String text) {
		// Code points, so a character outside the Basic Multilingual Plane is sent as one key
		// code.
		return type(text.codePoints().toArray());
	}

	String text() {
		idle();
		return editText.getText().toString();
	}

	/**
	 * First key on the shown keyboard whose primary code matches, or null if none has it.
	 */
	Keyboard.Key key(int code) {
		for (Keyboard.Key key : ime.keyboardSwitcher.keyboardView.getKeyboard().getKeys()) {
			if (key.codes[0] == code) {
				return key;
			}
		}
		return null;
	}

	static void setPreference(String name, boolean value) {
		// commit writes at once, so the next read of the settings sees the value.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putBoolean(name, value).commit();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
