// Stand-in for Google Play Billing (com.android.billingclient.api.BillingClient): a client of a local store that
// answers unpaid. startConnection connects OK; product details come from the catalogue JSON file that the system
// property "billing.catalogue" names, e.g.
//   {"coins100": {"type":"inapp","title":"100 Coins","price":"$0.99","description":"A bag of coins"},
//    "vip.sub": {"type":"subs","title":"VIP","price":"$4.99","description":"VIP pass"}}
// (no property: an empty catalogue; "type" defaults to "inapp"); ids not in it, or of another type, come back
// unfetched. While the system property "billing.unavailable" is "true", startConnection answers BILLING_UNAVAILABLE
// (a device without a signed-in Play Store). A purchase flow always ends USER_CANCELED with no purchases. The store
// holds only the purchases that test code adds with addTestPurchase; queryPurchasesAsync lists them by type,
// consumeAsync removes one, acknowledgePurchase marks one acknowledged, and a token the store does not hold is
// ITEM_NOT_OWNED.
// Answers arrive on the main thread; every call is logged with tag "BillingClient".
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final String CATALOGUE_PROPERTY = "billing.catalogue";
    private static final String UNAVAILABLE_PROPERTY = "billing.unavailable";
    // "fff" is Play Billing's PRODUCT_DETAILS feature, which the caller checks by its literal value.
    private static final List<String> SUPPORTED_FEATURES = Arrays.asList(FeatureType.SUBSCRIPTIONS, "fff");

    // The store: purchase token -> purchase, and purchase token -> product type. Only addTestPurchase adds.
    private static final Map<String, Purchase> sPurchases = new LinkedHashMap<>();
    private static final Map<String, String> sPurchaseTypes = new HashMap<>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady = false;
    private boolean mClosed = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is only logged; unlike Play Billing, the client never binds to the Play
        // Store service.
        Log.d(TAG, "newBuilder(" + context + ")");
        return new Builder();
    }

    /**
     * Test hook, the only way a paid purchase gets into the store: productType is ProductType.INAPP or
     * ProductType.SUBS, the type queryPurchasesAsync lists it under.
     */
    public static synchronized void addTestPurchase(String productType, Purchase purchase) {
        Log.d(TAG, "addTestPurchase(" + productType + ", " + purchase.getOriginalJson() + ")");
        sPurchases.put(purchase.getPurchaseToken(), purchase);
        sPurchaseTypes.put(purchase.getPurchaseToken(), productType);
    }

    /** Test hook: empties the store. */
    public static synchronized void clearTestPurchases() {
        Log.d(TAG, "clearTestPurchases()");
        sPurchases.clear();
        sPurchaseTypes.clear();
    }

    public void startConnection(final BillingClientStateListener listener) {
        Log.d(TAG, "startConnection()");
        final boolean unavailable = Boolean.getBoolean(UNAVAILABLE_PROPERTY);
        post(new Runnable() {
            @Override
            public void run() {
                if (mClosed) {
                    Log.d(TAG, "startConnection: client was closed before setup finished");
                    return;
                }
                if (unavailable) {
                    listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is unavailable"));
                    return;
                }
                mReady = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        Log.d(TAG, "endConnection()");
        mReady = false;
        mClosed = true;
    }

    public BillingResult isFeatureSupported(String feature) {
        Log.d(TAG, "isFeatureSupported(" + feature + ")");
        if (!mReady) {
            return disconnected();
        }
        if (SUPPORTED_FEATURES.contains(feature)) {
            return new BillingResult(BillingResponseCode.OK, "");
        }
        return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Unknown feature: " + feature);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        Log.d(TAG, "queryProductDetailsAsync(" + params + ")");
        final List<ProductDetails> details = new ArrayList<>();
        final List<UnfetchedProduct> unfetched = new ArrayList<>();
        BillingResult result;
        if (!mReady) {
            result = disconnected();
        } else {
            // The catalogue file is read again on every query, so edits take effect between calls;
            // Play Billing fetches details from Google Play instead.
            String path = System.getProperty(CATALOGUE_PROPERTY);
            try {
                JSONObject catalogue = path == null || path.isEmpty() ? new JSONObject()
                        : new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
                for (QueryProductDetailsParams.Product product : params.getProductList()) {
                    JSONObject entry = catalogue.optJSONObject(product.getProductId());
                    if (entry != null && entry.optString("type", ProductType.INAPP).equals(product.getProductType())) {
                        details.add(new ProductDetails(product.getProductId(), product.getProductType(), entry));
                    } else {
                        unfetched.add(new UnfetchedProduct(product.getProductId()));
                    }
                }
                result = new BillingResult(BillingResponseCode.OK, "");
            } catch (IOException | JSONException e) {
                Log.e(TAG, "Cannot read the catalogue " + path, e);
                details.clear();
                unfetched.clear();
                result = new BillingResult(BillingResponseCode.ERROR, "Cannot read the catalogue " + path + ": " + e);
            }
        }
        final BillingResult answer = result;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(answer, new QueryProductDetailsResult(details, unfetched));
            }
        });
    }

    /** Returns OK (the flow is shown); the user then cancels, reported to the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen appears and the activity and params are only logged, whereas Play
        // Billing opens its purchase dialog over the activity.
        Log.d(TAG, "launchBillingFlow(" + activity + ", " + params + ")");
        if (!mReady) {
            return disconnected();
        }
        post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "launchBillingFlow: the user canceled");
                mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        Log.d(TAG, "queryPurchasesAsync(" + params.getProductType() + ")");
        final List<Purchase> purchases = new ArrayList<>();
        BillingResult result;
        if (!mReady) {
            result = disconnected();
        } else {
            synchronized (BillingClient.class) {
                for (Purchase purchase : sPurchases.values()) {
                    if (params.getProductType().equals(sPurchaseTypes.get(purchase.getPurchaseToken()))) {
                        purchases.add(purchase);
                    }
                }
            }
            result = new BillingResult(BillingResponseCode.OK, "");
        }
        final BillingResult answer = result;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(answer, purchases);
            }
        });
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        Log.d(TAG, "consumeAsync(" + token + ")");
        BillingResult result;
        if (!mReady) {
            result = disconnected();
        } else {
            synchronized (BillingClient.class) {
                // Consuming only drops the token from this process's static store; nothing reaches
                // Google Play, and the store is gone when the process ends.
                if (sPurchases.remove(token) != null) {
                    sPurchaseTypes.remove(token);
                    result = new BillingResult(BillingResponseCode.OK, "");
                } else {
                    result = notOwned(token);
                }
            }
        }
        final BillingResult answer = result;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(answer, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        String token = params.getPurchaseToken();
        Log.d(TAG, "acknowledgePurchase(" + token + ")");
        BillingResult result;
        if (!mReady) {
            result = disconnected();
        } else {
            synchronized (BillingClient.class) {
                Purchase purchase = sPurchases.get(token);
                if (purchase == null) {
                    result = notOwned(token);
                } else {
                    try {
                        // Acknowledgement is recorded by replacing the stored purchase with one
                        // whose JSON has acknowledged set to true, so later queryPurchasesAsync
                        // answers show it, while Purchase objects already handed out keep the old
                        // JSON.
                        JSONObject json = new JSONObject(purchase.getOriginalJson());
                        json.put("acknowledged", true);
                        sPurchases.put(token, new Purchase(json.toString(), purchase.getSignature()));
                        result = new BillingResult(BillingResponseCode.OK, "");
                    } catch (JSONException e) {
                        result = new BillingResult(BillingResponseCode.ERROR, e.toString());
                    }
                }
            }
        }
        final BillingResult answer = result;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(answer);
            }
        });
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected");
    }

    private static BillingResult notOwned(String token) {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "The store holds no purchase with token " + token);
    }

    /**
     * Only part of Play Billing's codes: for example, SERVICE_UNAVAILABLE and NETWORK_ERROR are
     * not defined here.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The params are only logged, and build() works without this call, whereas Play Billing's
         * build() throws when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            Log.d(TAG, "enablePendingPurchases(" + params + ")");
            return this;
        }

        /**
         * Only logs; nothing reconnects, since in this stub the connection is lost only through
         * endConnection.
         */
        public Builder enableAutoServiceReconnection() {
            Log.d(TAG, "enableAutoServiceReconnection()");
            return this;
        }

        /**
         * Builds even with no listener set, whereas Play Billing's build() throws when no
         * purchases-updated listener was given.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
