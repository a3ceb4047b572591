/*
 * Carries one product's id, title, formatted price and description, and writes them as a flat JSON
 * object with those four keys. ZenPaymentChannelManager places that object in the products array
 * it sends to the script.
 */
package com.brilano.paymentsmall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as a channel reports it; price is the store's formatted price.
 */
public class ZenPaymentSkuData {
    public final String productId;
    public final String title;
    public final String price;
    public final String description;

    public ZenPaymentSkuData(String productId, String title, String price, String description) {
        this.productId = productId;
        this.title = title;
        this.price = price;
        this.description = description;
    }

    /**
     * A null field is left out of the object, because org.json's put removes a key whose value is
     * null.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("productId", productId);
        obj.put("title", title);
        obj.put("price", price);
        obj.put("description", description);
        return obj;
    }
}
