package mizo.keyboard.lite;

import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

/**
 * Keeps the state of the latest input: what was typed last, or whether a delete had anything
 * to delete. MizoIME tests STATE_SEPARATOR_AFTER_SPACE and STATE_NOTHING_TO_DELETE.
 */
final class InputStateTracker {
	static final int STATE_START = 0;
	static final int STATE_LETTER = 1;
	static final int STATE_SPACE = 2;
	static final int STATE_SEPARATOR = 3;
	static final int STATE_DELETE = 4;
	// A separator other than a space, typed right after a space
	static final int STATE_SEPARATOR_AFTER_SPACE = 6;
	// A delete with nothing before the cursor and nothing selected
	static final int STATE_NOTHING_TO_DELETE = 9;
	
	private static MizoIME ime;
	
	private static int state = STATE_START;
	
	private InputStateTracker() {
	}
	
	static void attach(MizoIME service) {
		ime = service;
		state = STATE_START;
	}
	
	static void reset() {
		state = STATE_START;
	}
	
	static void recordChar(char c, boolean separator) {
		if (!separator) {
			state = STATE_LETTER;
		} else if (c == ' ') {
			state = STATE_SPACE;
		} else {
			state = (state == STATE_SPACE ? STATE_SEPARATOR_AFTER_SPACE : STATE_SEPARATOR);
		}
	}
	
	static void onDelete() {
		InputConnection ic = (ime != null ? ime.getCurrentInputConnection() : null);
		state = STATE_DELETE;
		if (ic != null) {
			CharSequence before = ic.getTextBeforeCursor(1, 0);
			if (before != null && before.length() == 0 && TextUtils.isEmpty(ic.getSelectedText(0))) {
				state = STATE_NOTHING_TO_DELETE;
			}
		}
	}
	
	static int getState() {
		return state;
	}
}
