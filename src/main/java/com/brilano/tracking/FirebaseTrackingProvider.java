/*
 * Forwards the app's generic JSON events and user properties to Firebase Analytics. onCreate
 * obtains the FirebaseAnalytics instance, and onEventCommonNew turns the JSON string into a Bundle
 * keyed by the same names before logging it under the given event name. The lifecycle, social
 * login, purchase, level and map-based common event calls do nothing except log in onStart and
 * onStop. If getting the instance fails, the field stays null, and later logEvent and
 * setUserProperty calls throw inside their try blocks and only print stack traces.
 */
package com.brilano.tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class FirebaseTrackingProvider extends ZenTrackingProviderBase {
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static String kProviderName = "firebase";

    public FirebaseTrackingProvider(Context context, String secretKey /* not used */) {
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ZenLog.print("zentracking", "FirebaseTrackingProvider.onCreate");
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        ZenLog.print("zentracking", "FirebaseTrackingProvider.onStart");
    }

    @Override
    public void onStop() {
        ZenLog.print("zentracking", "FirebaseTrackingProvider.onStop");
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setExistingUser(boolean existingUser) {

    }

    @Override
    public void onEventCommon(String eventName, HashMap<String, String> params) {

    }

    @Override
    public void onEventCommonNew(String providerName, String eventName, String data) {
        // Only calls addressed to "firebase" are handled; providerName must not be null.
        if (!providerName.equals(kProviderName))
            return;
        try {
            ZenLog.print("zentracking", String.format("Firebase begin log event, eventName is %s, data is %s", eventName, data));
            JSONObject jsObj = new JSONObject(data);
            Bundle bundle = new Bundle();
            Iterator<String> keys = jsObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsObj.get(key);
                // Values are copied by their JSON runtime type, e.g.
                // {"score":5,"name":"x","ratio":0.5} gives putInt score, putString name and
                // putDouble ratio; nested objects, arrays and JSON nulls match no branch and are
                // left out.
                if (value instanceof String) {
                    bundle.putString(key, jsObj.getString(key));
                }
                else if (value instanceof Integer) {
                    bundle.putInt(key, jsObj.getInt(key));
                }
                else if (value instanceof Double) {
                    bundle.putDouble(key, jsObj.getDouble(key));
                }
                else if (value instanceof Boolean) {
                    bundle.putBoolean(key, jsObj.getBoolean(key));
                }
                else if (value instanceof Long) {
                    bundle.putLong(key, jsObj.getLong(key));
                }
                else if (value instanceof Float) {
                    bundle.putFloat(key, (float)jsObj.getDouble(key));
                }
            }
            ZenLog.print("zentracking", String.format("Firebase end log event, eventName is %s", eventName));
            mFirebaseAnalytics.logEvent(eventName, bundle);
            ZenLog.print("zentracking", String.format("Firebase log event sent, eventName is %s", eventName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventSocialLogin(String socialUserId, String udid) {

    }

    @Override
    public void onEventPurchase(String productId, String transactionId, float price, String currency, String socialUserId, String udid) {

    }

    @Override
    public void onEventLevelRecord(String level, String socialUserId, String udid) {

    }

    @Override
    public void setProperty(String key, String value) {
        try {
            // Property names and values pass to Firebase unchanged; any exception is printed and
            // swallowed.
            mFirebaseAnalytics.setUserProperty(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getName() {
        return kProviderName;
    }

}
