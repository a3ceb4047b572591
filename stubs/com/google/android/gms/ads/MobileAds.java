// Stand-in for the Google Mobile Ads SDK entry point (com.google.android.gms.ads.MobileAds): initialisation completes on
// the main thread with the AdMob adapter ready; the request configuration and audio settings are kept; the ad
// inspector logs and closes without an error.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    private static final String TAG = "MobileAds";
    private static RequestConfiguration sRequestConfiguration = new RequestConfiguration.Builder().build();
    private static boolean sAppMuted = false;
    private static float sAppVolume = 1f;

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        Log.d(TAG, "initialize(" + context.getPackageName() + ")");
        final long start = SystemClock.uptimeMillis();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, AdapterStatus> statusMap = new HashMap<>();
                statusMap.put("com.google.android.gms.ads.MobileAds",
                        new AdapterStatus("Ready", (int) (SystemClock.uptimeMillis() - start)));
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus(statusMap));
                }
            }
        });
    }

    public static void setAppMuted(boolean muted) {
        sAppMuted = muted;
        Log.d(TAG, "setAppMuted(" + muted + ")");
    }

    public static void setAppVolume(float volume) {
        sAppVolume = volume;
        Log.d(TAG, "setAppVolume(" + volume + ")");
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        sRequestConfiguration = configuration;
        Log.d(TAG, "setRequestConfiguration(testDeviceIds=" + configuration.mTestDeviceIds + ")");
    }

    /**
     * Opens no inspector screen, unlike the SDK: it only logs the stored settings and reports
     * closed with a null error on the next main-loop turn.
     */
    public static void openAdInspector(Context context, final OnAdInspectorClosedListener listener) {
        Log.d(TAG, "openAdInspector(testDeviceIds=" + sRequestConfiguration.mTestDeviceIds
                + ", muted=" + sAppMuted + ", volume=" + sAppVolume + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "ad inspector closed");
                if (listener != null) {
                    listener.onAdInspectorClosed(null);
                }
            }
        });
    }
}
