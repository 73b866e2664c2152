/*
 * Keeps one lazily built ModeKeyboard per mode and variant and shows the chosen one in the
 * SoftKeyboardView. setMode picks or creates the keyboard for a mode, attaches it and reloads it
 * with the mode and imeOptions. toggleShift, toggleSymbols and reloadMode reuse the stored mode,
 * variant and imeOptions to swap between the alphabet, symbol, shifted-symbol, phone and
 * phone-symbol layers. setKeyboardView must be called before any of these methods because they all
 * dereference keyboardView.
 */
package mizo.keyboard.lite;

import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.preference.PreferenceManager;

public class KeyboardSwitcher {
	
	KeyboardSwitcher(MizoIME ime) {
		this.ime = ime;
	}	
	
	
	public final static int
	LATIN = 0;
	
	/**
	 * Indexed by variant. It holds a single entry, so LATIN (0) is the only variant that can be
	 * looked up here.
	 */
	private static final int[] latinLayouts = {
		R.xml.kbd_latin
	};
	
	/**
	 * Parallel to latinLayouts. The entry for the variant is passed as the mode id when the two
	 * symbol keyboards are built.
	 */
	private static final int[] langIds = {
		R.id.lang_en 		
	};

	/**
	 * Mode ids that setMode switches on. The stored mode is also passed to every reload call.
	 */
	public final static int
	NORMAL = 1,
	SYMBOLS = 2,
	PHONE = 3,
	URL = 4,
	EMAIL = 5,
	IM = 6;
	
	/**
	 * Remembered from the last setMode so that the toggles and reloadMode can rebuild or reload
	 * with the same values.
	 */
	private int mode, variant, imeOptions;
	private boolean numOn;
	
	/**
	 * Caches indexed by variant. A slot stays null until its keyboard is first needed, and reset
	 * clears it again.
	 */
	private ModeKeyboard[]
	            symbolsKeyboards = new ModeKeyboard[2],
	            symbolsShiftKeyboards = new ModeKeyboard[2],
	            normalKeyboards = new ModeKeyboard[2],
	            urlKeyboards = new ModeKeyboard[2],
	            emailKeyboards = new ModeKeyboard[2],
	            imKeyboards = new ModeKeyboard[2];
	
	private ModeKeyboard phoneKeyboard;
	private ModeKeyboard phoneSymbolsKeyboard;

	MizoIME ime;
    SoftKeyboardView keyboardView;
    
    /**
     * Drops cached keyboards so the next setMode rebuilds them, which picks up a changed num_on
     * preference. The loop clears index 0, the only variant in use.
     */
    void reset() {
    	phoneKeyboard = null;
    	phoneSymbolsKeyboard = null;
        for (int var=0; var<1; var++) {
            normalKeyboards[var] = null;
            urlKeyboards[var] = null;
            emailKeyboards[var] = null;
            imKeyboards[var] = null;
            symbolsKeyboards[var] = null;
            symbolsShiftKeyboards[var] = null;
        }
    }

    /**
     * Sets the keyboard mode.
     * @param mode one of the ids e.g., NORMAL, SYMBOLS, PHONE
     * @param variant the variant id according to keyboard layout
     * @param imeOptions input method options
     */
    void setMode(int mode, int variant, int imeOptions) {
       this.mode = mode;
       this.variant = variant;
       this.imeOptions = imeOptions;
       // keyboard ends up holding the one chosen below. For a mode with no case, the
       // current keyboard is kept and reloaded.
       ModeKeyboard keyboard = (ModeKeyboard)keyboardView.getKeyboard();
       // The key preview is turned off on every mode change, whichever keyboard is chosen.
       keyboardView.setPreviewEnabled(false);
       SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ime);
       // num_on is read on every call but only shapes keyboards built now. A cached keyboard keeps
       // its old layout until reset clears it.
       numOn = pref.getBoolean("num_on", true);
       
       
       switch (mode) {
        case NORMAL:
           // Built once per variant. Both branches end with enableNumeric, so the flag is set
           // either way.
           if (normalKeyboards[this.variant] == null) {
        	   if (numOn)
                   normalKeyboards[this.variant] = new ModeKeyboard(ime,
                           latinLayouts[this.variant], R.integer.normal_with_numeric);
               else
                   normalKeyboards[this.variant] = new ModeKeyboard(ime,
                           latinLayouts[this.variant], R.id.mode_normal);
        	   normalKeyboards[this.variant].enableNumeric();
           }
            
           keyboard = normalKeyboards[this.variant];
           break;
           
        case SYMBOLS:
           // Both symbol layers are built together so toggleShift can swap to the shifted one
           // without a null check.
           if (symbolsKeyboards[this.variant] == null)
                symbolsKeyboards[this.variant] = new ModeKeyboard(ime, R.xml.kbd_symbols,
                        langIds[this.variant]);
           if (symbolsShiftKeyboards[this.variant] == null)
                symbolsShiftKeyboards[this.variant] = new ModeKeyboard(ime, R.xml.kbd_symbols_shift,
                        langIds[this.variant]);
           keyboard = symbolsKeyboards[this.variant];
           break;
           
        case PHONE:
           if (phoneKeyboard == null) {
                phoneKeyboard = new ModeKeyboard(ime, R.xml.kbd_phone);
           }
           // Registering the phone keyboard with the view lets its long press on 0 type '+'.
           keyboardView.setPhoneKeyboard(phoneKeyboard);
           // Prebuilt here because toggleSymbols reloads phoneSymbolsKeyboard without checking for
           // null.
           if (phoneSymbolsKeyboard == null) {
                phoneSymbolsKeyboard = new ModeKeyboard(ime, R.xml.kbd_phone_symbols);
           }

           keyboard = phoneKeyboard;
           keyboardView.setPreviewEnabled(false);
           break;
           
        case URL:
           if (urlKeyboards[this.variant] == null) {
                if (numOn) {
                    urlKeyboards[this.variant] = new ModeKeyboard(ime,
                            latinLayouts[this.variant], R.integer.url_with_numeric);
                }
                else {
                    urlKeyboards[this.variant] = new ModeKeyboard(ime, latinLayouts[this.variant], R.id.mode_url);
                }
                urlKeyboards[this.variant].enableNumeric();
           }

           keyboard = urlKeyboards[this.variant];
           break;
           
        case EMAIL:
           if (emailKeyboards[this.variant] == null) {
                if (numOn) {
                    emailKeyboards[this.variant] = new ModeKeyboard(ime,
                            latinLayouts[this.variant], R.integer.email_with_numeric);
                }
                else {
                    emailKeyboards[this.variant] = new ModeKeyboard(ime, latinLayouts[this.variant], R.id.mode_email);
                }
                emailKeyboards[this.variant].enableNumeric();
           }
           keyboard = emailKeyboards[this.variant];
           break;
           
        case IM: 
           if (imKeyboards[this.variant] == null) {
                if (numOn) {
                    imKeyboards[this.variant] = new ModeKeyboard(ime,
                            latinLayouts[variant], R.integer.im_with_numeric);
                }
                else {
                    imKeyboards[this.variant] = new ModeKeyboard(ime,
                            latinLayouts[this.variant], R.id.mode_im);
                }
                imKeyboards[this.variant].enableNumeric();
           }
           keyboard = imKeyboards[this.variant];
            break;
        }
       // Whatever keyboard was chosen is attached, unshifted and reloaded with the current mode
       // and imeOptions.
       keyboardView.setKeyboard(keyboard);
       keyboard.setShifted(false);
       keyboard.setShiftLocked(keyboard.isShiftLocked());
       keyboard.reload(ime.getResources(), mode, imeOptions);
    }
    
    void setKeyboardView(SoftKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
    }

    /**
     * Compares by identity against the cached alphabet-style keyboards of the current variant.
     * Symbol and phone keyboards give false, and an unbuilt slot holds null, so it can never
     * match.
     */
    boolean isAlphabetKeyboard() {
		Keyboard cur = keyboardView.getKeyboard();
		return cur == normalKeyboards[variant] ||
			   cur == urlKeyboards[variant] ||
			   cur == imKeyboards[variant] ||
			   cur == emailKeyboards[variant];
    }
    
	/**
	 * Swaps only between symbols and shifted symbols. The layer being left and the one being shown
	 * both get the new shift flag. On any other keyboard nothing changes.
	 */
	void toggleShift() {
		Keyboard cur = keyboardView.getKeyboard();
		if (cur == symbolsKeyboards[variant]) {
			symbolsKeyboards[variant].setShifted(true);
			keyboardView.setKeyboard(symbolsShiftKeyboards[variant]);
			symbolsShiftKeyboards[variant].setShifted(true);
			symbolsShiftKeyboards[variant].reload(ime.getResources(), mode, imeOptions);
		} else if (cur == symbolsShiftKeyboards[variant]) {
			symbolsShiftKeyboards[variant].setShifted(false);
			keyboardView.setKeyboard(symbolsKeyboards[variant]);
			symbolsKeyboards[variant].setShifted(false);
			symbolsKeyboards[variant].reload(ime.getResources(), mode, imeOptions);
		}
	}

	void toggleSymbols() {
		ModeKeyboard oldKeyboard = (ModeKeyboard)keyboardView.getKeyboard();
    
		// Both symbol layers are created before the identity checks below so they can be compared
		// and shown.
		if (symbolsKeyboards[variant] == null)
			symbolsKeyboards[variant] = new ModeKeyboard(ime, R.xml.kbd_symbols, langIds[variant]);
		if (symbolsShiftKeyboards[variant] == null)
			symbolsShiftKeyboards[variant] = new ModeKeyboard(ime, R.xml.kbd_symbols_shift, langIds[variant]);
		
        // From either symbol layer, setMode returns to the current mode's own keyboard.
        if (oldKeyboard == symbolsKeyboards[variant] || oldKeyboard == symbolsShiftKeyboards[variant]) {
            // Alphabet keyboard
            setMode(mode, variant, imeOptions);
        } else {
            ModeKeyboard newKeyboard;
            // Phone flips to phone symbols and back. Any other keyboard, e.g. an alphabet one,
            // goes to the unshifted symbols layer.
            if (oldKeyboard == phoneKeyboard) {
                // Change to phone symbols
                newKeyboard = phoneSymbolsKeyboard;
                phoneSymbolsKeyboard.reload(ime.getResources(), mode, imeOptions);
            } else if (oldKeyboard == phoneSymbolsKeyboard) {
                // Change to phone qwerty
                newKeyboard = phoneKeyboard;
                phoneKeyboard.reload(ime.getResources(), mode, imeOptions);
            } else {
                // Change to regular symbols
                newKeyboard = symbolsKeyboards[variant];
                symbolsKeyboards[variant].reload(ime.getResources(), mode, imeOptions);
            }
            
            keyboardView.setKeyboard(newKeyboard);
            
            // Change the shift status if reasonable to do so
            if (newKeyboard == symbolsKeyboards[variant]) {
                newKeyboard.setShifted(false);
            }
        }
	}
	
	/**
	 * Reapplies the current mode with variant 0, which takes any symbol or phone-symbol layer back
	 * to that mode's base keyboard.
	 */
	void reloadMode() {
		setMode(mode, 0, imeOptions);
	}
}
