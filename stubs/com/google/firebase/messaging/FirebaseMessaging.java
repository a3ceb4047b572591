// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): the registration token is
// generated once per install and kept in the app's SharedPreferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        SharedPreferences prefs = appContext().getSharedPreferences("FirebaseMessaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        Log.i("FirebaseMessaging", "getToken() -> " + token);
        return Task.forResult(token);
    }

    /** The process's Application, which the real SDK captures at start through its init provider. */
    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process", e);
        }
    }
}
