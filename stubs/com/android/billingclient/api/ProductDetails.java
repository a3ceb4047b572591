// Stand-in for Google Play Billing (com.android.billingclient.api.ProductDetails): one product of the stand-in
// store's catalogue (see BillingClient). A one-time product ("inapp") has one one-time offer; a subscription
// ("subs") has one offer with one pricing phase. The price is the catalogue's formatted "price" string.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ProductDetails {
    private final String mProductId;
    private final String mTitle;
    private final String mDescription;
    private final OneTimePurchaseOfferDetails mOneTimeOffer;
    private final List<SubscriptionOfferDetails> mSubscriptionOffers;

    /** entry is the product's object in the catalogue: {"type":..,"title":..,"price":..,"description":..}. */
    ProductDetails(String productId, String productType, JSONObject entry) {
        mProductId = productId;
        mTitle = entry.optString("title");
        mDescription = entry.optString("description");
        String price = entry.optString("price");
        String offerToken = "offer:" + productType + ":" + productId;
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            mOneTimeOffer = null;
            mSubscriptionOffers = Collections.singletonList(
                    new SubscriptionOfferDetails(offerToken, new PricingPhases(
                            Collections.singletonList(new PricingPhase(price)))));
        } else {
            mOneTimeOffer = new OneTimePurchaseOfferDetails(price, offerToken);
            mSubscriptionOffers = null;
        }
    }

    public String getProductId() {
        return mProductId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return mOneTimeOffer;
    }

    /** Null for a subscription. */
    public List<OneTimePurchaseOfferDetails> getOneTimePurchaseOfferDetailsList() {
        return mOneTimeOffer == null ? null : Collections.singletonList(mOneTimeOffer);
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return mSubscriptionOffers;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String mFormattedPrice;
        private final String mOfferToken;

        OneTimePurchaseOfferDetails(String formattedPrice, String offerToken) {
            mFormattedPrice = formattedPrice;
            mOfferToken = offerToken;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }

        public String getOfferToken() {
            return mOfferToken;
        }
    }

    public static class SubscriptionOfferDetails {
        private final String mOfferToken;
        private final PricingPhases mPricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            mOfferToken = offerToken;
            mPricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return mOfferToken;
        }

        public PricingPhases getPricingPhases() {
            return mPricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> mPricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            mPricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return mPricingPhaseList;
        }
    }

    public static class PricingPhase {
        private final String mFormattedPrice;

        PricingPhase(String formattedPrice) {
            mFormattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return mFormattedPrice;
        }
    }
}
