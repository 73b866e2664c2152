/*
 * Handles the options dialog that MizoIME builds. The dialog is dismissed first. Item 0 then opens
 * the settings activity and item 1 brings up the system input method picker. Any other index only
 * dismisses it.
 */
package mizo.keyboard.lite;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

// Handles the selection of input method operations
class ImeDialogClickListener implements DialogInterface.OnClickListener {
	final MizoIME ime;
	
	ImeDialogClickListener(MizoIME ime) {
		this.ime = ime;
	}
	
	@Override public void onClick(DialogInterface di, int selected) {
		di.dismiss();
		switch (selected) {
		case 0:
			ime.openSettings();
			break;
			
		case 1:
			((InputMethodManager)(ime.getSystemService(Context.INPUT_METHOD_SERVICE)))
					.showInputMethodPicker();
			break;
		}
	}
}
