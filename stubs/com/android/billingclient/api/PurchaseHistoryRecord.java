// Stand-in for Google Play Billing (com.android.billingclient.api.PurchaseHistoryRecord): a past purchase read
// from Google Play's purchase JSON ("productId" or "productIds", "purchaseTime", "purchaseToken") and its
// signature. The stand-in BillingClient never hands one out (the history query is not part of it).
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {
    private final JSONObject mJson;

    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        mJson = new JSONObject(originalJson);
    }

    public List<String> getProducts() {
        return Purchase.productsOf(mJson);
    }

    public long getPurchaseTime() {
        return mJson.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }
}
