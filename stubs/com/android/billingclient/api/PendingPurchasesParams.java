// Stand-in for Google Play Billing (com.android.billingclient.api.PendingPurchasesParams):
// says whether pending one-time purchases are enabled.
package com.android.billingclient.api;

public class PendingPurchasesParams {
    private final boolean mOneTimeProducts;

    private PendingPurchasesParams(boolean oneTimeProducts) {
        mOneTimeProducts = oneTimeProducts;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "PendingPurchasesParams(oneTimeProducts=" + mOneTimeProducts + ")";
    }

    public static class Builder {
        private boolean mOneTimeProducts = false;

        private Builder() {
        }

        public Builder enableOneTimeProducts() {
            mOneTimeProducts = true;
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams(mOneTimeProducts);
        }
    }
}
