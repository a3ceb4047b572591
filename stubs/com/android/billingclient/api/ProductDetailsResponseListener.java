// Stand-in for Google Play Billing (com.android.billingclient.api.ProductDetailsResponseListener):
// receives the answer of BillingClient.queryProductDetailsAsync.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}
