/*
 * Checks that start() wires the SDK layer: the Adjust "Login" token in the app config, the adjust
 * and firebase tracking providers, a valid payment service, the "max" ads channel, and the very
 * activity instance held by ZenSDK and SolitaireJS.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.tracking.ZenTrackingManager;
import com.brilano.zensdk.ZenSDK;
import com.peltavo.newads.AdsManager;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void startWiresTheSdkLayer() {
        start();
        assertEquals("f0tdlu", GameApplication.appConfig.adjustEventToken.get("Login"));
        assertNotNull(ZenTrackingManager.getInstance().getTrackingProvider("adjust"));
        assertNotNull(ZenTrackingManager.getInstance().getTrackingProvider("firebase"));
        assertTrue(ZenPaymentChannelManager.isPurchaseServiceValid());
        assertTrue(AdsManager.isChannelInited("max"));
        assertSame(activity, ZenSDK.getActivity());
        assertSame(activity, SolitaireJS.app);
    }
}
