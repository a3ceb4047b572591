package com.brilano.paymentsmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A payment channel (a store). ZenPaymentChannelManager creates it from its config, calls init,
 * passes the activity's lifecycle on, and forwards the script's requests; results go to the
 * ZenPaymentListener given to init.
 */
public abstract class ZenPaymentChannelBase {
    private int m_paymentChannel = 0;

    /**
     * The channel's numeric id (Google Play: 10000).
     */
    public void SetPaymentChannel(int paymentChannel) {
        m_paymentChannel = paymentChannel;
    }

    public int GetPaymentChannel() {
        return m_paymentChannel;
    }

    public abstract void init(ZenPaymentChannelConfig config, Activity act, ZenPaymentListener listener);

    public abstract ZenPaymentChannelConfig getConfig();

    public abstract String getPaymentChannelName();

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract boolean onActivityResult(int requestCode, int responseCode, Intent intent);

    public abstract void onNewIntent(Intent intent);

    public abstract void requestProducts(String[] productIds, String extraInfo);

    public abstract void purchase(String productId);

    public abstract void consume(String purchaseToken);

    public abstract void getUnverifiedReceiptList();

    public abstract void reconnectService();

    public abstract boolean isPurchaseServiceValid();

    public abstract boolean isSubscriptionsSupported();
}
