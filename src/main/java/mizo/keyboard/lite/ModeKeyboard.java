package mizo.keyboard.lite;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

/**
 * A keyboard layout loaded for one mode: the mode id picks the rows whose android:keyboardMode
 * matches, and rows without one show in every mode. It keeps its own shift lock flag.
 */
public class ModeKeyboard extends Keyboard {
	private static final int KEYCODE_ENTER = 10;
	
	private static final String DIGITS = "1234567890";
	
	private final Key enterKey;
	
	// The layout's own Enter label, given back when the editor names no action
	private final CharSequence enterLabel;
	
	private boolean shiftLocked;
	
	public ModeKeyboard(Context context, int xmlLayoutResId) {
		this(context, xmlLayoutResId, 0);
	}
	
	public ModeKeyboard(Context context, int xmlLayoutResId, int modeId) {
		super(context, xmlLayoutResId, modeId);
		Key enter = null;
		for (Key key : getKeys()) {
			if (key.codes[0] == KEYCODE_ENTER) {
				enter = key;
			}
		}
		enterKey = enter;
		enterLabel = (enter != null ? enter.label : null);
	}
	
	/**
	 * Locking also shifts the keyboard, so the lock types capitals at once. Unlocking leaves the
	 * shift as it is.
	 */
	void setShiftLocked(boolean shiftLocked) {
		this.shiftLocked = shiftLocked;
		if (shiftLocked) {
			setShifted(true);
		}
	}
	
	boolean isShiftLocked() {
		return shiftLocked;
	}
	
	/**
	 * Names the Enter key after the editor's action. The rows of the mode were already picked
	 * when the keyboard was built.
	 */
	void reload(Resources res, int mode, int imeOptions) {
		if (enterKey == null) {
			return;
		}
		int label = 0;
		if ((imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
			switch (imeOptions & EditorInfo.IME_MASK_ACTION) {
			case EditorInfo.IME_ACTION_GO:
				label = R.string.label_go_key;
				break;
			case EditorInfo.IME_ACTION_NEXT:
				label = R.string.label_next_key;
				break;
			case EditorInfo.IME_ACTION_DONE:
				label = R.string.label_done_key;
				break;
			case EditorInfo.IME_ACTION_SEND:
				label = R.string.label_send_key;
				break;
			case EditorInfo.IME_ACTION_SEARCH:
				label = R.string.label_search_key;
				break;
			}
		}
		enterKey.label = (label != 0 ? res.getText(label) : enterLabel);
	}
	
	/**
	 * Gives the letter keys of the top letter row their digit on long press, q to 1 through p
	 * to 0, ahead of any characters their popup already offers.
	 */
	void enableNumeric() {
		int top = -1, digit = 0;
		for (Key key : getKeys()) {
			if (!Character.isLetter(key.codes[0]) || (top >= 0 && key.y != top)
					|| digit >= DIGITS.length()) {
				continue;
			}
			top = key.y;
			key.popupCharacters = DIGITS.charAt(digit++)
					+ (key.popupCharacters != null ? key.popupCharacters.toString() : "");
			key.popupResId = R.xml.kbd_popup;
		}
	}
}
