// Stand-in for Google Play Billing (com.android.billingclient.api.BillingClientStateListener):
// receives the answer of BillingClient.startConnection.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
