/*
 * Keeps the channels built from a ZenPaymentChannelManagerConfig in one process-wide instance and
 * relays each activity lifecycle call to all of them. The script's static requests go only to the
 * first channel. As the listener handed to each channel's init, it turns every channel result into
 * a JSON object, logs it and posts it to the GL thread under the callback's name.
 * createChannelsFromConfig has to run before any request; until then, requests find no channel and
 * either do nothing or return false.
 */
package com.brilano.paymentsmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the payment channels made from the start's config, passes the activity's lifecycle to
 * each, and is their ZenPaymentListener: every result reaches the script as
 * ZenSDK.callJS(callbackName, {arguments as JSON}) on the GL thread. The script's requests come
 * in through the static methods and act on the configured channel (the first one).
 */
public class ZenPaymentChannelManager implements ZenPaymentListener {
    private static final String TAG = "ZenPaymentChannelManager";
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static ZenPaymentChannelManager mInstance = null;

    /**
     * Replaced as a whole by createChannelsFromConfig rather than changed in place; index 0 is the
     * channel that the static requests use.
     */
    private List<ZenPaymentChannelBase> m_channels = new ArrayList<>();

    private ZenPaymentChannelManager() {
    }

    public static ZenPaymentChannelManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZenPaymentChannelManager();
        }
        return mInstance;
    }

    /**
     * Creates the channels of this config, on ZenSDK's activity (ZenSDK.Initialize must have run),
     * and replaces the channels of an earlier config, which are destroyed.
     */
    public void createChannelsFromConfig(ZenPaymentChannelManagerConfig config) {
        // With no activity nothing changes: the earlier channels stay as they are and are not
        // destroyed.
        Activity activity = ZenSDK.getActivity();
        if (activity == null) {
            Log.e(TAG, "createChannelsFromConfig: ZenSDK has no activity, call ZenSDK.Initialize first");
            return;
        }
        // Old channels are destroyed before the new ones are created, so an old and a new channel
        // for the same store are not alive together.
        for (ZenPaymentChannelBase old : m_channels) {
            old.onDestroy();
        }
        List<ZenPaymentChannelBase> channels = new ArrayList<>();
        for (ZenPaymentChannelConfig channelConfig : config.getChannelConfigs()) {
            ZenPaymentChannelBase channel = channelConfig.createChannel();
            // init gets this manager as its listener, so the results of every channel arrive in
            // the listener methods below.
            channel.init(channelConfig, activity, this);
            channels.add(channel);
            // GetPaymentChannel reports 0 unless the channel's id was set with SetPaymentChannel
            // during creation or init.
            Log.i(TAG, "created payment channel " + channel.getPaymentChannelName() + " (" + channel.GetPaymentChannel() + ")");
        }
        // An empty config leaves the list empty, and every later static request then finds no
        // channel.
        m_channels = channels;
    }

    public void onCreate(Bundle savedInstanceState) {
        for (ZenPaymentChannelBase channel : m_channels) {
            channel.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        for (ZenPaymentChannelBase channel : m_channels) {
            channel.onStart();
        }
    }

    public void onResume() {
        for (ZenPaymentChannelBase channel : m_channels) {
            channel.onResume();
        }
    }

    public void onPause() {
        for (ZenPaymentChannelBase channel : m_channels) {
            channel.onPause();
        }
    }

    public void onStop() {
        for (ZenPaymentChannelBase channel : m_channels) {
            channel.onStop();
        }
    }

    public void onDestory() {
        for (ZenPaymentChannelBase channel : m_channels) {
            channel.onDestroy();
        }
    }

    /**
     * Every channel receives each result; the boolean returned by a channel's onActivityResult
     * does not stop the loop.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ZenPaymentChannelBase channel : m_channels) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ZenPaymentChannelBase channel : m_channels) {
            channel.onNewIntent(intent);
        }
    }

    // ---- The script's way in ----

    private static ZenPaymentChannelBase getChannel() {
        // Later channels in config order receive lifecycle calls but never a script request.
        List<ZenPaymentChannelBase> channels = getInstance().m_channels;
        if (channels.isEmpty()) {
            Log.w(TAG, "no payment channel configured");
            return null;
        }
        return channels.get(0);
    }

    /**
     * productIdsJsonArray: e.g. ["coins_100","vip.sub"]. The answer is onReceiveProducts, which
     * carries extraInfo back; ids that are not a JSON array of strings answer status 1.
     */
    public static void requestProducts(String productIdsJsonArray, String extraInfo) {
        ZenPaymentChannelBase channel = getChannel();
        // With no channel configured, no onReceiveProducts answer is sent at all.
        if (channel == null) {
            return;
        }
        String[] productIds;
        try {
            // Text that is not a JSON array, e.g. {"a":1}, throws here and is answered with status
            // 1 instead of reaching the channel.
            JSONArray ids = new JSONArray(productIdsJsonArray);
            productIds = new String[ids.length()];
            for (int i = 0; i < ids.length(); i++) {
                productIds[i] = ids.getString(i);
            }
        } catch (JSONException e) {
            Log.e(TAG, "requestProducts: bad product id list " + productIdsJsonArray, e);
            // The error answer goes through the same listener method as a channel's answer, so the
            // script gets the same callback shape, with products as null.
            getInstance().onReceiveProducts(1, null, "{\"error\":\"invalid productIds\"}", extraInfo);
            return;
        }
        channel.requestProducts(productIds, extraInfo);
    }

    public static void purchase(String productId) {
        ZenPaymentChannelBase channel = getChannel();
        if (channel != null) {
            channel.purchase(productId);
        }
    }

    public static void consume(String purchaseToken) {
        ZenPaymentChannelBase channel = getChannel();
        if (channel != null) {
            channel.consume(purchaseToken);
        }
    }

    public static void getUnverifiedReceiptList() {
        ZenPaymentChannelBase channel = getChannel();
        if (channel != null) {
            channel.getUnverifiedReceiptList();
        }
    }

    public static void reconnectService() {
        ZenPaymentChannelBase channel = getChannel();
        if (channel != null) {
            channel.reconnectService();
        }
    }

    public static boolean isPurchaseServiceValid() {
        ZenPaymentChannelBase channel = getChannel();
        // Returns false both when no channel is configured and when the channel reports an invalid
        // service.
        return channel != null && channel.isPurchaseServiceValid();
    }

    public static boolean isSubscriptionsSupported() {
        ZenPaymentChannelBase channel = getChannel();
        return channel != null && channel.isSubscriptionsSupported();
    }

    // ---- ZenPaymentListener: results to the script ----

    @Override
    public void onReceiveProducts(int status, List<ZenPaymentSkuData> products, String extra, String extraInfo) {
        try {
            // JSONObject.NULL is used because org.json's put removes the key when given null; NULL
            // keeps "products":null in the text.
            Object productArray = JSONObject.NULL;
            if (products != null) {
                JSONArray array = new JSONArray();
                for (ZenPaymentSkuData sku : products) {
                    array.put(sku.toJSON());
                }
                productArray = array;
            }
            JSONObject args = new JSONObject();
            args.put("status", status);
            args.put("products", productArray);
            // A null extra or extraInfo is left out of the JSON by put, so the script may find
            // these keys missing.
            args.put("extra", extra);
            args.put("extraInfo", extraInfo);
            sendToScript("onReceiveProducts", args);
        } catch (JSONException e) {
            Log.e(TAG, "onReceiveProducts", e);
        }
    }

    @Override
    public void onPurchaseFinished(int status, ZenPaymentPurchaseData purchase, String extra) {
        try {
            JSONObject args = new JSONObject();
            args.put("status", status);
            // Example: status 0 with a purchase gives status 0, a purchase object with its five
            // fields, and the extra text.
            args.put("purchase", purchase != null ? purchase.toJSON() : JSONObject.NULL);
            args.put("extra", extra);
            sendToScript("onPurchaseFinished", args);
        } catch (JSONException e) {
            Log.e(TAG, "onPurchaseFinished", e);
        }
    }

    @Override
    public void onConsume(int status, String extra) {
        try {
            JSONObject args = new JSONObject();
            args.put("status", status);
            args.put("extra", extra);
            sendToScript("onConsume", args);
        } catch (JSONException e) {
            Log.e(TAG, "onConsume", e);
        }
    }

    @Override
    public void onGetUnverifiedReceiptList(List<ZenPaymentPurchaseData> purchases, String extra) {
        sendPurchaseList("onGetUnverifiedReceiptList", purchases, extra);
    }

    @Override
    public void onGetSubscriptionList(List<ZenPaymentPurchaseData> purchases, String extra) {
        sendPurchaseList("onGetSubscriptionList", purchases, extra);
    }

    @Override
    public void onError(String error) {
        try {
            JSONObject args = new JSONObject();
            args.put("error", error);
            sendToScript("onError", args);
        } catch (JSONException e) {
            Log.e(TAG, "onError", e);
        }
    }

    /**
     * Used by both the receipt-list and the subscription-list callbacks, which differ only in the
     * callback name.
     */
    private void sendPurchaseList(String callback, List<ZenPaymentPurchaseData> purchases, String extra) {
        try {
            Object purchaseArray = JSONObject.NULL;
            if (purchases != null) {
                JSONArray array = new JSONArray();
                for (ZenPaymentPurchaseData purchase : purchases) {
                    array.put(purchase.toJSON());
                }
                purchaseArray = array;
            }
            JSONObject args = new JSONObject();
            args.put("purchases", purchaseArray);
            args.put("extra", extra);
            sendToScript(callback, args);
        } catch (JSONException e) {
            Log.e(TAG, callback, e);
        }
    }

    private static void sendToScript(final String callback, JSONObject args) {
        // Turned into text on the listener's thread, so the runnable carries a fixed string and
        // later changes to args cannot reach the script.
        final String details = args.toString();
        Log.i(TAG, callback + "(" + details + ")");
        // Only ZenSDK.callJS runs on the GL thread; building and logging the text happen on
        // whatever thread the channel reported from.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                ZenSDK.callJS(callback, details);
            }
        });
    }
}
