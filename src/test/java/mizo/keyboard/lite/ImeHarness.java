package mizo.keyboard.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The service from Robolectric, typing into a focused EditText of an activity, joined as the
 * host joins them: input view first, then startInput and onStartInputView.
 */
final class ImeHarness {
	final MizoIME ime = Robolectric.setupService(MizoIME.class);
	final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
	final EditText editText = new EditText(controller.get());
	final EditorInfo editorInfo = new EditorInfo();
	int keyEvents;

	ImeHarness(int inputType, int imeOptions) {
		editText.setInputType(inputType);
		editText.setImeOptions(imeOptions);
		controller.get().setContentView(editText);
		editText.requestFocus();
		controller.windowFocusChanged(true);
		ime.setInputView(ime.onCreateInputView());
		start();
	}

	void start() {
		InputConnection ic = new InputConnectionWrapper(editText.onCreateInputConnection(editorInfo), false) {
			@Override public boolean sendKeyEvent(KeyEvent event) {
				keyEvents++;
				return super.sendKeyEvent(event);
			}
		};
		((InputMethod) ime.onCreateInputMethodInterface()).startInput(ic, editorInfo);
		ime.onStartInputView(editorInfo, false);
		idle();
	}

	ImeHarness type(int... codes) {
		for (int code : codes) {
			ime.onKey(code, null);
			idle();
		}
		return this;
	}

	ImeHarness type(String text) {
		return type(text.codePoints().toArray());
	}

	String text() {
		idle();
		return editText.getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
