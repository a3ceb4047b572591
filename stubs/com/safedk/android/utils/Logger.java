// Stand-in for SafeDK's logger (com.safedk.android.utils.Logger), which the SafeDK build plugin calls from the code it
// instruments: writes the message to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("Logger", "d(" + message + ")");
    }
}
