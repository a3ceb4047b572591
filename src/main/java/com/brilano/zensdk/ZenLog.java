/*
 * Logs a message at debug level; String.valueOf turns a null message into "null".
 */
package com.brilano.zensdk;

import android.util.Log;

public class ZenLog {
    public static void print(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
