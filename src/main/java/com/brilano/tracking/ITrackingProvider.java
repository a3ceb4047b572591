package com.brilano.tracking;

import android.os.Bundle;

import java.util.HashMap;

/**
 * One tracking back end (e.g. "adjust", "firebase"). ZenTrackingManager forwards the activity
 * lifecycle and every event to each registered provider; a provider drops what it does not support.
 */
public interface ITrackingProvider {

    /**
     * The name ZenTrackingManager looks providers up by, and that onEventCommonNew and setProperty
     * are addressed to.
     */
    String getName();

    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onStop();
    void onDestroy();
    void onPause();
    void onResume();

    void setExistingUser(boolean existingUser);

    void onEventSocialLogin(String socialUserId, String udid);
    void onEventPurchase(String productId, String transactionId, float price, String currency,
                         String socialUserId, String udid);
    void onEventLevelRecord(String stageLevelId, String socialUserId, String udid);
    void onEventCommon(String eventName, HashMap<String, String> params);

    /**
     * Sent to every provider; each one acts only when providerName is its own name. data is a JSON
     * object string of event parameters.
     */
    void onEventCommonNew(String providerName, String eventName, String data);

    void setProperty(String key, String value);
}
