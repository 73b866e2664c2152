/*
 * Forwards each ringer-mode broadcast to MizoIME.updateRingerMode, so key clicks stay muted unless
 * the ringer is normal.
 */
package mizo.keyboard.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Handles receiving the ringer mode changes
class RingerModeReceiver extends BroadcastReceiver {
    final MizoIME ime;
    
    RingerModeReceiver(MizoIME ime) {
        this.ime = ime;
    }

	@Override public void onReceive(Context context, Intent intent) {
		ime.updateRingerMode();
	}
}
