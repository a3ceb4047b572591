// Stand-in for the Parse SDK's analytics (com.parse.ParseAnalytics): logs the app-opened events it is given.
package com.parse;

import android.content.Intent;
import android.util.Log;

public class ParseAnalytics {
    private static final String TAG = "ParseAnalytics";

    public static void trackAppOpened(Intent intent) {
        Log.d(TAG, "trackAppOpened(" + intent + ")");
    }

    public static void trackAppOpenedInBackground(Intent intent) {
        Log.d(TAG, "trackAppOpenedInBackground(" + intent + ")");
    }
}
