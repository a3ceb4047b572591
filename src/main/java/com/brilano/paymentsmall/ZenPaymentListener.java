package com.brilano.paymentsmall;

import java.util.List;

/**
 * Results of a payment channel. A status of 0 is success; extra is "" or a JSON object text with
 * the error details. Lists may be null on errors.
 */
public interface ZenPaymentListener {
    void onReceiveProducts(int status, List<ZenPaymentSkuData> products, String extra, String extraInfo);

    void onPurchaseFinished(int status, ZenPaymentPurchaseData purchase, String extra);

    void onConsume(int status, String extra);

    void onGetUnverifiedReceiptList(List<ZenPaymentPurchaseData> purchases, String extra);

    void onGetSubscriptionList(List<ZenPaymentPurchaseData> purchases, String extra);

    void onError(String error);
}
