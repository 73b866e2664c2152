/*
 * Keyboard view that turns certain long presses into key codes for its OnKeyboardActionListener,
 * which MizoIME handles in onKey. Long-pressing either mode-change key opens the options dialog,
 * and long-pressing shift sends the shift-lock code. Long-pressing 0 on the registered phone
 * keyboard types '+'. Every other key falls back to the default long-press handling.
 */
package mizo.keyboard.lite;

import android.content.Context;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class SoftKeyboardView extends KeyboardView {
	private Keyboard phoneKeyboard;
	
	private Keyboard.Key[] keysByCode = new Keyboard.Key[256];
	
	public SoftKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoftKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Negative codes stay clear of character values and are dispatched in MizoIME.onKey alongside
	 * Keyboard's own negative codes.
	 */
	static final int KEYCODE_OPTIONS = -100;
	static final int KEYCODE_OPTIONS_LONGPRESS = -101;
	static final int KEYCODE_MODE_CHANGE_LETTER = -102;
	
	
	@Override protected boolean onLongPress(Keyboard.Key popupKey) {
		// Returning true tells the base view the long press was consumed, and only the fallback
		// branch replaces this value.
		boolean result = true;
		
		if (popupKey.codes[0] == Keyboard.KEYCODE_MODE_CHANGE) {
			getOnKeyboardActionListener().onKey(KEYCODE_OPTIONS, null);
		}
        else if (popupKey.codes[0] == KEYCODE_MODE_CHANGE_LETTER) {
            getOnKeyboardActionListener().onKey(KEYCODE_OPTIONS, null);
        }
        else if (popupKey.codes[0] == Keyboard.KEYCODE_SHIFT) {
           getOnKeyboardActionListener().onKey(KEYCODE_OPTIONS_LONGPRESS, null);
           invalidate();
        }
        // Long pressing 0 on the phone keyboard types '+'
        else if (popupKey.codes[0] == '0' && getKeyboard() == phoneKeyboard) {
            getOnKeyboardActionListener().onKey('+', null);
        }
		else {
			result = super.onLongPress(popupKey);
		}
		
		return result;
	}
	

	public void setPhoneKeyboard(Keyboard phoneKeyboard) {
		this.phoneKeyboard = phoneKeyboard;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
	
	@Override
	public void setKeyboard(Keyboard keyboard) {
		super.setKeyboard(keyboard);
	}

}
