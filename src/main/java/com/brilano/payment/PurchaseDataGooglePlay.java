package com.brilano.payment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.brilano.paymentsmall.ZenPaymentPurchaseData;

import java.util.List;

/**
 * A Google Play purchase for the listener. The product id is the purchase's first product. Built
 * from null (no purchase came back) or from a product id alone, only the known values are set.
 */
public class PurchaseDataGooglePlay extends ZenPaymentPurchaseData {

    public PurchaseDataGooglePlay(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        productId = firstProduct(purchase.getProducts());
        purchaseToken = purchase.getPurchaseToken();
        // Play gives no order id for a pending purchase.
        orderId = purchase.getOrderId() != null ? purchase.getOrderId() : "";
        purchaseTime = purchase.getPurchaseTime();
        purchaseState = purchase.getPurchaseState();
    }

    /**
     * History records are completed purchases and carry no order id.
     */
    public PurchaseDataGooglePlay(PurchaseHistoryRecord record) {
        if (record == null) {
            return;
        }
        productId = firstProduct(record.getProducts());
        purchaseToken = record.getPurchaseToken();
        purchaseTime = record.getPurchaseTime();
        purchaseState = Purchase.PurchaseState.PURCHASED;
    }

    public PurchaseDataGooglePlay(String productId) {
        this.productId = productId != null ? productId : "";
    }

    private static String firstProduct(List<String> products) {
        return products != null && !products.isEmpty() ? products.get(0) : "";
    }
}
