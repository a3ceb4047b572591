// Stand-in for Google Play Billing (com.android.billingclient.api.ConsumeParams):
// carries the purchase token to consume.
package com.android.billingclient.api;

public class ConsumeParams {
    private final String mPurchaseToken;

    private ConsumeParams(String purchaseToken) {
        mPurchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class Builder {
        private String mPurchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            mPurchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(mPurchaseToken);
        }
    }
}
