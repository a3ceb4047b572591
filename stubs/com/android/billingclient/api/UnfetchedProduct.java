// Stand-in for Google Play Billing (com.android.billingclient.api.UnfetchedProduct):
// a product id of a details query that the store could not answer (not in the catalogue, or of another type).
package com.android.billingclient.api;

public class UnfetchedProduct {
    private final String mProductId;

    UnfetchedProduct(String productId) {
        mProductId = productId;
    }

    public String getProductId() {
        return mProductId;
    }

    @Override
    public String toString() {
        return mProductId;
    }
}
