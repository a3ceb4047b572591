/*
 * Drives the Google Play purchase channel through ZenPaymentChannelManager's static calls and
 * checks what reaches the script and the billing client. Each test writes a two-product catalogue
 * to a temporary file named by the billing.catalogue property and starts the activity. It makes
 * its calls on the GL thread and idles the host, then reads the last script callback of a given
 * name and counts BillingClient log lines. Owned purchases are seeded with
 * BillingClient.addTestPurchase, and billing.unavailable makes the connection fail.
 */
package com.brilano.paymentsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.brilano.AppTest;
import net.brilano.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** In-app purchases through ZenPaymentChannelManager and the Google Play channel. */
public class PaymentTest extends AppTest {
    /**
     * One one-time product (inapp) and one subscription (subs), keyed by product id; the tests
     * expect titles, prices and descriptions to come back from here.
     */
    private static final String CATALOGUE = "{\"coins100\":{\"type\":\"inapp\",\"title\":\"100 Coins\",\"price\":\"$0.99\","
            + "\"description\":\"A bag\"},\"vip.sub\":{\"type\":\"subs\",\"title\":\"VIP\",\"price\":\"$4.99\",\"description\":\"Pass\"}}";

    @Before
    public void catalogue() throws Exception {
        File file = File.createTempFile("catalogue", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), CATALOGUE.getBytes("UTF-8"));
        // Runs before each test body, so the billing client started by start() sees this
        // catalogue.
        System.setProperty("billing.catalogue", file.getPath());
    }

    @After
    public void clearProperties() {
        // Both properties are process-wide, so they are cleared after every test to keep them out
        // of the next one.
        System.clearProperty("billing.catalogue");
        System.clearProperty("billing.unavailable");
    }

    /** The script calls the statics on the GL thread. */
    private void fromScript(Runnable call) {
        activity.runOnGLThread(call);
        // Idling runs the posted call, and whatever it posts back, before the asserts read the
        // logs.
        Host.idle();
    }

    /** The arguments of the last call of the callback that reached the script. */
    private static JSONObject last(String callback) throws Exception {
        List<String> calls = script("ZenSDK.callJS(" + callback + ", ");
        String call = calls.get(calls.size() - 1);
        // Cuts the JSON argument out of a logged call. It starts after the first ", " and drops
        // the closing parenthesis, so ZenSDK.callJS(onConsume, {"status":1}) gives {"status":1}.
        return new JSONObject(call.substring(call.indexOf(", ") + 2, call.length() - 1));
    }

    private static int billingLogs(String prefix) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient")) {
            // Counts only the entries whose message starts with the prefix.
            count += item.msg.startsWith(prefix) ? 1 : 0;
        }
        return count;
    }

    private static void storeHolds(String type, String json) throws Exception {
        // Adds a purchase of the given type, inapp or subs, to those the store reports as owned.
        BillingClient.addTestPurchase(type, new Purchase(json, "sig"));
    }

    @Test
    public void productsComeFromTheStoreOnceThenFromTheCache() throws Exception {
        start();
        // The ids go in as a JSON array string. The extra info comes back unchanged as extraInfo,
        // and products keep the requested order.
        fromScript(() -> ZenPaymentChannelManager.requestProducts("[\"coins100\",\"vip.sub\"]", "first"));
        JSONObject answer = last("onReceiveProducts");
        assertEquals(0, answer.getInt("status"));
        assertEquals("first", answer.getString("extraInfo"));
        assertEquals("{\"productId\":\"coins100\",\"title\":\"100 Coins\",\"price\":\"$0.99\",\"description\":\"A bag\"}",
                answer.getJSONArray("products").getJSONObject(0).toString());
        assertEquals("$4.99", answer.getJSONArray("products").getJSONObject(1).getString("price"));

        fromScript(() -> ZenPaymentChannelManager.requestProducts("[\"vip.sub\"]", "second"));
        assertEquals("VIP", last("onReceiveProducts").getJSONArray("products").getJSONObject(0).getString("title"));
        // Only one store query across both requests, because the second was answered from the
        // products the first one cached.
        assertEquals(1, billingLogs("queryProductDetailsAsync"));

        fromScript(() -> ZenPaymentChannelManager.requestProducts("[\"coins100\",\"gems\"]", "third"));
        answer = last("onReceiveProducts");
        assertEquals(1, answer.getInt("status"));
        // One unknown id makes the answer fail with status 1, and the id is listed in
        // failedProducts inside the extra JSON string.
        assertEquals("gems", new JSONObject(answer.getString("extra")).getJSONArray("failedProducts").getString(0));

        // A plain id instead of a JSON array is also reported as status 1.
        fromScript(() -> ZenPaymentChannelManager.requestProducts("coins100", "bad"));
        assertEquals(1, last("onReceiveProducts").getInt("status"));
    }

    @Test
    public void purchaseReportsTheStoresCancelOrAnUnknownProduct() throws Exception {
        start();
        fromScript(() -> ZenPaymentChannelManager.purchase("coins100"));
        // The store is asked to launch the flow, and the store's cancel comes back as status 1
        // with errorCode 1.
        assertEquals(1, billingLogs("launchBillingFlow("));
        JSONObject answer = last("onPurchaseFinished");
        assertEquals(1, answer.getInt("status"));
        assertEquals("{\"subErrType\":0,\"errorCode\":1}", answer.getString("extra"));

        fromScript(() -> ZenPaymentChannelManager.purchase("gems"));
        answer = last("onPurchaseFinished");
        assertEquals(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, answer.getInt("status"));
        assertEquals("{\"subErrType\":1,\"errorCode\":4}", answer.getString("extra"));
        assertEquals("gems", answer.getJSONObject("purchase").getString("productId"));
        // Still only one launch: an id missing from the catalogue is rejected before any flow,
        // with ITEM_UNAVAILABLE, subErrType 1 and the requested productId sent back.
        assertEquals(1, billingLogs("launchBillingFlow("));
    }

    @Test
    public void consumeReportsTheStoresAnswerOncePerToken() throws Exception {
        start();
        fromScript(() -> {
            // Two consumes of the same unknown token in one GL task are expected to give one
            // callback.
            ZenPaymentChannelManager.consume("unknown");
            ZenPaymentChannelManager.consume("unknown");
        });
        assertEquals(1, script("ZenSDK.callJS(onConsume").size());
        assertEquals(1, last("onConsume").getInt("status"));
        assertEquals("{\"errorCode\":8}", last("onConsume").getString("extra"));

        storeHolds("inapp", "{\"productId\":\"coins100\",\"purchaseToken\":\"paid1\"}");
        fromScript(() -> ZenPaymentChannelManager.consume("paid1"));
        assertEquals(0, last("onConsume").getInt("status"));
        // Two consumeAsync calls in all, one for the unknown token and one for paid1, so the
        // repeated unknown token never reached the store.
        assertEquals(2, billingLogs("consumeAsync"));
    }

    @Test
    public void receiptsListPaidPurchasesAndAcknowledgeSubscriptions() throws Exception {
        start();
        fromScript(() -> ZenPaymentChannelManager.getUnverifiedReceiptList());
        assertEquals("[]", last("onGetUnverifiedReceiptList").getJSONArray("purchases").toString());
        assertEquals("[]", last("onGetSubscriptionList").getJSONArray("purchases").toString());

        storeHolds("inapp", "{\"orderId\":\"GPA.1\",\"productId\":\"coins100\",\"purchaseToken\":\"t1\",\"purchaseTime\":5}");
        // A purchase with purchaseState 4 is expected to stay out of the receipt list, which
        // leaves only t1.
        storeHolds("inapp", "{\"productId\":\"coins100\",\"purchaseToken\":\"t2\",\"purchaseState\":4}");
        storeHolds("subs", "{\"productId\":\"vip.sub\",\"purchaseToken\":\"s1\",\"acknowledged\":false}");
        fromScript(() -> ZenPaymentChannelManager.getUnverifiedReceiptList());
        // Asked twice so that the assert below can show the subscription is acknowledged only
        // once.
        fromScript(() -> ZenPaymentChannelManager.getUnverifiedReceiptList());
        // t1 comes back with purchaseState 1 added and its keys in this order; join("") works
        // because exactly one purchase is expected.
        assertEquals("{\"productId\":\"coins100\",\"purchaseToken\":\"t1\",\"orderId\":\"GPA.1\",\"purchaseTime\":5,"
                + "\"purchaseState\":1}", last("onGetUnverifiedReceiptList").getJSONArray("purchases").join(""));
        assertEquals("s1", last("onGetSubscriptionList").getJSONArray("purchases").getJSONObject(0).getString("purchaseToken"));
        assertEquals(1, billingLogs("acknowledgePurchase(s1)"));

        // a product request reports owned one-time purchases again as finished
        fromScript(() -> ZenPaymentChannelManager.requestProducts("[]", ""));
        // Exactly one onPurchaseFinished, and it is for t1, so neither t2 nor the subscription is
        // reported again.
        assertEquals(1, script("ZenSDK.callJS(onPurchaseFinished").size());
        assertEquals("t1", last("onPurchaseFinished").getJSONObject("purchase").getString("purchaseToken"));
    }

    @Test
    public void serviceIsValidAfterStartAndNotAfterDestroy() {
        start();
        assertTrue(ZenPaymentChannelManager.isPurchaseServiceValid());
        assertTrue(ZenPaymentChannelManager.isSubscriptionsSupported());
        // Taking the activity through pause, stop and destroy is expected to end the billing
        // connection.
        controller.pause().stop().destroy();
        assertFalse(ZenPaymentChannelManager.isPurchaseServiceValid());
    }

    @Test
    public void reconnectServiceRecoversAFailedSetup() throws Exception {
        System.setProperty("billing.unavailable", "true");
        start();
        assertFalse(ZenPaymentChannelManager.isPurchaseServiceValid());
        // The failed setup reaches the script as an onError callback whose error names the connect
        // step.
        assertEquals("{\"type\":\"connect\",\"errorCode\":3}", last("onError").getString("error"));

        System.clearProperty("billing.unavailable");
        fromScript(() -> ZenPaymentChannelManager.reconnectService());
        assertTrue(ZenPaymentChannelManager.isPurchaseServiceValid());
    }
}
