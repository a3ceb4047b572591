package com.brilano.pn;

/**
 * Registered with ZenParsePushBroadcastReceiver.registerListener while the game is running: an
 * opened push is handed to it instead of being saved for the next launch.
 */
public interface ZenParsePushBroadcastReceiverListener {
    void onPushOpen(String pnType, String pnData);
}
