// Stand-in for Google's User Messaging Platform entry point (com.google.android.ump.UserMessagingPlatform): hands out the
// app's consent state; when consent is REQUIRED the form is shown and the user's answer makes it OBTAINED; the form
// flow always ends without an error, on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UserMessagingPlatform {
    private static final String TAG = "UserMessagingPlatform";

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        final ConsentForm.OnConsentFormDismissedListener listener) {
        final ConsentInformation information = getConsentInformation(activity);
        Log.d(TAG, "loadAndShowConsentFormIfRequired(status=" + information.getConsentStatus() + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                    Log.d(TAG, "consent form shown and answered");
                    information.consentObtained();
                }
                listener.onConsentFormDismissed(null);
            }
        });
    }
}
