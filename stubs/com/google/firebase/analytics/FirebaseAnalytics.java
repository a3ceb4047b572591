// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): logs each event with its typed
// parameters and each user property it receives.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Logged as logEvent(name, {key=value:Type, ...}) with the keys sorted. */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("{");
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                Object value = params.get(key);
                if (text.length() > 1) {
                    text.append(", ");
                }
                text.append(key).append('=').append(value);
                if (value != null) {
                    text.append(':').append(value.getClass().getSimpleName());
                }
            }
        }
        text.append('}');
        Log.i(TAG, "logEvent(" + name + ", " + text + ")");
    }

    /**
     * It only logs here; Firebase Analytics stores the property on the user's later events.
     */
    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty(" + name + ", " + value + ")");
    }
}
