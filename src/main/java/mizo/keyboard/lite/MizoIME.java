package mizo.keyboard.lite;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * Input method service for typing Mizo text.
 */
public class MizoIME extends InputMethodService

implements KeyboardView.OnKeyboardActionListener {
	/**
	 * Holds one SoftKeyboardView at a time; onStartInputView replaces it with a freshly inflated
	 * one on every start.
	 */
	private SoftKeyboardView keyboardView;
	
	
	// The accumulated text assembled from a series of KEYCODE_CHAR characters. For temporarily/internally use only.
	private StringBuilder textBuffer = new StringBuilder();

	private ComposingBuffer composer = new ComposingBuffer();
		
	// False for e-mail address and person name fields
	private boolean predictive;
	
	// Keeps track of previous key press time for key repeat. If not repeat, the number of 
	// deletes tracker is reset to initial value.
	private long lastKeyTime;
	
	// Number of repeated deletes; past 20 each press deletes two characters
	private int deleteCount;
	
	// Keep track of the shift state when it changes (shift or caps lock)
	private boolean shiftPressed;
	
	// But we could lock the shift state so that it's pressed until being pressed again
	private boolean shiftLocked;
	
	private boolean vibrateEnabled;
	
	private boolean soundEnabled;
	
	private boolean autoCapitalize;
	
	private boolean numericEnabled;
	
	private boolean darkTheme;
	
	private Vibrator vibrator;
	
	private long vibrateDuration;

	private AudioManager audioManager;
	
	private final float scale = 1.0f;
	
	private boolean silentMode;
	
	private String wordSeparators;
	
	private String sentenceSeparators;
	
	// Whether a hardware keyboard is attached and not hidden.
	private boolean hardKeyboard;
	
	// The input method options dialog, if shown
	private AlertDialog dialog;
	
	// A broadcast receiver to receive sound ringer mode changes
	private BroadcastReceiver ringerReceiver = new RingerModeReceiver(this);
	
	// The chosen keyboard mode, e.g., alphabet, symbol, phone, etc., as well as their keyboard views
	KeyboardSwitcher keyboardSwitcher;
	
	public MizoIME() {
		super();
	}
	
	/**
	 * Commit the pressed character and update auto-caps state.
	 * @param primaryCode The character pressed.
	 * @param keyCodes Possible key values (not currently used)
	 */
	private void commitCharacter(int primaryCode, int[] keyCodes) {
		// Shift is read from the view, so it covers both a one-shot shift and shift lock. The
		// updateAutoCaps call below may change it for the next character.
		if (keyboardView.isShifted()) {
			primaryCode = Character.toUpperCase(primaryCode);
		}
		sendKeyChar((char)primaryCode);
		updateAutoCaps(getCurrentInputEditorInfo());
		// The tracker is told whether the committed character separates words.
		InputStateTracker.recordChar((char)primaryCode, isWordSeparator(primaryCode));
	}
	

	/**
	 * Check to see if we have appropriate context for auto-capitalize.
	 * @param attribute The attribute of the editing field
	 */
	public void updateAutoCaps(EditorInfo attribute) {
		InputConnection inputConn = getCurrentInputConnection();

		// Auto-caps only touches alphabet layouts with a live view and connection. Otherwise the
		// shift state is left as it is.
		if (attribute != null && keyboardView != null && keyboardSwitcher.isAlphabetKeyboard() && inputConn != null) {
			EditorInfo ei = getCurrentInputEditorInfo();
			int caps = 0;
			if (autoCapitalize && ei != null && ei.inputType != InputType.TYPE_NULL) {
				// getCursorCapsMode is nonzero when the editor asks for a capital at the cursor,
				// such as at the start of a sentence.
				caps = inputConn.getCursorCapsMode(attribute.inputType);
			}

			// Shift lock keeps shift on whatever the caps mode says.
			keyboardView.setShifted(shiftLocked || caps != 0);
		}
	}

	/**
	 * Check to see whether a character is one of the word separators.
	 * @param c The character to be checked.
	 * @return true if it is a word separator, false otherwise.
	 */
	public boolean isWordSeparator(int c) {
        // Membership is tested one character at a time against the word_separators resource loaded
        // in onCreate.
        return getWordSeparators().contains(String.valueOf((char)c));
	}
	
	/**
	 * Check to see whether a character is one of the sentence separators.
	 * @param c The character to be checked.
	 * @return true if that is a sentence separator, false otherwise.
	 */
	public boolean isSentenceSeparator(int c) {
        return sentenceSeparators.contains(String.valueOf((char)c));
    }
	
	
	
	/**
	 * Turns "Hi ." into "Hi. ". If the two characters before the cursor are a space and a sentence
	 * separator, both are replaced by the separator followed by a space.
	 */
	private void removeSpaceBeforePunctuation() {
		
	    InputConnection inputConnection = getCurrentInputConnection();
	    if (inputConnection != null) {
	       CharSequence beforeCursor = inputConnection.getTextBeforeCursor(2, 0);

	       if (beforeCursor != null && beforeCursor.length() == 2
	        		&& beforeCursor.charAt(0) == ' '
	                && isSentenceSeparator(beforeCursor.charAt(1))) {
		       // The delete and the commit form one batch so the editor sees a single change.
		       inputConnection.beginBatchEdit();
		       inputConnection.deleteSurroundingText(2, 0);
		       inputConnection.commitText(beforeCursor.charAt(1) + " ", 1);
		       inputConnection.endBatchEdit();
		       // The text now ends in a separator and a space, so caps is checked again.
		       updateAutoCaps(getCurrentInputEditorInfo());
	        }
	    }
	}
	
	
	/**
	 * Sends one backspace per press, or two once deleteCount exceeds 20. For example, the 22nd
	 * delete in a chain with gaps of 200 ms or less removes two characters.
	 */
	private void handleDelete() {
		InputConnection ic = getCurrentInputConnection();
		
		if (ic != null) {
			updateAutoCaps(getCurrentInputEditorInfo());
			InputStateTracker.onDelete();
			
			// If the tracker finds nothing to delete, no backspace reaches the editor.
			if (InputStateTracker.getState() != InputStateTracker.STATE_NOTHING_TO_DELETE)
			{
				sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL); 
				if (deleteCount > 20) {
					// Delete faster while the key is held down
				    sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
				}
			}
		}
	}

	/**
	 * Directly ask the target to display the key's character. A character is considered to be a word separator candidate also.
	 * @param primaryCode The character to be displayed.
	 */
	private void commitKeyChar(int primaryCode) {
		InputConnection ic = getCurrentInputConnection();
		// With no connection the character is still sent and recorded, just without a batch.
		if (ic != null)
			ic.beginBatchEdit();
		
	    sendKeyChar((char)primaryCode);
	    // Every character on this path is recorded as a separator.
	    InputStateTracker.recordChar((char)primaryCode, true);

	
	     // If the typed character is not line breaking, then check to 
	    // remove the space added before sentence separators.
	    if (InputStateTracker.getState() == InputStateTracker.STATE_SEPARATOR_AFTER_SPACE) {
	        if (primaryCode != '\n') {
	           removeSpaceBeforePunctuation();
	        }
	    }

		updateAutoCaps(getCurrentInputEditorInfo());
		
		if (ic != null)
			ic.endBatchEdit();
	}

	/**
	 * On alphabet layouts shift is toggled on the view. On other layouts the switcher swaps the
	 * two symbol pages.
	 */
	private void handleShift() {
		if (keyboardSwitcher.isAlphabetKeyboard()) {
			// Starting unshifted, the first press shifts. The second press (shifted, unlocked)
			// turns the lock on and keeps shift. The third press (locked) clears both.
			clearShiftIfShifted();
		    // Alphabet keyboard
		    keyboardView.setShifted(shiftLocked || !keyboardView.isShifted());
		} else {
			keyboardSwitcher.toggleShift();
		}
	}
	
	public void onKey(int primaryCode, int[] keyCodes) {
		long eventTime = SystemClock.uptimeMillis();
		// Any other key, or a delete more than 200 ms after the previous key, restarts the count.
		// For example, deletes at 0, 150 and 300 ms count up, and one at 600 ms starts again from
		// 0.
		if (primaryCode != Keyboard.KEYCODE_DELETE
				|| eventTime > lastKeyTime + 200) {
			deleteCount = 0;
		}
		lastKeyTime = eventTime;
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE:
			handleDelete();
			deleteCount++;
			break;
		case Keyboard.KEYCODE_SHIFT:
			handleShift();
			break;
		case Keyboard.KEYCODE_CANCEL:
			// Cancel is ignored while the options dialog is open.
			if (dialog == null || !dialog.isShowing()) {
				closeKeyboard();
			}
			break;
		case SoftKeyboardView.KEYCODE_OPTIONS:
			showInputMethodDialog();
			break;
		case SoftKeyboardView.KEYCODE_OPTIONS_LONGPRESS:
		    // Show a menu or just toggle the shift lock
		    if (shiftLocked)
	   	        handleShift();
		    else
		        toggleShiftLock();

			break;
		case Keyboard.KEYCODE_MODE_CHANGE:
			resetKeyboardMode();
			break;
		case SoftKeyboardView.KEYCODE_MODE_CHANGE_LETTER:
			toggleSymbolsKeyboard();
			break;
			
		// Code -106 is consumed so it never falls through to the character path.
		case -106:
			// This key has no action
			break;
			
		default:
			// Separators go through commitKeyChar (batched, with punctuation spacing). Everything
			// else goes through commitCharacter (shift applied).
			if (isWordSeparator(primaryCode)) {
				commitKeyChar(primaryCode);
			}
			
			else {
				commitCharacter(primaryCode, keyCodes);
			}
			break;
		}
	}

	public void onText(CharSequence text) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.beginBatchEdit();
			// A cursor position of 1 leaves the cursor after the inserted text.
			ic.commitText(text, 1);
			ic.endBatchEdit();
			updateAutoCaps(getCurrentInputEditorInfo());
		}
	}

	public void setCandidatesViewShown(boolean shown) {
		// Forwarded only when the input view would be shown.
		if (onEvaluateInputViewShown()) {
			super.setCandidatesViewShown(shown);
		}
	}

	public void swipeDown() {
	}

	public void swipeLeft() {
	}

	public void swipeRight() {
	}

	public void swipeUp() {
	}
	
	private void closeKeyboard() {
		// Hides the window first, then closes the view's popups and clears the tracker.
		requestHideSelf(0);
		keyboardView.closing();
		InputStateTracker.reset();
	}
	
	final void openSettings() {
		closeKeyboard();
		Intent intent = new Intent();
		intent.setClass(this, MizoIMESettings.class);
		// Needed because the activity is started from a service context, which has no task of its
		// own.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private void clearShiftIfShifted() {
		if (keyboardView.getKeyboard().isShifted()) {
			toggleShiftLock();
		}
	}
	
	private void toggleShiftLock() {
		shiftLocked = !shiftLocked;
		if (keyboardSwitcher.isAlphabetKeyboard()) {
			((ModeKeyboard)keyboardView.getKeyboard()).setShiftLocked(shiftLocked);
		}
	}
	
	/**
	 * The audio manager is fetched lazily through updateRingerMode, which also sets silentMode.
	 */
	private void playKeyClick(int primaryCode) {
		if (audioManager == null) {
			if (keyboardView != null) {
				updateRingerMode();
			}
		}
		
		// Any ringer mode other than normal suppresses clicks. Each key type has its own effect
		// sound at full volume.
		if (soundEnabled && !silentMode) {
			int sound = AudioManager.FX_KEYPRESS_STANDARD;
			switch (primaryCode) {
			case Keyboard.KEYCODE_DELETE:
				sound = AudioManager.FX_KEYPRESS_DELETE;
				break;
			case '\n':
				sound = AudioManager.FX_KEYPRESS_RETURN;
				break;
			case ' ':
				sound = AudioManager.FX_KEYPRESS_SPACEBAR;
				break;
			}
			audioManager.playSoundEffect(sound, 1.0f);
		}
	}
	
	@Override
	public void hideWindow() {
		// The dialog uses the keyboard window's token, so it is dismissed before that window
		// hides.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		super.hideWindow();
		InputStateTracker.reset();
	}
	
	final void updateRingerMode() {
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		}
		if (audioManager != null) {
			// Both vibrate and silent ringer modes count as silent here.
			silentMode = (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
		}
	}
	
	private void vibrateKey() {
		if (vibrateEnabled) {
			if (vibrator == null) {
				vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			}
			// vibrateDuration is 40 ms, set in onCreate.
			vibrator.vibrate(vibrateDuration);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first Back event, not auto-repeats, is offered to the view. Otherwise the
			// service's default Back handling runs.
			if (event.getRepeatCount() == 0 && keyboardView != null) {
				if (keyboardView.handleBack()) {
					handled = true;
				}
			}
			break;
		
		case KeyEvent.KEYCODE_SPACE:
		    // Shift+Space on a hardware keyboard returns to the current mode's keyboard. It also
		    // clears the shift, alt and sym meta states, so the held shift does not carry into the
		    // next key.
		    if (event.isShiftPressed()) {
		        // Switch the keyboard
		        resetKeyboardMode();
		        // Reset the shift track
		        shiftPressed = false;
		        InputConnection ic = getCurrentInputConnection();
		        ic.clearMetaKeyStates(KeyEvent.META_SHIFT_LEFT_ON
		                | KeyEvent.META_SHIFT_RIGHT_ON
		                | KeyEvent.META_SHIFT_ON
		                | KeyEvent.META_ALT_ON | KeyEvent.META_SYM_ON
		                | KeyEvent.META_ALT_LEFT_ON
		                | KeyEvent.META_ALT_RIGHT_ON);
		        handled = true;
		    }
		    break;
		}
		
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	// Basic to handle arrow key presses.
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (keyboardView != null) {
				if (keyboardView.isShown()) {
					// While the soft keyboard is shifted, arrow key-ups are re-sent with shift
					// meta and consumed here.
					if (keyboardView.isShifted()) {
						event = new KeyEvent(event.getDownTime(), event
								.getEventTime(), event.getAction(), event
								.getKeyCode(), event.getRepeatCount(), event
								.getDeviceId(), event.getScanCode(),
								KeyEvent.META_SHIFT_LEFT_ON | KeyEvent.META_SHIFT_ON);
						InputConnection ic = getCurrentInputConnection();
						if (ic != null) ic.sendKeyEvent(event);
						handled = true;
					}
				}
			}
			break;
		}
		if (!handled) {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	public void onPress(int primaryCode) {
		vibrateKey();
		playKeyClick(primaryCode);
	}

	public void onRelease(int primaryCode) {
	}

	/**
	 * Item order must match the indices in ImeDialogClickListener: 0 opens settings, 1 opens the
	 * system input method picker.
	 */
	private void showInputMethodDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setCancelable(true);
		builder.setIcon(R.drawable.ic_dialog_keyboard);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setItems(new CharSequence[] {
				getString(R.string.ime_settings),
				getString(R.string.inputMethod)
			},
			new ImeDialogClickListener(this)
		);
		builder.setTitle(getResources().getString(R.string.ime_name));
		dialog = builder.create();
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// A service cannot show a plain dialog. It needs the keyboard window's token and the
		// attached-dialog type, plus FLAG_ALT_FOCUSABLE_IM so it does not become an input target
		// for this keyboard.
		lp.token = keyboardView.getWindowToken();
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.show();
	}

	@Override
	public void onComputeInsets(Insets outInsets) {
		super.onComputeInsets(outInsets);
		if (!isFullscreenMode()) {
			// Outside fullscreen, the app's content is laid out against the same top edge as the
			// visible keyboard area.
			outInsets.contentTopInsets = outInsets.visibleTopInsets;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
	    
		// Check the keyboard type
		hardKeyboard = (conf.keyboard != Configuration.KEYBOARD_NOKEYS && conf.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES);
	}
	
	/**
	 * Main initialization of the input method component.
	 */
	@Override
	public void onCreate() {
		// Create keyboard switcher to maintain different modes
		super.onCreate();
		keyboardSwitcher = new KeyboardSwitcher(this);
		vibrateDuration = 40;  // 40 milliseconds
		
		// Register to receive ringer mode change
		IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
		// Unregistered in onDestroy.
		registerReceiver(ringerReceiver, filter);
		
		wordSeparators = getResources().getString(R.string.word_separators);
		sentenceSeparators = getResources().getString(R.string.sentence_separators);
	}
	
	
	@Override 
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
	}
    
	@Override public View onCreateInputView() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		darkTheme = prefs.getBoolean("dark_theme", false);
		int layout = (darkTheme ? R.layout.input_dark : R.layout.input_light);
		
		keyboardView = (SoftKeyboardView)getLayoutInflater().inflate(layout, null);
		keyboardSwitcher.setKeyboardView(keyboardView);
		keyboardSwitcher.reset();
		keyboardView.setOnKeyboardActionListener(this);
		// Reading the theme here means a theme change takes effect the next time the view is
		// created.
		keyboardSwitcher.setMode(KeyboardSwitcher.NORMAL, KeyboardSwitcher.LATIN, 0);
		return keyboardView;
	}
    
    
    @Override public void onStartInputView(EditorInfo attribute, boolean restarting) {
        // Apply the selected keyboard to the input view.
    	if (keyboardView != null) {
    		// When a view already exists, each start inflates a new one, which also resets the
    		// switcher's cached keyboards. If no view exists yet, nothing below runs.
    		setInputView(onCreateInputView());
    		// Since we are just starting input, 
    		// reset keyboard to default 'qwerty' keyboard.
    		keyboardSwitcher.reset();
    		InputStateTracker.attach(this);
    		shiftLocked = false;
    		// Preferences are reread on every start, so settings changes apply from the next field
    		// onward.
    		loadPreferences();
    		
    		// The layout is chosen by input type class. Text variations then refine NORMAL into
    		// the EMAIL, URL or IM layouts.
    		switch (attribute.inputType&InputType.TYPE_MASK_CLASS) {
    		
    		case InputType.TYPE_CLASS_TEXT:
    			keyboardSwitcher.setMode(KeyboardSwitcher.NORMAL, 0, attribute.imeOptions);
    			int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
    			
    			if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS || variation == InputType.TYPE_TEXT_VARIATION_PERSON_NAME) {
    			    // Set to the most conservative mode
    			    predictive = false;
    			} else {
    	             predictive = true;
    			}
    			if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
    				keyboardSwitcher.setMode(KeyboardSwitcher.EMAIL, 0, attribute.imeOptions);
    			else if (variation == InputType.TYPE_TEXT_VARIATION_URI)
    			    keyboardSwitcher.setMode(KeyboardSwitcher.URL, 0, attribute.imeOptions);
    			else if (variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE)
    			    keyboardSwitcher.setMode(KeyboardSwitcher.IM, 0, attribute.imeOptions);
    			
    			updateAutoCaps(attribute);
    			break;
    			
    		case InputType.TYPE_CLASS_NUMBER:
    		case InputType.TYPE_CLASS_DATETIME:
    			keyboardSwitcher.setMode(KeyboardSwitcher.NORMAL, 0, attribute.imeOptions);
    			// Also switch to the symbol layer
    			keyboardSwitcher.toggleSymbols();
    			break;
    			
    		case InputType.TYPE_CLASS_PHONE:
    			keyboardSwitcher.setMode(KeyboardSwitcher.PHONE, 0, attribute.imeOptions);
    			break;

    		case InputType.TYPE_NULL:
    		default:
    			keyboardSwitcher.setMode(KeyboardSwitcher.NORMAL, 0, attribute.imeOptions);
    			updateAutoCaps(attribute);
    			break;
    		}
    		
    		// Per-field state is cleared so nothing carries over from the previous field.
    		keyboardView.closing();
    		textBuffer.setLength(0);
    		deleteCount = 0;
    		setCandidatesViewShown(false);
    		
    		keyboardView.setProximityCorrectionEnabled(true); 
    		
    		
    	}
    }

	
	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(ringerReceiver);
		super.onDestroy();
	}
	

	@Override
    public void onFinishInput() {
        super.onFinishInput();
        
        if (keyboardView != null)
            keyboardView.closing();
    }
	
	/**
	 * Defaults are vibrate on, sound off, auto-caps on, numeric off and light theme.
	 */
	private void loadPreferences() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		vibrateEnabled = prefs.getBoolean("vibrate_on", true);
		soundEnabled = prefs.getBoolean("sound_on", false);
		autoCapitalize = prefs.getBoolean("auto_cap", true);
		numericEnabled = prefs.getBoolean("num_on", false);
		darkTheme = prefs.getBoolean("dark_theme", false);
	}
	
	protected String getWordSeparators() {
		return wordSeparators;
	}

	
	/**
	 * Switch back to the normal keyboard of the current mode.
	 */
	private void resetKeyboardMode() {
		// The switcher does not track shiftLocked, so the lock is reapplied to the reloaded
		// alphabet keyboard.
		keyboardSwitcher.reloadMode();
		if (shiftLocked && keyboardSwitcher.isAlphabetKeyboard()) {
			((ModeKeyboard)keyboardView.getKeyboard()).setShiftLocked(shiftLocked);
		}
		updateAutoCaps(getCurrentInputEditorInfo());
	}
	
	/**
	 * Toggle the symbol keyboard mode.
	 */
	private void toggleSymbolsKeyboard() {
		// Same reapplication of shift lock as in resetKeyboardMode.
		keyboardSwitcher.toggleSymbols();
		if (shiftLocked && keyboardSwitcher.isAlphabetKeyboard()) {
			((ModeKeyboard)keyboardView.getKeyboard()).setShiftLocked(shiftLocked);
		}
		updateAutoCaps(getCurrentInputEditorInfo());
	}
}
