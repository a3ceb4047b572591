/*
 * Connects a payment channel to Google Play Billing. onCreate builds a BillingClient, and work is
 * queued until the connection reports setup. After that the channel queries product details,
 * launches purchase flows, consumes tokens and lists owned purchases, and reports each result to
 * the ZenPaymentListener as a status code plus a JSON extra string. Public entry points hop to the
 * main thread first, so the connection flags, the pending-request list and the remembered purchase
 * sku are read and written on that one thread. Purchase results all arrive in onPurchasesUpdated,
 * which the store and the internal replay paths both feed; it acknowledges subscriptions and ends
 * the open purchase flow tracked in m_strLastSku. init must run before onCreate, because the
 * client builder uses m_activity and the product cache is created in init.
 */
package com.brilano.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;
import com.google.common.collect.ImmutableList;
import com.brilano.paymentsmall.ZenPaymentChannelBase;
import com.brilano.paymentsmall.ZenPaymentChannelConfig;
import com.brilano.paymentsmall.ZenPaymentListener;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;
import com.brilano.paymentsmall.ZenPaymentSkuData;
import com.brilano.paymentsmall.utils.ReceiptRecords;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The channel is its own PurchasesUpdatedListener: onCreate passes it to the BillingClient
 * builder, so store purchase results call onPurchasesUpdated on this object.
 */
public class ZenPaymentChannelGooglePlay extends ZenPaymentChannelBase implements PurchasesUpdatedListener {
    public static String TAG = "ZenPaymentGooglePlay";
    static final int RC_REQUEST = 999;
    /**
     * A local negative code sent through onReceiveProducts when the feature check in
     * requestProducts answers FEATURE_NOT_SUPPORTED, kept apart from the library's own response
     * codes.
     */
    private static final int ERROR_PLAY_STORE_UPDATE_REQUIRED = -10010;

    protected Activity m_activity;
    protected ZenPaymentListener m_listener;
    protected ZenPaymentChannelConfigGooglePlay m_config;
    protected ReceiptRecords m_receipts = null;

    /**
     * Bound to the main looper, so runOnMainThread can post work from billing callback threads to
     * the thread where the fields below are kept.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Success callbacks waiting for setup. startServiceConnection fills it while setup is not
     * complete. An OK setup drains it in insertion order, and clearPendingOperations drops it
     * after a failed setup or onDestroy.
     */
    private final List<Runnable> mPendingServiceRequests = new ArrayList<>();
    private BillingClient mBillingClient;
    /**
     * Tokens whose consume is still in flight, created lazily by consume. A second consume of the
     * same token is skipped until the response removes it.
     */
    private Set<String> mTokensToBeConsumed;
    /**
     * Set only by an OK setup result and reset by onDestroy. It is volatile so that reads from
     * threads other than the main one see the latest write.
     */
    private volatile boolean mHasCompletedInitialSetup = false;
    private volatile boolean mSubscriptionsSupported = false;
    /**
     * Prevents a second startConnection while one attempt is still waiting for its setup result.
     */
    private boolean mIsConnecting = false;
    /**
     * While true, startServiceConnection runs only the fail callback, and late setup or recovery
     * results are dropped. onCreate clears it before building a new client.
     */
    private boolean mDestroyed = false;

    public ZenPaymentChannelGooglePlay() {
        SetPaymentChannel(10000);
    }

    @Override
    public void init(ZenPaymentChannelConfig config, Activity act, ZenPaymentListener listener) {
        // The cast requires the config to be a ZenPaymentChannelConfigGooglePlay; any other config
        // type throws ClassCastException here.
        m_config = (ZenPaymentChannelConfigGooglePlay) config;
        m_activity = act;
        m_listener = listener;
        m_receipts = new ReceiptRecords(act, "googleplay_receipts");
        // Product details cache keyed by product id. requestProducts fills and reads it, and
        // onDestroy leaves it in place, so cached details survive a reconnect.
        skuAllMap = new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Re-entering on the main thread keeps client creation and the flags it touches on the
        // same thread as every other state change.
        if (!isMainThread()) {
            runOnMainThread(() -> onCreate(savedInstanceState));
            return;
        }

        // A second onCreate while a client exists does nothing. onDestroy nulls the client, so the
        // next onCreate builds a fresh one.
        if (mBillingClient != null) {
            return;
        }

        Log.d(TAG, "Google Play IAP plugin onCreate");
        try {
            mDestroyed = false;
            // Pending purchases are enabled for one-time products. The client is also built with
            // automatic reconnection, which is why the disconnect callback below only logs.
            mBillingClient = BillingClient.newBuilder(m_activity)
                    .setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build())
                    .enableAutoServiceReconnection()
                    .build();
            startServiceConnection();
        } catch (Exception e) {
            // On a build or connect failure the channel marks itself destroyed, so queued work is
            // dropped and later requests fail at once until onCreate runs again with a null
            // client. The error is reported with the same code reconnectService uses.
            mDestroyed = true;
            mIsConnecting = false;
            clearPendingOperations();
            if (mBillingClient != null) {
                mBillingClient.endConnection();
                mBillingClient = null;
            }
            Log.e(TAG, "Error in setup Google InApp Billing", e);
            reportConnectionError(-11001);
        }
    }

    public void startServiceConnection() {
        startServiceConnection(null, null);
    }

    public void startServiceConnection(Runnable executeOnSuccess) {
        startServiceConnection(executeOnSuccess, null);
    }

    /**
     * Runs executeOnSuccess at once if setup is done, otherwise queues it and starts at most one
     * connection attempt. executeOnFail is used only when the channel is destroyed or when this
     * call is the one that starts the attempt; a call made while another attempt is running keeps
     * only its success callback.
     */
    public void startServiceConnection(final Runnable executeOnSuccess, final Runnable executeOnFail) {
        if (!isMainThread()) {
            runOnMainThread(() -> startServiceConnection(executeOnSuccess, executeOnFail));
            return;
        }

        if (mDestroyed) {
            if (executeOnFail != null) {
                executeOnFail.run();
            }
            return;
        }

        // Once setup is done, requests run immediately on the main thread with no further check of
        // the connection.
        if (mHasCompletedInitialSetup) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
            return;
        }

        // The request is queued before the null check, so work requested before onCreate builds
        // the client waits and runs after the first successful setup.
        if (executeOnSuccess != null) {
            mPendingServiceRequests.add(executeOnSuccess);
        }

        if (mBillingClient == null || mIsConnecting) {
            return;
        }

        // Set before startConnection, so any call that arrives before the setup result only queues
        // its callback.
        mIsConnecting = true;
        try {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The setup result is posted to the main thread before any flag changes,
                    // keeping flag updates on one thread.
                    runOnMainThread(() -> handleBillingSetupFinished(billingResult, executeOnFail));
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.w(TAG, "Google Play Billing service disconnected; waiting for automatic reconnection");
                }
            });
        } catch (Exception e) {
            // A synchronous startConnection failure drops everything queued and reports the error,
            // just as a failed setup result would.
            mIsConnecting = false;
            clearPendingOperations();
            Log.e(TAG, "Error connecting to Google Play Billing", e);
            reportConnectionError(-11001);
            if (executeOnFail != null) {
                executeOnFail.run();
            }
        }
    }

    /**
     * An OK result records subscription support, marks setup done and runs the queued requests in
     * order. Any other code drops the queue and reports that response code through onError.
     */
    private void handleBillingSetupFinished(BillingResult billingResult, Runnable executeOnFail) {
        // A result arriving after onDestroy is ignored, so the flags stay as onDestroy left them
        // and no queued work runs.
        if (mDestroyed) {
            return;
        }

        mIsConnecting = false;
        int responseCode = billingResult.getResponseCode();
        Log.d(TAG, "Setup finished. Response code: " + responseCode);

        if (responseCode == BillingResponseCode.OK) {
            // Subscription support is checked once per successful setup, and
            // isSubscriptionsSupported returns this cached answer.
            mSubscriptionsSupported = querySubscriptionsSupported();
            // Set before draining, so a queued request that calls executeServiceRequest again runs
            // immediately instead of being queued onto the list being drained.
            mHasCompletedInitialSetup = true;
            // The loop runs over a copy, and the live list is cleared before it starts. Anything
            // added while the requests run therefore lands on the emptied list without disturbing
            // this loop.
            List<Runnable> pendingRequests = new ArrayList<>(mPendingServiceRequests);
            mPendingServiceRequests.clear();
            for (Runnable request : pendingRequests) {
                request.run();
            }
            return;
        }

        // After a failed setup, queued requests are discarded, not retried; callers must request
        // again after reconnecting.
        clearPendingOperations();
        reportConnectionError(responseCode);
        if (executeOnFail != null) {
            executeOnFail.run();
        }
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * When already on the main thread the runnable runs inline, so the caller's order is kept.
     * Otherwise it is posted and runs later.
     */
    private void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
            return;
        }
        mMainHandler.post(runnable);
    }

    /**
     * Also forgets tokens marked for consumption, so a token can be consumed again after a failed
     * setup or after onDestroy.
     */
    private void clearPendingOperations() {
        mPendingServiceRequests.clear();
        if (mTokensToBeConsumed != null) {
            mTokensToBeConsumed.clear();
        }
    }

    /**
     * Sends a JSON string such as {"type":"connect","errorCode":3} to onError. A JSON failure is
     * only printed, and no error reaches the listener.
     */
    private void reportConnectionError(int errorCode) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("type", "connect");
            obj.put("errorCode", errorCode);
            m_listener.onError(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays owned in-app purchases through onPurchasesUpdated with an OK result made here, so
     * unfinished orders reach onPurchaseFinished again. If the query returns a null list, nothing
     * is reported.
     */
    public void checkOldOrders() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                mBillingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), purchases);
                    }
                });
            }
        });
    }

    /**
     * Routes the request through the connection queue, so it runs only after a successful setup.
     * No fail callback is passed, so the request is silently dropped if setup fails.
     */
    private void executeServiceRequest(final Runnable runnable) {
        if (!isMainThread()) {
            runOnMainThread(() -> executeServiceRequest(runnable));
            return;
        }

        startServiceConnection(runnable);
    }

    /**
     * The price is the one-time offer's formatted price. Failing that, it is the first pricing
     * phase of the first subscription offer, and otherwise an empty string.
     */
    private ZenPaymentSkuData getPaymentSkuData(ProductDetails productDetails) {
        String price = "";

        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
            price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
        } else if (productDetails.getSubscriptionOfferDetails() != null && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
            price = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        }

        return new ZenPaymentSkuData(
                productDetails.getProductId(),
                productDetails.getTitle(),
                price,
                productDetails.getDescription()
        );
    }

    /**
     * Only details returned by a fully successful query are stored here; a response that has any
     * unfetched product caches nothing.
     */
    private HashMap<String, ProductDetails> skuAllMap;


    @Override
    public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }


    @Override
    public void onDestroy() {
        if (!isMainThread()) {
            runOnMainThread(this::onDestroy);
            return;
        }

        // The flags are reset before the connection ends, so setup or recovery results already
        // posted to the main thread see mDestroyed and return.
        mDestroyed = true;
        mIsConnecting = false;
        mHasCompletedInitialSetup = false;
        mSubscriptionsSupported = false;
        // Clearing the remembered sku and the recovery flag means an ITEM_ALREADY_OWNED result
        // after a restart cannot start recovery for a flow that began before onDestroy.
        m_strLastSku = "";
        mIsRecoveringOwnedPurchase = false;
        clearPendingOperations();

        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * The suffix alone decides the product type: "gold.sub" is treated as a subscription, while
     * "gold" and null count as in-app products.
     */
    private boolean isSubscriptionSku(String sku) {
        return sku != null && sku.endsWith(".sub");
    }

    @Override
    public void requestProducts(final String[] productIds, final String extraInfo) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Each product request also replays owned in-app purchases through checkOldOrders.
                // That replay is queued through the same connection path and answers separately
                // through onPurchaseFinished.
                checkOldOrders();

                final List<ZenPaymentSkuData> skuList = new ArrayList<>();
                // The cache answers only when every id is cached. With ids [a, b] and only a
                // cached, both ids are queried again.
                boolean allCached = true;

                // 检查缓存
                for (int i = 0; i < productIds.length; i++) {
                    if (skuAllMap.containsKey(productIds[i])) {
                        ProductDetails productDetails = skuAllMap.get(productIds[i]);
                        skuList.add(getPaymentSkuData(productDetails));
                    } else {
                        allCached = false;
                    }
                }

                // With an empty productIds array nothing is missing, so the listener gets code 0
                // and an empty list.
                if (allCached) {
                    m_listener.onReceiveProducts(0, skuList, "", extraInfo);
                    return;
                }

                // 检查Google Play支持的特性
                BillingResult billingResult = mBillingClient.isFeatureSupported("fff");
                // A FEATURE_NOT_SUPPORTED answer ends the request with
                // ERROR_PLAY_STORE_UPDATE_REQUIRED and passes the store's debug message in place
                // of the JSON extra that the other errors use.
                if (billingResult.getResponseCode() == BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    Log.w(TAG, "ProductDetails is not supported by the installed Google Play Store");
                    m_listener.onReceiveProducts(ERROR_PLAY_STORE_UPDATE_REQUIRED, null, billingResult.getDebugMessage(), extraInfo);
                    return;
                }

                // 检查订阅支持（如果需要）
                if (isSubscriptionSku(productIds[0]) && !isSubscriptionsSupported()) {
                    handleRequestError(-10009, null, extraInfo);
                    return;
                }

                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                for (String productId : productIds) {
                    // Each id gets its own type from its suffix, so a single query can mix INAPP
                    // and SUBS products.
                    String productType = isSubscriptionSku(productId) ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build());
                }

                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
                        // Marked for any response, whether it succeeded or failed.
                        mReceivedProducts = true;
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            // Any unfetched id fails the whole request, even when other products
                            // came back, and nothing from this response is cached.
                            if (!queryProductDetailsResult.getUnfetchedProductList().isEmpty()) {
                                handleRequestError(0, queryProductDetailsResult.getUnfetchedProductList(), extraInfo);
                                return;
                            }

                            List<ZenPaymentSkuData> skuList = new ArrayList<>();
                            for (ProductDetails productDetails : queryProductDetailsResult.getProductDetailsList()) {
                                skuList.add(getPaymentSkuData(productDetails));
                                skuAllMap.put(productDetails.getProductId(), productDetails);
                            }

                            m_listener.onReceiveProducts(0, skuList, "", extraInfo);
                        } else {
                            handleRequestError(billingResult.getResponseCode(), null, extraInfo);
                        }
                    }
                });
            }
        });
    }


    /**
     * Reports failure code 1 through onReceiveProducts. A nonzero code gives the extra
     * {"errorCode":n}; code 0 with unfetched product "gem" gives {"failedProducts":["gem"]}. Code
     * 0 with no unfetched products reports nothing at all.
     */
    private void handleRequestError(int errorCode, List<UnfetchedProduct> unfetchedProducts, String extraInfo) {
        boolean hasUnfetchedProducts = unfetchedProducts != null && !unfetchedProducts.isEmpty();
        if (errorCode == 0 && !hasUnfetchedProducts) {
            return;
        }

        JSONObject extraJson = new JSONObject();
        try {
            if (errorCode != 0) {
                extraJson.put("errorCode", errorCode);
            } else {
                List<String> productIds = new ArrayList<>();
                for (UnfetchedProduct unfetchedProduct : unfetchedProducts) {
                    productIds.add(unfetchedProduct.getProductId());
                }
                extraJson.put("failedProducts", new JSONArray(productIds));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        m_listener.onReceiveProducts(1, null, extraJson.toString(), extraInfo);
    }

    @Override
    public void purchase(final String productId) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                try {
                    // Remembered before the query, so an ITEM_ALREADY_OWNED result in
                    // onPurchasesUpdated can recover this sku. Each failure path below clears it
                    // through clearLastPurchaseSku.
                    m_strLastSku = productId;

                    String productType;

                    boolean isSub = isSubscriptionSku(productId);
                    if (isSub) {
                        // The thrown exception lands in the outer catch, which reports -10001 with
                        // sub error type 1.
                        if (!isSubscriptionsSupported()) {
                            throw new Exception("can't support subscription");
                        }
                        productType = BillingClient.ProductType.SUBS;
                    } else {
                        productType = BillingClient.ProductType.INAPP;
                    }

                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(
                                            ImmutableList.of(
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId(productId)
                                                            .setProductType(productType)
                                                            .build()))
                                    .build();

                    mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                            new ProductDetailsResponseListener() {
                                public void onProductDetailsResponse(BillingResult billingResult,
                                                                     QueryProductDetailsResult productDetailsResult) {

                                    try {
                                        int responseCode = billingResult.getResponseCode();
                                        // A failed query reports the store's own response code,
                                        // with sub error type 1.
                                        if (responseCode != BillingResponseCode.OK) {
                                            Log.w(TAG, "Failed to query product before purchase. sku: "
                                                    + productId + ", responseCode: " + responseCode
                                                    + ", message: " + billingResult.getDebugMessage());
                                            clearLastPurchaseSku(productId);
                                            handlePurchaseError(responseCode, 1,
                                                    CreatePurchaseOnlyId(productId));
                                            return;
                                        }

                                        List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
                                        // An empty details list is reported as ITEM_UNAVAILABLE
                                        // even though the store answered OK.
                                        if (productDetailsList == null || productDetailsList.isEmpty()) {
                                            int unfetchedCount = productDetailsResult.getUnfetchedProductList().size();
                                            Log.w(TAG, "No product details available before purchase. sku: "
                                                    + productId + ", unfetchedCount: " + unfetchedCount);
                                            clearLastPurchaseSku(productId);
                                            handlePurchaseError(BillingResponseCode.ITEM_UNAVAILABLE,
                                                    1, CreatePurchaseOnlyId(productId));
                                            return;
                                        }

                                        ProductDetails productDetails = productDetailsList.get(0);
                                        // The offer token stays empty when no offer is listed. For
                                        // both subscriptions and one-time products, the first
                                        // offer in the list is used.
                                        String offerToken = "";

                                        if (isSub) {
                                            List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                                            if (offerDetails != null && !offerDetails.isEmpty()) {
                                                offerToken = offerDetails.get(0).getOfferToken();
                                            }
                                        } else {
                                            List<ProductDetails.OneTimePurchaseOfferDetails> offerDetails = productDetails.getOneTimePurchaseOfferDetailsList();
                                            if (offerDetails != null && !offerDetails.isEmpty()) {
                                                offerToken = offerDetails.get(0).getOfferToken();
                                            }
                                        }

                                        ImmutableList productDetailsParamsList =
                                                ImmutableList.of(
                                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                .setProductDetails(productDetails)
                                                                .setOfferToken(offerToken)
                                                                .build()
                                                );

                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setProductDetailsParamsList(productDetailsParamsList)
                                                .build();

                                        // The launch result only says whether the flow started.
                                        // The purchase outcome arrives later through
                                        // onPurchasesUpdated.
                                        BillingResult launchResult = mBillingClient.launchBillingFlow(m_activity, billingFlowParams);

                                        int launchResponseCode = launchResult.getResponseCode();
                                        // When the product is already owned at launch, recovery
                                        // looks up the owned purchase instead of reporting an
                                        // error, and m_strLastSku stays set while it does.
                                        if (launchResponseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
                                            recoverOwnedPurchase(productId);
                                            return;
                                        }

                                        // Every other launch failure is reported as -10002,
                                        // whatever the store code was. An OK launch leaves
                                        // m_strLastSku set for onPurchasesUpdated.
                                        if (launchResponseCode != BillingResponseCode.OK) {
                                            clearLastPurchaseSku(productId);
                                            handlePurchaseError(-10002,
                                                    1,
                                                    CreatePurchaseOnlyId(productId));
                                        }
                                    } catch (Exception e) {
                                        // Exceptions thrown while building or launching the flow,
                                        // including one thrown inside this callback, are reported
                                        // as -10001.
                                        clearLastPurchaseSku(productId);
                                        Log.e(TAG, "Failed to prepare billing flow for sku: " + productId, e);
                                        handlePurchaseError(-10001,
                                                1,
                                                CreatePurchaseOnlyId(productId));
                                    }
                                }
                            });
                } catch (Exception e) {
                    clearLastPurchaseSku(productId);
                    handlePurchaseError(-10001, 1, CreatePurchaseOnlyId(productId));
                }
            }
        });
    }

    @Override
    public void consume(final String purchaseToken) {
        if (!isMainThread()) {
            runOnMainThread(() -> consume(purchaseToken));
            return;
        }

        // The token set is created on first use. A token still waiting for its consume response is
        // skipped with no listener callback at all.
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            // Token was already scheduled to be consumed, skip...
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // Mark this token for consumption
        mTokensToBeConsumed.add(purchaseToken);

        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                int response = billingResult.getResponseCode();

                // The mark is removed on success and on failure, so a failed consume can be
                // retried with the same token.
                mTokensToBeConsumed.remove(purchaseToken);

                // Success reports code 0 with an empty extra. Failure reports code 1 with
                // {"errorCode":n}.
                if (response == BillingResponseCode.OK) {
                    m_listener.onConsume(0, "");
                } else {
                    JSONObject extraJson = new JSONObject();
                    try {
                        extraJson.put("errorCode", response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    m_listener.onConsume(1, extraJson.toString());
                }
            }
        };

        // The consume is queued through the connection, so a call made before setup waits. If
        // setup fails, clearPendingOperations drops both the request and the token mark.
        executeServiceRequest(new Runnable() {
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        });
    }

    /**
     * Set whenever a product details response arrives in requestProducts.
     */
    protected boolean mReceivedProducts = false;
    /**
     * Sku of the purchase flow in progress, or empty when there is none. purchase sets it;
     * clearLastPurchaseSku, the error branch of onPurchasesUpdated and onDestroy clear it.
     */
    protected String m_strLastSku = "";
    /**
     * Allows one owned-purchase lookup at a time; recoverOwnedPurchase ignores a second call while
     * a lookup is in flight.
     */
    private boolean mIsRecoveringOwnedPurchase = false;

    @Override
    public void getUnverifiedReceiptList() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // In-app and subscription purchases are queried separately and answered through
                // onGetUnverifiedReceiptList and onGetSubscriptionList. Nothing here orders the
                // two callbacks.
                PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        List<ZenPaymentPurchaseData> purchaseList = new ArrayList<>();
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                            if (!purchases.isEmpty()) {
                                for (int i = 0; i < purchases.size(); i++) {
                                    // Pending purchases are left out; only PURCHASED ones are
                                    // returned.
                                    if (purchases.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        purchaseList.add(CreatePurchase(purchases.get(i)));
                                    }
                                }
                            }
                            // Success with no purchases still calls back with an empty list.
                            // Failure passes null and {"errorCode":n}.
                            m_listener.onGetUnverifiedReceiptList(purchaseList, "");
                        } else {
                            JSONObject extraJson = new JSONObject();
                            try {
                                extraJson.put("errorCode", billingResult.getResponseCode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            m_listener.onGetUnverifiedReceiptList(null, extraJson.toString());
                        }
                    }
                };
                mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(), purchasesResponseListener);
                // The subscription query runs only when the setup check found subscription
                // support; otherwise onGetSubscriptionList is never called.
                if (isSubscriptionsSupported()) {
                    PurchasesResponseListener subResponseListener = new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            List<ZenPaymentPurchaseData> purchaseList = new ArrayList<>();
                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                if (purchases != null && !purchases.isEmpty()) {
                                    for (int i = 0; i < purchases.size(); i++) {
                                        if (purchases.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            // Unacknowledged subscriptions are acknowledged here
                                            // as well as in onPurchasesUpdated. The purchase is
                                            // listed at once without waiting for the
                                            // acknowledgement, and a failed acknowledgement is not
                                            // reported.
                                            if (!purchases.get(i).isAcknowledged()) {
                                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                        AcknowledgePurchaseParams.newBuilder()
                                                                .setPurchaseToken(purchases.get(i).getPurchaseToken())
                                                                .build();
                                                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                                        new AcknowledgePurchaseResponseListener() {
                                                            @Override
                                                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                                // 处理确认结果
                                                                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                                                    // 确认成功
                                                                    ZenLog.print(TAG,"购买订阅确认成功");
                                                                }
                                                            }
                                                        });
                                            }
                                            purchaseList.add(CreatePurchase(purchases.get(i)));
                                        }
                                    }
                                }
                                m_listener.onGetSubscriptionList(purchaseList, "");
                            } else {
                                JSONObject extraJson = new JSONObject();
                                try {
                                    extraJson.put("errorCode", billingResult.getResponseCode());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // On failure the subscription path passes the empty list, where
                                // the in-app path passes null.
                                m_listener.onGetSubscriptionList(purchaseList, extraJson.toString());
                            }
                        }
                    };
                    mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),subResponseListener);
                }
            }
        });
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public ZenPaymentChannelConfig getConfig() {
        return m_config;
    }

    @Override
    public String getPaymentChannelName() {
        return "GooglePlay";
    }

    private ZenPaymentPurchaseData CreatePurchase(Purchase purchase) {
        return new PurchaseDataGooglePlay(purchase);
    }

    /**
     * Purchase data carrying only a product id, used for error reports where no Purchase object
     * exists.
     */
    private ZenPaymentPurchaseData CreatePurchaseOnlyId(String productId) {
        return new PurchaseDataGooglePlay(productId);
    }

    /**
     * Handles ITEM_ALREADY_OWNED by querying owned purchases of the sku's type. A PURCHASED match
     * is replayed as a success. A PENDING match is reported as ITEM_ALREADY_OWNED with sub type 1
     * and that purchase. With no match, the code is the same but sub type 0.
     */
    private void recoverOwnedPurchase(final String productId) {
        // With no sku there is nothing to look up, so the error is reported straight away with an
        // empty product id.
        if (productId == null || productId.isEmpty()) {
            handlePurchaseError(BillingResponseCode.ITEM_ALREADY_OWNED,
                    0, CreatePurchaseOnlyId(""));
            return;
        }
        // A lookup already in flight absorbs this call; no second query or callback is made.
        if (mIsRecoveringOwnedPurchase) {
            return;
        }

        mIsRecoveringOwnedPurchase = true;
        Log.i(TAG, "Querying owned purchase for sku: " + productId);

        String productType = isSubscriptionSku(productId) ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build();
        try {
            mBillingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult,
                                                     List<Purchase> purchases) {
                    // The result is handled on the main thread, where the flags and m_strLastSku
                    // are kept.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // After onDestroy the result is dropped; onDestroy has already cleared
                            // the recovery flag.
                            if (mDestroyed) {
                                return;
                            }

                            mIsRecoveringOwnedPurchase = false;
                            int responseCode = billingResult.getResponseCode();
                            if (responseCode != BillingResponseCode.OK) {
                                Log.w(TAG, "Failed to query owned purchase: " + billingResult.getDebugMessage());
                                clearLastPurchaseSku(productId);
                                handlePurchaseError(responseCode, 1, CreatePurchaseOnlyId(productId));
                                return;
                            }

                            Purchase purchaseInProgress = null;
                            // The first PURCHASED purchase that lists the sku wins. The first
                            // PENDING one is kept only as a fallback: for [pending A, purchased
                            // A], the purchased one is replayed.
                            for (Purchase purchase : purchases) {
                                if (!purchase.getProducts().contains(productId)) {
                                    continue;
                                }

                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    Log.i(TAG, "Recovered owned purchase for sku: " + productId);
                                    BillingResult result = BillingResult.newBuilder()
                                            .setResponseCode(BillingResponseCode.OK)
                                            .build();
                                    // The replay goes through onPurchasesUpdated, whose loop
                                    // clears m_strLastSku because this purchase lists the
                                    // remembered sku.
                                    onPurchasesUpdated(result, ImmutableList.of(purchase));
                                    return;
                                }

                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING
                                        && purchaseInProgress == null) {
                                    purchaseInProgress = purchase;
                                }
                            }

                            if (purchaseInProgress != null) {
                                Log.w(TAG, "Owned purchase is still pending for sku: " + productId);
                                clearLastPurchaseSku(productId);
                                handlePurchaseError(BillingResponseCode.ITEM_ALREADY_OWNED, 1,
                                        CreatePurchase(purchaseInProgress));
                                return;
                            }

                            Log.w(TAG, "No recoverable owned purchase found for sku: " + productId);
                            clearLastPurchaseSku(productId);
                            handlePurchaseError(BillingResponseCode.ITEM_ALREADY_OWNED,
                                    0, CreatePurchaseOnlyId(productId));
                        }
                    });
                }
            });
        } catch (Exception e) {
            // If the query throws synchronously, the flag is cleared so a later ITEM_ALREADY_OWNED
            // can start a new lookup.
            mIsRecoveringOwnedPurchase = false;
            clearLastPurchaseSku(productId);
            Log.e(TAG, "Failed to query owned purchase", e);
            handlePurchaseError(-10001, 1,
                    CreatePurchaseOnlyId(productId));
        }
    }

    /**
     * Clears only on a match: with m_strLastSku "gem", a call for "gold" leaves "gem" in place.
     */
    private void clearLastPurchaseSku(String productId) {
        if (productId != null && productId.equals(m_strLastSku)) {
            m_strLastSku = "";
        }
    }

    private ZenPaymentPurchaseData CreatePurchaseFromRecord(PurchaseHistoryRecord purchase) {
        return new PurchaseDataGooglePlay(purchase);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Store results and internal replays all land here. Moving to the main thread keeps
        // m_strLastSku and the recovery flag on one thread.
        if (!isMainThread()) {
            runOnMainThread(() -> onPurchasesUpdated(billingResult, purchases));
            return;
        }

        int responseCode = billingResult.getResponseCode();

        // An OK result with a null list reports nothing.
        if (responseCode == BillingResponseCode.OK && purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                // Only PURCHASED entries reach onPurchaseFinished. A PENDING entry gets no
                // callback but still clears a matching remembered sku in the loop below.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (purchase.getProducts().size() > 0) {
                        // A subscription is recognised from the first product id only. It is
                        // acknowledged without waiting, and onPurchaseFinished fires with code 0
                        // whatever the acknowledgement result.
                        if (isSubscriptionSku(purchase.getProducts().get(0))) {
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                        new AcknowledgePurchaseResponseListener() {
                                            @Override
                                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                // 处理确认结果
                                                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                                    // 确认成功
                                                    ZenLog.print(TAG,"购买订阅确认成功");
                                                }
                                            }
                                        });
                            }
                        }
                    }
                    m_listener.onPurchaseFinished(0, CreatePurchase(purchase), "");
                }
                // Only a result for the remembered sku ends it; old orders re-fed by
                // checkOldOrders leave an open purchase flow's sku in place.
                for (String productId : purchase.getProducts()) {
                    clearLastPurchaseSku(productId);
                }
            }
        } else if (responseCode == BillingResponseCode.ITEM_ALREADY_OWNED && !m_strLastSku.isEmpty()) {
            recoverOwnedPurchase(m_strLastSku);
        } else {
            // Any other result, USER_CANCELED included, ends the open flow by clearing the
            // remembered sku.
            m_strLastSku = "";
            // Handle error
            if (purchases != null) {
                for (int i = 0; i < purchases.size(); i++) {
                    handlePurchaseError(responseCode, 1, CreatePurchase(purchases.get(i)));
                }
            } else {
                handlePurchaseError(responseCode, 0, CreatePurchase(null));
            }
        }
    }

    /**
     * The error code goes both to onPurchaseFinished and into the extra. For example, code 7 with
     * sub type 1 gives {"subErrType":1,"errorCode":7}.
     */
    private void handlePurchaseError(int errorCode, int subErrorType, ZenPaymentPurchaseData data) {
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("subErrType", subErrorType);
            extraJson.put("errorCode", errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_listener.onPurchaseFinished(errorCode, data, extraJson.toString());
    }

    /**
     * True only after a successful setup and until onDestroy. A later service disconnect only
     * logs, so it leaves this true.
     */
    @Override
    public boolean isPurchaseServiceValid() {
        return mHasCompletedInitialSetup;
    }

    /**
     * Starts a connection only when setup is not complete and no attempt is running; after
     * onDestroy it does nothing. Connection failures are reported inside startServiceConnection,
     * so this catch covers only exceptions that escape it.
     */
    @Override
    public void reconnectService() {
        try {
            startServiceConnection(null);
        } catch (Exception e) {
            Log.e(TAG, "Error in reconnect Google InApp Billing: " + e.getMessage());
            e.printStackTrace();
            try {
                JSONObject obj = new JSONObject();
                obj.put("type", "connect");
                obj.put("errorCode", -11001);
                m_listener.onError(obj.toString());
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean isSubscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    /**
     * Query Google Play Billing for subscription capability.
     */
    private boolean querySubscriptionsSupported() {
        if (mBillingClient == null) {
            return false;
        }

        int responseCode;
        try {
            BillingResult result = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            responseCode = result.getResponseCode();
            if (responseCode != BillingResponseCode.OK) {
                Log.w(TAG, "areSubscriptionsSupported() got an error response: "
                        + responseCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Any non-OK code, or an exception from the feature check, counts as no subscription
        // support.
        return responseCode == BillingResponseCode.OK;
    }
}
