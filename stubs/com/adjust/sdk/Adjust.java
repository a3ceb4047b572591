// Stand-in for the Adjust SDK (com.adjust.sdk.Adjust): logs what it is given (events, ad revenue, third-party
// sharing, global callback parameters, push token), assigns one generated adid, reports the attribution "Organic",
// and hands a deferred deep link to the config's listener only when the system property adjust.deferredDeeplink
// names one. Reads that answer asynchronously on the main looper once initSdk has run.
package com.adjust.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";

    private static AdjustConfig sConfig = null;
    private static String sAdid = null;
    /**
     * Every read reports this fixed organic attribution, whereas the Adjust SDK reports what its
     * servers attribute to the install.
     */
    private static final AdjustAttribution sAttribution = new AdjustAttribution("Organic", "Organic");
    private static final Map<String, String> sGlobalCallbackParameters = new LinkedHashMap<>();
    // reads made before initSdk, answered once the SDK has started
    private static final List<Runnable> sPendingReads = new ArrayList<>();

    public static void initSdk(AdjustConfig config) {
        Log.d(TAG, "initSdk(appToken=" + config.appToken + ", environment=" + config.environment
                + ", fbAppId=" + config.fbAppId + ")");
        List<Runnable> pending;
        synchronized (Adjust.class) {
            sConfig = config;
            // global parameters are kept in memory: a start of the SDK begins with none
            sGlobalCallbackParameters.clear();
            if (sAdid == null) {
                // Generated locally once per process and kept across later initSdk calls, whereas
                // the Adjust SDK receives its adid from Adjust's servers.
                sAdid = UUID.randomUUID().toString().replace("-", "");
            }
            pending = new ArrayList<>(sPendingReads);
            sPendingReads.clear();
        }
        for (Runnable read : pending) {
            post(read);
        }

        final String deeplink = System.getProperty("adjust.deferredDeeplink");
        final OnDeferredDeeplinkResponseListener listener = config.deferredDeeplinkListener;
        if (deeplink != null && !deeplink.isEmpty() && listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(deeplink);
                    Log.d(TAG, "deferred deeplink received: " + uri);
                    // true asks the SDK to open the link itself
                    if (listener.launchReceivedDeeplink(uri)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage(config.context.getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            config.context.startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, "cannot open deferred deeplink: " + e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Only logs the event with the global parameters merged under its own; unlike the Adjust SDK,
     * nothing is sent to Adjust's servers.
     */
    public static void trackEvent(AdjustEvent event) {
        Map<String, String> params;
        synchronized (Adjust.class) {
            params = new LinkedHashMap<>(sGlobalCallbackParameters);
        }
        params.putAll(event.callbackParameters);
        String revenue = event.currency == null ? "" : ", revenue=" + event.revenue + " " + event.currency;
        Log.d(TAG, "trackEvent(" + event.eventToken + ", callbackParams=" + params + revenue + ")");
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.d(TAG, "trackAdRevenue(source=" + adRevenue.source + ", revenue=" + adRevenue.revenue
                + ", currency=" + adRevenue.currency + ", network=" + adRevenue.network
                + ", unit=" + adRevenue.unit + ", placement=" + adRevenue.placement + ")");
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        Log.d(TAG, "trackThirdPartySharing(enabled=" + sharing.isEnabled
                + ", granularOptions=" + sharing.granularOptions + ")");
    }

    public static void addGlobalCallbackParameter(String key, String value) {
        Log.d(TAG, "addGlobalCallbackParameter(" + key + ", " + value + ")");
        synchronized (Adjust.class) {
            sGlobalCallbackParameters.put(key, value);
        }
    }

    /**
     * The token is only logged and the context is ignored, whereas the Adjust SDK sends the token
     * to its servers.
     */
    public static void setPushToken(String token, Context context) {
        Log.d(TAG, "setPushToken(" + token + ")");
    }

    public static void getAdid(final OnAdidReadListener listener) {
        Log.d(TAG, "getAdid()");
        whenStarted(new Runnable() {
            @Override
            public void run() {
                listener.onAdidRead(sAdid);
            }
        });
    }

    public static void getAttribution(final OnAttributionReadListener listener) {
        Log.d(TAG, "getAttribution()");
        whenStarted(new Runnable() {
            @Override
            public void run() {
                listener.onAttributionRead(sAttribution);
            }
        });
    }

    private static void whenStarted(Runnable read) {
        synchronized (Adjust.class) {
            if (sConfig == null) {
                sPendingReads.add(read);
                return;
            }
        }
        post(read);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
