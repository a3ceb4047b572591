/*
 * Tests of the native services the script side uses: device and app info, battery, orientation,
 * network, mail, URLs, rating, clipboard, vibration, dialogs, restart, push reward keys, domain
 * checks, account picker, sharing and Play Games. Every test first starts the activity, then calls
 * the static entry points and checks what came out: started intents, shadow system services, logs
 * or recorded script calls. installApp registers a fake app with a matching filter so implicit
 * intents can resolve, and nextStarted pops the most recently started intent. Host.idle is called
 * wherever the result is posted to a looper.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.brilano.zensdk.ZenSDK;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.prirovik.libzensdkjs.JSZenSystemService;

import java.io.File;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

public class DeviceTest extends AppTest {
    /**
     * The share payload, with a %s slot for the image; the tests fill it with an empty string, an
     * absolute file path or a bare file name.
     */
    private static final String SHARE = "{\"title\":\"T\",\"content\":\"C\",\"url\":\"http://u\",\"image\":\"%s\"}";

    /** An installed app with an activity for the filter. */
    private void installApp(String pkg, IntentFilter filter) throws Exception {
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        // CATEGORY_DEFAULT is added because an implicit activity start only resolves to filters
        // that carry it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    private Intent nextStarted() {
        // Takes the most recent intent started from the application and removes it from the list;
        // null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "land-xhdpi")
    public void deviceAndAppInfo() throws Exception {
        start();
        // Set after start, replacing the id Host wrote, so getUUID must read the current setting.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc123");
        assertEquals("abc123", ZNativeUtil.getUUID());
        // The device id is checked against a fixed value for this ANDROID_ID.
        assertEquals("E99A18C428CB38D5F260853678922E03", ZenSDK.getDeviceId());
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), ZNativeUtil.getGaid());
        assertEquals("1.226374.0", ZNativeUtil.getVersionName());
        assertTrue(ZNativeUtil.isInterfaceLandscape());
        assertEquals(1, JSZenSystemService.getDeviceOrientation());
        assertEquals(100, ZenSDK.getBannerAdHeightInPixels());
        // The app's own package is installed; an unknown package is not.
        assertTrue(ZenSDK.checkPackageInstalled("com.peltavo.tripeaks"));
        assertFalse(ZenSDK.checkPackageInstalled("com.example.absent"));
        assertFalse(ZenSDK.isInSandBoxMode());
        assertTrue(ZNativeUtil.getTotalMemorySize() > 0);
        JSONObject profile = new JSONObject(ZNativeUtil.getHardwareProfile());
        // The hardware profile is JSON; cores must equal the JVM's processor count and hz must be
        // 60.
        assertEquals(Runtime.getRuntime().availableProcessors(), profile.getInt("cores"));
        assertEquals(60, profile.getInt("hz"));
    }

    @Test
    public void batteryOrientationAndNetworkBranches() {
        start();
        // Before any battery broadcast the level reads 50.
        assertEquals(50, JSZenSystemService.getBatteryLevel());
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Level 45 on a scale of 50 is 45 × 100 / 50 = 90 percent.
        assertEquals(90, JSZenSystemService.getBatteryLevel());

        JSZenSystemService.setDeviceOrientation(2);
        // Orientation 2 asks for landscape and 0 for the full sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        JSZenSystemService.setDeviceOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());

        // With the network-state permission denied, the check reports no connection; granting it
        // again gives true.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        assertFalse(ZenSDK.isNetworkConnected());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        assertTrue(ZenSDK.isNetworkConnected());
    }

    @Test
    public void mail() throws Exception {
        start();
        ZNativeUtil.sendEmail("help@example.com", "Feedback", "text");
        // With no app handling mailto, sendEmail shows this toast and starts nothing.
        assertEquals("Couldn't find an email app and account", ShadowToast.getTextOfLatestToast());
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addDataScheme("mailto");
        installApp("com.example.mail", mailto);
        ZNativeUtil.sendEmail("help@example.com", "Feedback", "text");
        // The started intent is a chooser, and the mail intent is inside it under EXTRA_INTENT;
        // the subject gains an Android suffix.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Feedback(Android 957)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        JSZenSystemService.sendMail("{\"address\":\"a@b.c\",\"title\":\"Help\"}");
        Host.idle();
        // A sendMail JSON without a body starts nothing.
        assertNull(nextStarted());
        JSZenSystemService.sendMail("{\"address\":\"a@b.c\",\"title\":\"Help\",\"body\":\"hi\"}");
        Host.idle();
        // With a body, the mail intent is started directly rather than through a chooser, with a
        // mailto data URI.
        mail = nextStarted();
        assertEquals(Uri.parse("mailto:a@b.c"), mail.getData());
        assertEquals("Help(Android 957)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void urlsAndRating() {
        start();
        ZenSDK.openUrl("https://example.com/1");
        JSZenSystemService.openUrl("https://example.com/2");
        ZNativeUtil.goUpdate("https://example.com/3");
        JSZenSystemService.rateApp();
        ZNativeUtil.rateApp();
        Host.idle();
        // Five calls give four intents: one rating call opens the store page, and the other goes
        // through the review flow checked below.
        for (String url : new String[] {"market://details?id=com.peltavo.tripeaks", "https://example.com/3",
                "https://example.com/2", "https://example.com/1"}) { // the latest first
            // Intents have no value equality, so their toUri forms are compared.
            assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).toUri(0), nextStarted().toUri(0));
        }
        assertTrue(ShadowLog.getLogsForTag("ReviewManager").get(1).msg.startsWith("launchReviewFlow("));
    }

    @Test
    public void clipboardAndVibration() {
        start();
        JSZenSystemService.copyToClipboard("copied");
        assertEquals("copied", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        JSZenSystemService.vibrate(0, 0);
        // vibrate(0, 0) vibrates for 30 ms, while vibrate(2, 120) uses the given 120 ms.
        assertEquals(30, vibrator.getMilliseconds());
        JSZenSystemService.vibrate(2, 120);
        assertEquals(120, vibrator.getMilliseconds());
        JSZenSystemService.vibrateWaveform("[100,200,100]", "[128,255,128]", true);
        assertTrue(Arrays.equals(new long[] {100, 200, 100}, vibrator.getPattern()));
        // With repeat true, the pattern repeats from index 0.
        assertEquals(0, vibrator.getRepeat());
    }

    @Test
    public void alertAndRestart() {
        start();
        ZNativeUtil.alert("Title", "Content");
        // The alert is posted to a looper, so idle first, then read the latest dialog; its only
        // button is neutral and reads OK.
        Host.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Content", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());

        ZNativeUtil.restartApp();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SolitaireJS.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The mask checks that both flags are set and ignores any other flags.
        assertEquals(flags, restart.getFlags() & flags);
        // Restarting starts a new task and also kills the process, which Robolectric records
        // instead of doing.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void openPushClaimsRewardKey() throws Exception {
        start();
        assertTrue(ZenSDK.handleOpenPush(new JSONObject("{\"rk\":\"k1\"}")));
        // An empty rk is rejected and sends nothing, so only k1's two calls reach the script.
        assertFalse(ZenSDK.handleOpenPush(new JSONObject("{\"rk\":\"\"}")));
        Host.idle();
        assertEquals(Arrays.asList("ZenSDK.openAppByRewardKey(k1)", "ZenSDK.setUrlParameters({\"rk\":\"k1\"})"),
                script("ZenSDK."));
    }

    @Test
    public void domainCheck() {
        start();
        ZenSDK.checkIsDomainAvailable("localhost");
        ZenSDK.checkIsDomainAvailable("no-such-host.invalid");
        // The lookups run off the looper threads, so wait until both results arrive; containsAll
        // is used because they can arrive in either order.
        Host.await(() -> script("ZenSDK.OnIsDomainAvailable").size() == 2);
        assertTrue(script("ZenSDK.OnIsDomainAvailable").containsAll(Arrays.asList(
                "ZenSDK.OnIsDomainAvailable(localhost, true)", "ZenSDK.OnIsDomainAvailable(no-such-host.invalid, false)")));
    }

    @Test
    public void accountPickerResultAndCancelReachScript() {
        start();
        ZenSDK.tryAccountPicker();
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
        Host.idle();
        ZenSDK.tryAccountPicker();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Host.idle();
        // Both outcomes reach the script: the result code -1 with the chosen name, and 0 with null
        // on cancel.
        assertEquals(Arrays.asList("ZenSDK.OnAccountPickerResult(-1, player@example.com)",
                "ZenSDK.OnAccountPickerResult(0, null)"), script("ZenSDK.OnAccount"));
    }

    @Test
    public void shareReportsTargetCancelAndMissingAuthority() throws Exception {
        start();
        // No app accepts ACTION_SEND yet, so this share reports 1 with "unknown".
        ZenSDK.share(String.format(SHARE, ""));
        Host.idle();
        installApp("com.example.chat", new IntentFilter(Intent.ACTION_SEND, "*/*"));
        // A file path under the app's files dir is shared as a content URI with the package as
        // authority and the file name as path.
        ZenSDK.share(String.format(SHARE, "/data/data/com.peltavo.tripeaks/files/pic.png"));
        Host.idle();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // Title, content and URL are joined with spaces into the shared text.
        assertEquals("T C http://u", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://com.peltavo.tripeaks/pic.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // A bare name is copied to files/sharing/shared_img.png and shared through the
        // fileprovider authority.
        ZenSDK.share(String.format(SHARE, "share.png"));
        Host.idle();
        Uri asset = nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.peltavo.tripeaks.fileprovider/sharing/shared_img.png", asset.toString());
        assertTrue(new File(activity.getFilesDir(), "sharing/shared_img.png").length() > 0);
        // With an empty authority, the share fails with result 1 and a message instead of starting
        // anything.
        ZenSDK.setFileProviderAuthority("");
        ZenSDK.share(String.format(SHARE, ""));
        Host.idle();
        // One result per share, in call order; a successful share reports 0 and the chosen
        // package.
        assertEquals(Arrays.asList("ZenSDK.OnNativeShareResult(1, unknown)", "ZenSDK.OnNativeShareResult(0, com.example.chat)",
                "ZenSDK.OnNativeShareResult(0, com.example.chat)", "ZenSDK.OnNativeShareResult(1, FILE_PROVIDER_AUTHORITY not set)"), script("ZenSDK.OnNativeShare"));
    }

    @Test
    public void playGamesSignInAndAchievements() {
        start();
        GameCenterMan.authenticate();
        Host.idle();
        // Sign-in reports success to the script through a callJS on gameCenterAuthCallback.
        assertEquals(Arrays.asList("ZenSDK.callJS(gameCenterAuthCallback, {\"success\":true})"), script("ZenSDK.callJS(gameCenter"));
        GameCenterMan.unlock("a1");
        GameCenterMan.setSteps("a2", 3);
        GameCenterMan.showAchievements();
        Host.idle();
        // The achievements client logs each call in the order made: unlock first, then setSteps.
        assertEquals("unlock(a1)", ShadowLog.getLogsForTag("AchievementsClient").get(0).msg);
        assertEquals("setSteps(a2, 3)", ShadowLog.getLogsForTag("AchievementsClient").get(1).msg);
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
        // The achievements screen is started for a result with request code 9100.
        assertEquals(9100, screen.requestCode);
    }
}
