// Stand-in for Google Play Billing (com.android.billingclient.api.PurchasesUpdatedListener):
// receives the outcome of a purchase flow started by BillingClient.launchBillingFlow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
