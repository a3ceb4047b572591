/*
 * Fetches the Firebase installation ID and the FCM registration token asynchronously and caches
 * them in static fields that the two getters read. Every token goes through
 * sendDeviceTokenToServer, which passes it to Adjust, the Facebook app-events logger and
 * HelpshiftManager only when it differs from the cached one. Both retrieve methods return at once,
 * so each getter returns an empty string until its completion callback has stored a result.
 */
package net.brilano.notification;

import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.peltavo.helpshift.HelpshiftManager;

public class FirebaseNotificationHelper {


    private static final String TAG = "MyFirebaseMessaging";

    /**
     * Starts empty and is replaced only by an accepted token, so the first non-null, non-empty
     * token always counts as new.
     */
    private static String mDeviceToken = "";
    private static String mInstanceId = "";

    public static String getToken() {
        return mDeviceToken;
    }
    public static String getInstanceId() {
        return mInstanceId;
    }

    public static void retrieveInstanceId(Context context) {



        FirebaseInstallations.getInstance().getId()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.e(TAG, "Fetching firebase registration retrieveInstanceId failed, will ignore Exception");
                            Log.d(TAG, task.getException().getMessage());
                            return;
                        }

                        Log.d(TAG, "Fetching firebase registration retrieveInstanceId done");
                        // Only a successful task overwrites the cached ID; after a failure the
                        // earlier value, possibly still empty, remains.
                        mInstanceId = task.getResult();

                    }
                });

    }

    public static void sendDeviceTokenToServer(String token, Context context) {

        // Null and repeated tokens are skipped, so a token that arrives both from
        // retrieveDeviceToken and from onNewToken is forwarded just once.
        if (token!=null && !token.equals(mDeviceToken)) {
            Log.d(TAG, "sendDeviceTokenToServer: " + token);

            // The token is cached before forwarding, so if one of the calls below throws, the same
            // token is still treated as already sent next time.
            mDeviceToken = token;

            Adjust.setPushToken(token, context);
            AppEventsLogger.setPushNotificationsRegistrationId(token);
            HelpshiftManager.registerPushToken(token);

        }
    }

    public static void retrieveDeviceToken(Context context) {
        Log.d(TAG, "init Push Notification: retrieveDeviceToken");

        // register device token with the push-enabled services
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.e(TAG, "Fetching firebase token failed, will ignore Exception");
                            Log.d(TAG, task.getException().getMessage());
                            return;
                        }

                        // Get new FCM registration token
                        Log.d(TAG, "Fetching firebase token done, will send to server");
                        String token = task.getResult();
                        // Refreshed tokens from the messaging service pass through this same
                        // duplicate check.
                        sendDeviceTokenToServer(token, context);
                    }
                });
    }//retrieveDeviceToken

}
