package com.brilano.paymentsmall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as a channel reports it. Each channel's subclass fills the fields from its store's
 * purchase; unknown values stay empty ("" and 0).
 */
public class ZenPaymentPurchaseData {
    protected String productId = "";
    protected String purchaseToken = "";
    protected String orderId = "";
    protected long purchaseTime = 0;
    protected int purchaseState = 0;

    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("productId", productId);
        obj.put("purchaseToken", purchaseToken);
        obj.put("orderId", orderId);
        obj.put("purchaseTime", purchaseTime);
        obj.put("purchaseState", purchaseState);
        return obj;
    }
}
