// Stand-in for the AppLovin SDK entry point (com.applovin.sdk.AppLovinSdk): one instance per process that initialises
// asynchronously, hands out the CMP service and logs the mediation debugger request.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk sInstance = null;

    private final AppLovinCmpService mCmpService = new AppLovinCmpService();
    private boolean mInitialized = false;

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        Log.d(TAG, "initializeSdk(" + (mInitialized ? "already initialized" : "first") + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mInitialized = true;
                if (listener != null) {
                    listener.onSdkInitialized();
                }
            }
        });
    }

    public AppLovinCmpService getCmpService() {
        return mCmpService;
    }

    /**
     * Only logs here, whereas the real SDK opens the mediation debugger screen.
     */
    public void showMediationDebugger() {
        Log.d(TAG, "showMediationDebugger() initialized=" + mInitialized);
    }
}
