package com.brilano.payment;

import com.brilano.paymentsmall.ZenPaymentChannelBase;
import com.brilano.paymentsmall.ZenPaymentChannelConfig;

/**
 * Config of the Google Play Billing channel. publicKey is the app's Play Console licence key
 * (GameApplication.appConfig.androidPublicKey).
 */
public class ZenPaymentChannelConfigGooglePlay extends ZenPaymentChannelConfig {
    public final String publicKey;

    public ZenPaymentChannelConfigGooglePlay(String publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public ZenPaymentChannelBase createChannel() {
        return new ZenPaymentChannelGooglePlay();
    }
}
