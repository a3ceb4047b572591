/*
 * Robolectric tests that drive AdsManager the way the script does, one unit id per ad, with
 * Host.idle() after each call so queued callbacks arrive before the next step. The script calls
 * starting with ENTRY are parsed back into JSON, and sent() filters them by unit id.
 * assertAdMessages and names() compare their callback names in order. Revenue and consent are
 * checked through Adjust log lines, and the test tools through the logs of the AppLovin and
 * MobileAds classes. Banners are found by looking for an AdView among the direct children of the
 * activity's content view.
 */
package com.peltavo.newads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.brilano.AppTest;
import net.brilano.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Interstitial, rewarded and banner ads, consent and test tools, as the script calls AdsManager. */
public class AdsTest extends AppTest {
    /**
     * Each ad callback line is this prefix followed by a JSON object and a closing ')'.
     */
    private static final String ENTRY = "AdsManager.CallbackEntry(";

    /** The ad callbacks the script got for the unit, as JSON, in order. */
    private static List<JSONObject> sent(String unitId) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (String call : script(ENTRY)) {
            // Drops the prefix and the final ')', turning "AdsManager.CallbackEntry({...})" into
            // "{...}".
            JSONObject msg = new JSONObject(call.substring(ENTRY.length(), call.length() - 1));
            if (unitId.equals(msg.getString("unitId"))) {
                found.add(msg);
            }
        }
        return found;
    }

    private static List<String> names(String unitId) throws Exception {
        List<String> names = new ArrayList<String>();
        for (JSONObject msg : sent(unitId)) {
            names.add(msg.getString("callbackName"));
        }
        return names;
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Checks the callback names in order, and checks that every message for the unit carries the
     * channel and adPlatform "android". The channel is used as the failure message.
     */
    private static void assertAdMessages(String unitId, String channel, List<String> expected) throws Exception {
        assertEquals(channel, expected, names(unitId));
        for (JSONObject msg : sent(unitId)) {
            assertEquals(channel, msg.getString("channelName"));
            assertEquals("android", msg.getString("adPlatform"));
        }
    }

    /**
     * True when an Adjust log line starts with the source, the revenue and USD and also names the
     * unit, for example source applovin_max_sdk, revenue 0.008 and unit inter-max.
     */
    private static boolean revenue(String source, String revenue, String unitId) {
        String prefix = "trackAdRevenue(source=" + source + ", revenue=" + revenue + ", currency=USD";
        for (String msg : logs("Adjust")) {
            if (msg.startsWith(prefix) && msg.contains("unit=" + unitId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void interstitialLoadsShowsAndPaysOnMaxAndAdmobMed() throws Exception {
        start();
        // Runs init, load and show for units "inter-max" and "inter-admobMed".
        for (String channel : new String[] {"max", "admobMed"}) {
            String unit = "inter-" + channel;
            AdsManager.initAdChannelAdapter(channel, unit, "", "");
            Host.idle();
            AdsManager.loadAdAdapter(unit);
            Host.idle();
            AdsManager.showAdAdapter(unit);
            Host.idle();
        }
        assertAdMessages("inter-max", "max", Arrays.asList("adDidLoaded", "adShowSucceed", "adPaid", "adClose"));
        // admobMed adds adRecordImpression before adPaid, which puts adPaid at index 3, where
        // adValue is read.
        assertAdMessages("inter-admobMed", "admobMed",
                Arrays.asList("adDidLoaded", "adShowSucceed", "adRecordImpression", "adPaid", "adClose"));
        assertEquals("0.01", sent("inter-admobMed").get(3).getString("adValue"));
        assertTrue(revenue("applovin_max_sdk", "0.008", "inter-max"));
        assertTrue(revenue("admob_sdk", "0.01", "inter-admobMed"));
    }

    @Test
    public void rewardedLoadsShowsRewardsAndPaysOnMaxAndAdmobMed() throws Exception {
        start();
        for (String channel : new String[] {"max", "admobMed"}) {
            String unit = "rv-" + channel;
            AdsManager.initAdRvAdapter(channel, unit, "", "");
            Host.idle();
            AdsManager.loadAdRvAdapter(unit);
            Host.idle();
            AdsManager.showAdRvAdapter(unit);
            Host.idle();
            // For rewarded ads on both channels, adPaid comes before adRvCompleted.
            assertAdMessages(unit, channel,
                    Arrays.asList("adRvDidLoaded", "adRvShowSucceed", "adPaid", "adRvCompleted", "adRvClose"));
        }
        assertTrue(revenue("applovin_max_sdk", "0.012", "rv-max"));
        assertTrue(revenue("admob_sdk", "0.015", "rv-admobMed"));
    }

    @Test
    public void unknownUnitsChannelsAndUnloadedAdsAreReported() throws Exception {
        start();
        // Each unit below must get exactly one message. On "unity", load fails and so does show on
        // a unit that was never set up, both with 10002. Showing a max or admobMed unit right
        // after init, without loading it, fails with not_init.
        AdsManager.initAdChannelAdapter("unity", "err-unity", "", "");
        AdsManager.initAdRvAdapter("unity", "err-rv-unity", "", "");
        Host.idle();
        AdsManager.loadAdAdapter("err-unity");
        AdsManager.showAdAdapter("err-none");
        AdsManager.loadAdRvAdapter("err-rv-unity");
        AdsManager.showAdRvAdapter("err-rv-none");
        for (String channel : new String[] {"max", "admobMed"}) {
            AdsManager.initAdChannelAdapter(channel, "err-early-" + channel, "", "");
            AdsManager.initAdRvAdapter(channel, "err-rv-early-" + channel, "", "");
            Host.idle();
            AdsManager.showAdAdapter("err-early-" + channel);
            AdsManager.showAdRvAdapter("err-rv-early-" + channel);
        }
        Host.idle();
        String[][] expected = {{"err-unity", "adLoadFailed", "10002"}, {"err-none", "adShowFailed", "10002"},
                {"err-rv-unity", "adRvLoadFailed", "10002"}, {"err-rv-none", "adRvShowFailed", "10002"},
                {"err-early-max", "adShowFailed", "not_init"}, {"err-rv-early-max", "adRvShowFailed", "not_init"},
                {"err-early-admobMed", "adShowFailed", "not_init"},
                {"err-rv-early-admobMed", "adRvShowFailed", "not_init"}};
        for (String[] failure : expected) {
            List<JSONObject> msgs = sent(failure[0]);
            assertEquals(failure[0], 1, msgs.size());
            assertEquals(failure[0], failure[1], msgs.get(0).getString("callbackName"));
            assertEquals(failure[0], failure[2], msgs.get(0).getString("extraInfo"));
        }
    }

    /**
     * Looks only at the direct children of the content view and returns null when no AdView is
     * attached there.
     */
    private AdView shownBanner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) {
                return (AdView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void bannerLoadsShowsAndHides() throws Exception {
        start();
        AdsManager.initAdBannerAdpter("admob", "banner-1", "", "");
        Host.idle();
        AdsManager.showAdBannerAdpter("banner-1");
        Host.idle();
        // Showing before loading attaches no banner.
        assertNull("shown before it was loaded", shownBanner());
        AdsManager.loadAdBannerAdpter("banner-1");
        Host.idle();
        assertTrue(names("banner-1").contains("adDidLoaded"));
        // Two rounds check that a hidden banner can be shown again. Hiding detaches it from the
        // content view and leaves the same AdView GONE.
        for (int round = 0; round < 2; round++) {
            AdsManager.showAdBannerAdpter("banner-1");
            Host.idle();
            AdView banner = shownBanner();
            assertEquals(View.VISIBLE, banner.getVisibility());
            AdsManager.hideBannerAdpter("banner-1");
            Host.idle();
            assertNull(shownBanner());
            assertEquals(View.GONE, banner.getVisibility());
        }
    }

    @Test
    public void bannerThatFailsToLoadIsReportedAndLoadsAgain() throws Exception {
        start();
        // Set around init and load only, and cleared in finally so that other tests load normally.
        // While it is set, the unit reports adLoadFailed twice, the second time with
        // ERROR_CODE_NO_FILL.
        System.setProperty("admob.noFill", "true");
        try {
            AdsManager.initAdBannerAdpter("admob", "banner-nofill", "", "");
            Host.idle();
            AdsManager.loadAdBannerAdpter("banner-nofill");
            Host.idle();
        } finally {
            System.clearProperty("admob.noFill");
        }
        assertEquals(Arrays.asList("adLoadFailed", "adLoadFailed"), names("banner-nofill"));
        assertEquals("ERROR_CODE_NO_FILL", sent("banner-nofill").get(1).getString("extraInfo"));
        // Once the property is cleared, loading again lets show attach a visible banner.
        AdsManager.loadAdBannerAdpter("banner-nofill");
        Host.idle();
        AdsManager.showAdBannerAdpter("banner-nofill");
        Host.idle();
        assertEquals(View.VISIBLE, shownBanner().getVisibility());
    }

    /** The UMP stand-in's stored consent. */
    private SharedPreferences prefs() {
        // The consent_status key is present once consent has been gathered and disappears after a
        // reset.
        return activity.getSharedPreferences("UserMessagingPlatform", Context.MODE_PRIVATE);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void firstAdmobMedInitGathersConsentForAdjustAndResetForgetsIt() throws Exception {
        // SpecialSDKWrapper's per-channel init flags outlive the test that set them: make this the first admobMed init
        Field flags = SpecialSDKWrapper.class.getDeclaredField("mInitExtraInfoFlag");
        // The flag map is a private static field, so it is reached by reflection and emptied of
        // its admobMed entry.
        flags.setAccessible(true);
        ((Map<?, ?>) flags.get(null)).remove("admobMed");
        start();
        AdsManager.initAdChannelAdapter("admobMed", "consent-1", "", "");
        Host.idle();
        AdsManager.initAdRvAdapter("admobMed", "consent-2", "", "");
        Host.idle();
        // Keeps the google_dma part of each trackThirdPartySharing line. The two admobMed inits
        // give two entries, the first with eea=0 and the second with eea=1.
        List<String> sharing = new ArrayList<String>();
        for (String msg : logs("Adjust")) {
            if (msg.startsWith("trackThirdPartySharing(")) {
                sharing.add(msg.substring(msg.indexOf("google_dma=")));
            }
        }
        assertEquals(Arrays.asList("google_dma={eea=0, ad_personalization=1, ad_user_data=1}})",
                "google_dma={eea=1, ad_personalization=1, ad_user_data=1}})"), sharing);
        assertTrue(prefs().contains("consent_status"));
        AdsManager.resetConsentInformation();
        Host.idle();
        assertFalse(prefs().contains("consent_status"));
    }

    @Test
    public void consentFlowMediationDebuggerAndAdInspector() throws Exception {
        start();
        // The max consent flow logs one showCmpForExistingUser call, and testAd on max opens the
        // mediation debugger. testAd on admobMed sets the test devices first and then opens the ad
        // inspector.
        AdsManager.showAppLovinConsentFlow("max");
        AdsManager.testAd("max", "");
        AdsManager.testAd("admobMed", "{\"testDevices\":[\"A1\"]}");
        Host.idle();
        AdsManager.testAdInspector("admobMed", "{\"testDevices\":[\"B2\",\"C3\"]}");
        Host.idle();
        assertEquals(Arrays.asList("showCmpForExistingUser(SolitaireJS)"), logs("AppLovinCmpService"));
        assertTrue(logs("AppLovinSdk").contains("showMediationDebugger() initialized=true"));
        List<String> mobileAds = logs("MobileAds");
        assertEquals("setRequestConfiguration(testDeviceIds=[A1])", mobileAds.get(0));
        assertTrue(mobileAds.get(1).startsWith("openAdInspector(testDeviceIds=[A1],"));
        // The second inspector call is the fifth MobileAds log line. The lines between the two
        // calls are not checked.
        assertTrue(mobileAds.get(4).startsWith("openAdInspector(testDeviceIds=[B2, C3],"));
    }
}
