// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics): logs the user id, custom
// keys and log lines it receives.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "setUserId(" + identifier + ")");
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "setCustomKey(" + key + ", " + value + ")");
    }

    public void log(String message) {
        Log.i(TAG, "log(" + message + ")");
    }
}
