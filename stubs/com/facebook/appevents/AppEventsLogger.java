// Stand-in for the Facebook SDK's app events logger (com.facebook.appevents.AppEventsLogger): logs the push
// registration id it is given.
package com.facebook.appevents;

import android.util.Log;

public class AppEventsLogger {
    public static void setPushNotificationsRegistrationId(String registrationId) {
        Log.d("AppEventsLogger", "setPushNotificationsRegistrationId(" + registrationId + ")");
    }
}
