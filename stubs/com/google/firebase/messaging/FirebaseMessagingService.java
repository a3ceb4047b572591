// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessagingService): the service base
// class; the default callbacks log what they receive.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
        Log.i("FirebaseMessagingService", "onMessageReceived(" + message.getData() + ")");
    }

    public void onNewToken(String token) {
        Log.i("FirebaseMessagingService", "onNewToken(" + token + ")");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
