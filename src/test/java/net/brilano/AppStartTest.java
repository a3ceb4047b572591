/*
 * Tests of what the app does while starting and how it handles start-up input. They cover building
 * the config from token.dat, recording the launch time and crash time, handing on the push token,
 * installing Helpshift, passing lifecycle calls down, and routing deep links and opened Parse
 * pushes. Each test either waits with Host.await for work that start-up finishes off the main
 * thread, or starts the activity through the inherited start() and then calls Host.idle. Results
 * are read back from files, shared preferences, ShadowLog lines or recorded script calls. Static
 * launch-notification and listener state is reset around every test so no test sees another's
 * push.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.pn.ZenParsePushBroadcastReceiver;
import com.brilano.tracking.ZenTrackingManager;
import com.peltavo.helpshift.HelpshiftManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.brilano.notification.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends AppTest {
    /**
     * The Robolectric application cast to the app class; the tests use it for its files dir, its
     * preferences and to send broadcasts.
     */
    private final GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();

    @Before
    public void clearLaunchNotification() {
        // The launch notification is static, so it is cleared before each test and a push stored
        // by an earlier test cannot appear here.
        ZNativeUtil.clearLaunchNotification();
    }

    @After
    public void dropListener() {
        // The listener is static too; unregistering it lets the next test start with nobody
        // listening, which the stored-push test relies on.
        ZenParsePushBroadcastReceiver.unregisterListener();
    }

    @Test
    public void configurationComesFromTokenDatOrTheBuiltInTable() throws Exception {
        // The config built during application start, with no token.dat written yet, so it must
        // hold the built-in values and placeholder ids.
        AppConfig config = GameApplication.appConfig;
        assertEquals("f0tdlu", config.adjustEventToken.get("Login"));
        assertEquals("Tripeaks", config.getAppName());
        assertEquals("YOUR_FACEBOOK_APP_ID", config.getFacebookAppId());
        assertEquals("YOUR_ANDROID_PUBLIC_KEY", config.androidPublicKey);

        // The number 42 is written as a JSON number but expected back as the string "42", so every
        // token value ends up as a string.
        write("token.dat", "{\"Login\": \"abc123\",\n \"Level3Achieved\": 42}");
        // createAppConfig reads token.dat again on each call, so the freshly written file takes
        // effect without restarting the app.
        assertEquals(Map.of("Login", "abc123", "Level3Achieved", "42"), app.createAppConfig().adjustEventToken);

        // An empty object, an empty file and a cut-off object each fall back to exactly the table
        // the start-up config holds.
        for (String content : Arrays.asList("{}", "", "{\"Login\": \"x\",")) {
            write("token.dat", content);
            // The content is passed as the assertion message, so a failure shows which input broke
            // the fallback.
            assertEquals(content, config.adjustEventToken, app.createAppConfig().adjustEventToken);
        }
    }

    @Test
    public void launchTimeIsWrittenAtStartAndOverwritten() throws Exception {
        File file = new File(app.getFilesDir(), "launchTime");
        // The file is written off the main thread during start, so the test waits until it has
        // content before parsing it.
        Host.await(() -> file.length() > 0);
        long written = Long.parseLong(read(file));
        // The value must be a millisecond time from the last 60 seconds.
        assertTrue(written <= System.currentTimeMillis() && written > System.currentTimeMillis() - 60000);

        // Twenty nines are beyond the long range, so Long.parseLong would throw on this content;
        // recordLaunchTime must replace it, not extend it.
        write("launchTime", "99999999999999999999");
        long before = System.currentTimeMillis();
        app.recordLaunchTime();
        assertTrue(Long.parseLong(read(file)) >= before);
    }

    @Test
    public void crashHandledByTheCrashReporterWritesCrashLog() throws Exception {
        // Waiting for the init line means start-up has reached crash reporting before the default
        // handler is read.
        Host.await(() -> !logs("CrashReport", "initCrashReport(YOUR_BUGLY_APP_ID, debug=false)").isEmpty());
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        long before = System.currentTimeMillis();
        try {
            // The installed handler is called directly on the test thread; the finally puts the
            // same handler back so later tests see it unchanged.
            installed.uncaughtException(Thread.currentThread(), new IllegalStateException("test crash"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        // crash.log is expected to hold nothing but a millisecond time that falls inside this
        // test's run.
        long time = Long.parseLong(read(new File(app.getFilesDir(), "crash.log")));
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void pushTokenIsHandedOnOnce() {
        // the stand-ins issue the token and the id; the start fetches both
        Host.await(() -> ZNativeUtil.getFirebaseToken().equals(prefs("FirebaseMessaging").getString("token", ""))
                && ZNativeUtil.getFirebaseInstanceId().equals(prefs("FirebaseInstallations").getString("fid", "")));
        assertHandedOnOnce(ZNativeUtil.getFirebaseToken());

        // The service is built through Robolectric so it has a context before onNewToken is
        // called.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("refreshed-token");
        // The same token arrives twice, yet the check below still allows one log line per
        // consumer, so a repeated identical token is not handed on again.
        service.onNewToken("refreshed-token");
        assertEquals("refreshed-token", ZNativeUtil.getFirebaseToken());
        assertHandedOnOnce("refreshed-token");
    }

    @Test
    public void helpshiftIsInstalledAtStart() {
        // The listener line is awaited because Helpshift is set up off the main thread.
        Host.await(() -> !logs("Helpshift", "setHelpshiftEventsListener(com.peltavo.helpshift.HelpshiftListener").isEmpty());
        assertTrue(HelpshiftManager.isInitialized());
        // Exactly one install line, with in-app notifications off, shows Helpshift is installed
        // once per start.
        assertEquals(1, logs("Helpshift", "install(YOUR_HELPSHIFT_APP_ID, YOUR_HELPSHIFT_DOMAIN, {enableInAppNotification=false})").size());
    }

    @Test
    public void lifecycleReachesTheSdkLayer() {
        // setup already resumed the activity once, so the pause and resume below give 1 pause and
        // 2 resumes.
        start();
        controller.pause();
        controller.resume();
        assertEquals(1, logs("ZenSDK", "ZenSDK onPause").size());
        assertEquals(2, logs("ZenSDK", "ZenSDK onResume").size());
        // The full teardown runs here; afterwards AppTest.stopApp finds the activity destroyed and
        // skips its own teardown.
        controller.pause().stop().destroy();
        Host.idle();
        assertEquals(1, logs("zentracking", "FirebaseTrackingProvider.onStop").size());
        // After destroy, the adjust provider is gone and the billing connection has been ended
        // once.
        assertNull(ZenTrackingManager.getInstance().getTrackingProvider("adjust"));
        assertFalse(ZenPaymentChannelManager.isPurchaseServiceValid());
        assertEquals(1, logs("BillingClient", "endConnection()").size());
    }

    @Test
    public void deepLinkAtLaunchReachesTheScript() {
        // The rk parameter becomes a reward-key call, and then the whole query is passed on as
        // JSON, in that order.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://open?rk=gift7&src=mail")));
        assertEquals(Arrays.asList("ZenSDK.openAppByRewardKey(gift7)", "ZenSDK.setUrlParameters({\"rk\":\"gift7\",\"src\":\"mail\"})"),
                script("ZenSDK."));
    }

    @Test
    public void parsePushOpenedWhileNobodyListensBecomesTheLaunchNotification() {
        // With no listener registered, the opened push stores its pnData in preferences and starts
        // an activity.
        app.sendBroadcast(parsePush("{\"pnType\":\"gift\",\"pnData\":\"rk7\"}"));
        Host.idle();
        assertEquals("rk7", prefs(ZenParsePushBroadcastReceiver.SHARED_PREFERENCES_NAME).getString("pnData", null));
        // Starting from the intent the broadcast started turns the stored push into the launch
        // notification and empties the preferences.
        start(shadowOf(app).getNextStartedActivity());
        assertEquals("{\"pnType\":\"gift\",\"pnData\":\"rk7\"}", ZNativeUtil.getLaunchNotification());
        assertTrue(prefs(ZenParsePushBroadcastReceiver.SHARED_PREFERENCES_NAME).getAll().isEmpty());

        // Cleared so the next assertion can only see the second push.
        ZNativeUtil.clearLaunchNotification();
        app.sendBroadcast(parsePush("{\"pnType\":\"news\",\"pnData\":\"n1\"}"));
        Host.idle();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(SolitaireJS.class.getName(), launcher.getComponent().getClassName());
        // The second push reaches the running activity through newIntent rather than a fresh
        // start, and still sets the launch notification.
        controller.newIntent(launcher);
        assertEquals("{\"pnType\":\"news\",\"pnData\":\"n1\"}", ZNativeUtil.getLaunchNotification());
    }

    @Test
    public void parsePushOpenGoesToTheListenerAndIncompleteOnesAreDropped() {
        List<String> opened = new ArrayList<String>();
        ZenParsePushBroadcastReceiver.registerListener((pnType, pnData) -> opened.add(pnType + "/" + pnData));
        // A push without pnData is dropped, so only the complete one reaches the listener, as
        // "gift/rk7".
        app.sendBroadcast(parsePush("{\"pnType\":\"gift\"}"));
        app.sendBroadcast(parsePush("{\"pnType\":\"gift\",\"pnData\":\"rk7\"}"));
        Host.idle();
        assertEquals(Arrays.asList("gift/rk7"), opened);
        ZenParsePushBroadcastReceiver.unregisterListener();
        // Without a listener, an incomplete push neither starts an activity nor stores anything.
        app.sendBroadcast(parsePush("{\"pnType\":\"gift\"}"));
        Host.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(prefs(ZenParsePushBroadcastReceiver.SHARED_PREFERENCES_NAME).getAll().isEmpty());
    }

    /**
     * The token counts as handed on once when Adjust, the app events logger and Helpshift each
     * logged it exactly once.
     */
    private void assertHandedOnOnce(String token) {
        assertEquals(1, logs("Adjust", "setPushToken(" + token + ")").size());
        assertEquals(1, logs("AppEventsLogger", "setPushNotificationsRegistrationId(" + token + ")").size());
        assertEquals(1, logs("Helpshift", "registerPushToken(" + token + ")").size());
    }

    private static Intent parsePush(String data) {
        // The Parse open action, with the push payload under the com.parse.Data extra.
        return new Intent("com.parse.push.intent.OPEN").putExtra("com.parse.Data", data);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void write(String name, String content) throws Exception {
        // Overwrites or creates the named file in the app's files dir as UTF-8.
        Files.write(new File(app.getFilesDir(), name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The log lines of the tag that start with msg. */
    private static List<String> logs(String tag, String msg) {
        List<String> found = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A prefix match, so any text after msg, such as the rest of an argument list, is
            // ignored.
            if (item.msg.startsWith(msg)) {
                found.add(item.msg);
            }
        }
        return found;
    }
}
