// Stand-in for AppLovin's consent management service (com.applovin.sdk.AppLovinCmpService): the consent flow for an
// existing user completes on the main thread without an error.
package com.applovin.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinCmpService {
    private static final String TAG = "AppLovinCmpService";

    public interface OnCompletedListener {
        void onCompleted(AppLovinCmpError error);
    }

    AppLovinCmpService() {
    }

    public void showCmpForExistingUser(Activity activity, final OnCompletedListener listener) {
        Log.d(TAG, "showCmpForExistingUser(" + activity.getClass().getSimpleName() + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(null);
            }
        });
    }
}
