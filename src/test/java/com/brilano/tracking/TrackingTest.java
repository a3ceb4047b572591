/*
 * Checks the tracking, analytics, crash-report and remote-config bridges by calling them the way
 * the script would, then reading the lines logged under each library's tag. Remote-config server
 * values come from a temp file named by remoteconfig.server, and an Adjust deferred deep link
 * comes from adjust.deferredDeeplink. Both properties are cleared after each test.
 */
package com.brilano.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.brilano.zensdk.ZenSDK;
import com.peltavo.remoteconfig.RemoteConfigManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.brilano.AppTest;
import net.brilano.GameApplication;
import net.brilano.Host;
import net.brilano.ZNativeUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** ZenTrackingManager with Adjust and Firebase, attribution, ThinkingData, Crashlytics, remote config. */
public class TrackingTest extends AppTest {

    @Before
    public void clearOnceFlags() {
        // RemoteConfigManager applies its settings once per process; each test is a fresh app
        ReflectionHelpers.setStaticField(RemoteConfigManager.class, "inited", false);
    }

    @After
    public void clearProperties() {
        System.clearProperty("remoteconfig.server");
        System.clearProperty("adjust.deferredDeeplink");
    }

    private static List<String> logs(String tag) {
        // Messages only, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }

    private static List<String> adjustEvents() {
        // Keeps only Adjust event lines and leaves out config and parameter lines.
        return logs("Adjust").stream().filter(m -> m.startsWith("trackEvent")).toList();
    }

    private static void serverValues(String json) throws Exception {
        File file = File.createTempFile("remoteconfig", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty("remoteconfig.server", file.getPath());
    }

    /** The script's getAll(handle) and the details of the RemoteConfigGetAll it got back. */
    private static JSONObject getAll(String handle) throws Exception {
        RemoteConfigManager.getAll(handle);
        Host.idle();
        List<String> calls = script("ZenSDK.callJS(RemoteConfigGetAll, ");
        String call = calls.get(calls.size() - 1);
        // Takes the text from the first '{' to the last ')', so ZenSDK.callJS(RemoteConfigGetAll,
        // {"a":"1","callbackHandleId":"h0"}) gives the JSON object.
        JSONObject all = new JSONObject(call.substring(call.indexOf('{'), call.lastIndexOf(')')));
        // The handle is checked and removed, so callers compare only the config values.
        assertEquals(handle, all.remove("callbackHandleId"));
        return all;
    }

    @Test
    public void commonEventsAndPropertiesReachOnlyTheNamedProvider() {
        start();
        ZenTrackingManager tracking = ZenTrackingManager.getInstance();
        // Login is expected to go out under its token, while no_token has none and goes out under
        // its own name.
        tracking.onEventCommonNew("adjust", "Login", "{\"level\":3}");
        tracking.onEventCommonNew("adjust", "no_token", "{\"a\":\"b\"}");
        tracking.onEventCommonNew("firebase", "level_up", "{\"n\":2,\"s\":\"x\",\"f\":1.5,\"b\":true}");
        tracking.setProperty("firebase", "vip", "1");
        assertEquals(List.of("trackEvent(f0tdlu, callbackParams={level=3})", "trackEvent(no_token, callbackParams={a=b})"),
                adjustEvents());
        // Firebase parameters keep their types and are listed sorted by key.
        assertEquals(List.of("logEvent(level_up, {b=true:Boolean, f=1.5:Double, n=2:Integer, s=x:String})",
                "setUserProperty(vip, 1)"), logs("FirebaseAnalytics"));
        // The Firebase user property must not reach Adjust.
        assertFalse(logs("Adjust").stream().anyMatch(m -> m.contains("vip")));
    }

    @Test
    public void fixedEventsUseTheirTokensOrAreDropped() {
        start();
        ZenTrackingManager tracking = ZenTrackingManager.getInstance();
        tracking.onEventPurchase("coins100", "tx-1", 1.5f, "EUR", "s1", "d1");
        tracking.onEventLevelRecord("12", "s1", "d1");
        tracking.onEventSocialLogin("s1", "d1");
        // Only the purchase is tracked while no level or login tokens exist. Its revenue 1.5 is
        // logged in USD although EUR was passed, and currency_code carries EUR.
        assertEquals(List.of("trackEvent(oxrkov, callbackParams={social_user_id=s1, udid=d1, transaction_id=tx-1, "
                + "product_id=coins100, currency_code=EUR}, revenue=1.5 USD)"), adjustEvents());
        // the provider reads the app's own token table, as token.dat would fill it
        GameApplication.appConfig.adjustEventToken.put("level12_achieved", "lvl12t");
        GameApplication.appConfig.adjustEventToken.put("social_login", "soct");
        // With the tokens in place, the same two calls are tracked; subList(1, 3) skips the
        // earlier purchase event.
        tracking.onEventLevelRecord("12", "s1", "d1");
        tracking.onEventSocialLogin("s1", "d1");
        assertEquals(List.of("trackEvent(lvl12t, callbackParams={social_user_id=s1, udid=d1, level_id=12})",
                "trackEvent(soct, callbackParams={social_user_id=s1, udid=d1})"), adjustEvents().subList(1, 3));
    }

    @Test
    public void adidAndAttributionComeFromAdjust() throws Exception {
        start();
        String adid = ZNativeUtil.GetAdId();
        // The advertising id is expected to be 32 lowercase hex digits and the same through both
        // entry points.
        assertTrue(adid.matches("[0-9a-f]{32}"));
        assertEquals(adid, ZenSDK.getAdId());
        // Without a campaign, attribution reports the Organic tracker.
        assertEquals("Organic", new JSONObject(ZNativeUtil.getAdjustTrackInfo()).getString("trackerName"));
    }

    @Test
    public void deferredDeepLinkFromAdjustClaimsItsReward() {
        // Set before start, so the link is handled during startup.
        System.setProperty("adjust.deferredDeeplink", "solitaire://open?rk=gift7&src=adj");
        start();
        // The rk parameter becomes a reward-key open, and all query parameters are passed on as
        // one JSON object.
        assertEquals(List.of("ZenSDK.openAppByRewardKey(gift7)"), script("ZenSDK.openAppByRewardKey"));
        assertEquals(List.of("ZenSDK.setUrlParameters({\"rk\":\"gift7\",\"src\":\"adj\"})"),
                script("ZenSDK.setUrlParameters"));
    }

    @Test
    public void sandboxEnvironmentGoesToAdjustAndShortensTheFetchInterval() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // The key is added to a copy of the metadata Bundle, which then replaces the package's
        // metadata.
        info.metaData = new Bundle(info.metaData);
        info.metaData.putString("GameEnvironment", "sandbox");
        start();
        RemoteConfigManager.init("{\"fetchInterval\":3600}");
        Host.idle();
        assertTrue(logs("Adjust").get(0).contains("environment=sandbox"));
        // In sandbox the minimum fetch interval is 5 seconds instead of the 3600 passed to init.
        assertEquals(List.of("setConfigSettingsAsync(minimumFetchIntervalInSeconds=5)"), logs("FirebaseRemoteConfig"));
    }

    @Test
    public void thinkingDataLoginAndEvents() {
        start();
        // Login writes userId once, then logs in, and also sets ta_account_id as an Adjust global
        // callback parameter.
        ZNativeUtil.loginTDAnalytics("acc1");
        ZNativeUtil.trackTDAnalytics("{\"type\":\"win\",\"createTime\":1700000000000,\"object_detail_array1\":\"[1,2]\"}");
        // This event has no type, so nothing is tracked, which leaves three TD lines in all.
        ZNativeUtil.trackTDAnalytics("{\"createTime\":1}");
        List<String> td = logs("TDAnalytics");
        assertEquals(List.of("userSetOnce({\"userId\":\"acc1\"})", "login(acc1)"), td.subList(0, 2));
        assertTrue(logs("Adjust").contains("addGlobalCallbackParameter(ta_account_id, acc1)"));
        assertEquals(3, td.size());
        // createTime is turned from milliseconds into a date string whose day depends on the time
        // zone, so two days are allowed. The object_detail_array1 string becomes a real JSON
        // array.
        assertTrue(td.get(2), td.get(2).matches("track\\(win, \\{\"type\":\"win\",\"createTime\":\"\\w{3} Nov 1[45] .*2023\","
                + "\"object_detail_array1\":\\[1,2\\]\\}\\)"));
    }

    @Test
    public void thinkingDataVariantsUserPropertiesAndFlush() throws Exception {
        start();
        ZNativeUtil.flushLog();
        ZNativeUtil.trackTDAnalyticsFirst("{\"type\":\"first_win\",\"createTime\":1700000000000}");
        ZNativeUtil.trackTDAnalyticsDic(new JSONObject("{\"type\":\"dic\",\"createTime\":1700000000000}"));
        // No createTime, so the event is logged unchanged.
        ZNativeUtil.trackTDAnalyticsFirstDic(new JSONObject("{\"type\":\"first_dic\"}"));
        ZNativeUtil.userSetTDAnalytics("{\"device_name\":\"p\",\"last_iap_time\":1700000000000}");
        ZNativeUtil.userSetOnceTDAnalytics("{\"first_iap_time\":1700000000000}");
        ZNativeUtil.flushLog();
        List<String> td = logs("TDAnalytics");
        // Seven lines: index 0 is not checked, the five calls fill indexes 1 to 5, and the last
        // flush reports those five records.
        assertEquals(7, td.size());
        assertTrue(td.get(1).startsWith("track(first event first_win, {\"type\":\"first_win\",\"createTime\":\""));
        assertTrue(td.get(2).startsWith("track(dic, {\"type\":\"dic\",\"createTime\":\""));
        assertEquals("track(first event first_dic, {\"type\":\"first_dic\"})", td.get(3));
        // userSet turns last_iap_time into a date string and adds LastLoginTimeDate.
        assertTrue(td.get(4).matches("userSet\\(\\{\"device_name\":\"p\",\"last_iap_time\":\"[^\"]*2023\",\"LastLoginTimeDate\":\"[^\"]+\"\\}\\)"));
        assertTrue(td.get(5).matches("userSetOnce\\(\\{\"first_iap_time\":\"[^\"]*2023\"\\}\\)"));
        assertEquals("flush(): 5 records sent", td.get(6));
    }

    @Test
    public void crashlyticsGetsUserIdKeysAndLog() {
        start();
        ZNativeUtil.bugSetUserId("u42");
        ZNativeUtil.bugSetUserValue("level", "7");
        ZNativeUtil.bugSetLog("game", "started");
        // Crashlytics calls arrive in call order, and the log is written as tag:message.
        assertEquals(List.of("setUserId(u42)", "setCustomKey(level, 7)", "log(game:started)"), logs("FirebaseCrashlytics"));
    }

    @Test
    public void remoteConfigGetAllOverlaysActivatedServerValuesOnDefaults() throws Exception {
        serverValues("{\"b\":\"server\",\"c\":true}");
        start();
        RemoteConfigManager.init("{\"fetchInterval\":3600}");
        // The second init is expected to change nothing: settings are applied once, with 3600.
        RemoteConfigManager.init("{\"fetchInterval\":60}");
        RemoteConfigManager.ensureInitialized();
        RemoteConfigManager.setDefault("{\"a\":1,\"b\":\"x\"}");
        RemoteConfigManager.fetch();
        // Before activate only the defaults show, each value as a string, so 1 becomes "1".
        assertEquals("{\"a\":\"1\",\"b\":\"x\"}", getAll("h0").toString());
        RemoteConfigManager.activate();
        // After activate the server values overlay the defaults: b is replaced, c is added and a
        // is kept.
        assertEquals("{\"a\":\"1\",\"b\":\"server\",\"c\":\"true\"}", getAll("h1").toString());
        List<String> rc = logs("FirebaseRemoteConfig");
        assertEquals(1, rc.stream().filter(m -> m.startsWith("setConfigSettingsAsync")).count());
        assertTrue(rc.contains("setConfigSettingsAsync(minimumFetchIntervalInSeconds=3600)"));
        assertTrue(rc.contains("ensureInitialized()"));
    }

    @Test
    public void fetchThenActivateAppliesAtOnceActivateThenFetchOnTheNextRound() throws Exception {
        serverValues("{\"b\":\"one\"}");
        start();
        // Fetch, then activate, so the server value is visible at once.
        RemoteConfigManager.fetchThenActivate();
        assertEquals("one", getAll("h1").get("b"));
        serverValues("{\"b\":\"two\"}");
        RemoteConfigManager.activateThenFetch();
        // The previously fetched "one" is activated first; "two" is fetched only afterwards.
        assertEquals("one", getAll("h2").get("b"));
        RemoteConfigManager.activateThenFetch();
        // The next round activates the "two" that was fetched last time.
        assertEquals("two", getAll("h3").get("b"));
    }
}
