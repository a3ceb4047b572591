/*
 * Robolectric tests of the game's local notifications: a batch scheduled through ZNativeUtil must
 * leave one AlarmManager alarm per entry plus a list of ids in default shared preferences, fired
 * alarms must post notifications, and cancelling must undo all of it. The private helpers read the
 * alarm and notification shadows and the stored ids. scheduleTwo schedules the shared two-entry
 * batch, and fireAll sends every scheduled alarm's PendingIntent as if it were due. Each test
 * calls start() from AppTest first, and the permission tests reach registerNotification2 and
 * isNotificationOpen by reflection.
 */
package net.brilano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/** Local notification batches, AlarmReceiver's notification, cancel, notification permission. */
public class NotificationTest extends AppTest {

    /**
     * Alarms the application's AlarmManager shadow holds right now, read again on each call so a
     * test sees the result of its latest schedule or cancel.
     */
    private static List<ScheduledAlarm> alarms() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /**
     * Raw string stored under the package name + ":alarms"; it is null if nothing was written, and
     * the tests expect array text such as "[1,2]" after scheduling and "[]" after cancelling.
     */
    private static String storedIds() {
        Application app = RuntimeEnvironment.getApplication();
        return PreferenceManager.getDefaultSharedPreferences(app).getString(app.getPackageName() + ":alarms", null);
    }

    /** The script's batch: a one-shot "Daily" (id 1, in 60 s) and a "Weekly" repeating every hour (id 2, in 120 s). */
    private static void scheduleTwo() {
        ZNativeUtil.beginScheduleNotification();
        ZNativeUtil.addNotification(1, 60, "Daily", "Your daily deal");
        ZNativeUtil.addRepeatNotification(2, 120, "Weekly", "Come back", 3600);
        ZNativeUtil.endScheduleNotification();
        Host.idle();
    }

    private static void fireAll() throws Exception {
        // Iterates over a copy so the loop does not depend on whether sending an alarm changes the
        // scheduled list; send() delivers the PendingIntent at once, whatever its trigger time.
        for (ScheduledAlarm alarm : new ArrayList<ScheduledAlarm>(alarms())) {
            alarm.operation.send();
        }
        Host.idle();
    }

    @Test
    public void batchReplacesEarlierAlarmsWithOnePerEntry() {
        start();
        // A first batch with id 9, ended through endScheduleNotificationNew, must be dropped by
        // the later batch, so only two alarms and the ids [1,2] remain.
        ZNativeUtil.beginScheduleNotification();
        ZNativeUtil.addNotification(9, 30, "Old", "old");
        ZNativeUtil.endScheduleNotificationNew();
        // Taken before scheduling, because the expected trigger time is now plus the delay in
        // seconds times 1000, e.g. 60 s gives now + 60000 ms, with 5000 ms of slack for the time
        // the calls take.
        long now = System.currentTimeMillis();
        scheduleTwo();

        List<ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        // The shadow's order is not relied on: the one-shot alarm is the one whose repeat interval
        // is 0.
        ScheduledAlarm once = alarms.get(0).getIntervalMs() == 0 ? alarms.get(0) : alarms.get(1);
        ScheduledAlarm repeat = once == alarms.get(0) ? alarms.get(1) : alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, once.getType());
        assertEquals(now + 60000, once.getTriggerAtMs(), 5000);
        // The 3600 s repeat from scheduleTwo becomes 3600 × 1000 = 3,600,000 ms.
        assertEquals(3600 * 1000L, repeat.getIntervalMs());
        assertEquals(now + 120000, repeat.getTriggerAtMs(), 5000);
        assertEquals("[1,2]", storedIds());
    }

    @Test
    public void firedAlarmsPostNotificationsThatOpenTheGame() throws Exception {
        start();
        scheduleTwo();
        fireAll();

        ShadowNotificationManager manager = notifications();
        assertEquals(2, manager.size());
        assertEquals("Weekly", manager.getNotification(2).extras.getString(Notification.EXTRA_TITLE));
        Notification daily = manager.getNotification(1);
        assertEquals("Daily", daily.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your daily deal", daily.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(GameApplication.appConfig.notificationIconId, daily.getSmallIcon().getResId());
        // The notification's channel must actually exist on the manager, not only be named.
        assertNotNull(manager().getNotificationChannel(daily.getChannelId()));

        // A tap is simulated by sending the content intent, which must start the SolitaireJS
        // activity from the application.
        daily.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SolitaireJS.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void alarmWithoutTitlePostsNothing() {
        start();
        // An alarm broadcast with the right action but no extras, and so no title, must be
        // ignored.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(RuntimeEnvironment.getApplication(), AlarmReceiver.class).setAction("AlarmAction"));
        Host.idle();
        assertEquals(0, notifications().size());
    }

    @Test
    public void cancelAllRemovesAlarmsShownNotificationsAndIds() throws Exception {
        start();
        scheduleTwo();
        fireAll();
        // Cancelling after the notifications are shown must remove them as well as the alarms, and
        // must rewrite the stored ids to "[]" rather than delete the key.
        ZNativeUtil.cancelAllLocalNotificationsNew();
        Host.idle();

        assertTrue(alarms().isEmpty());
        assertEquals(0, notifications().size());
        assertEquals("[]", storedIds());
    }

    @Test
    public void permissionIsAskedOnlyWhileNotGranted() {
        start();
        ShadowActivity shadow = shadowOf(activity);
        shadow.grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ReflectionHelpers.callStaticMethod(ZNativeUtil.class, "registerNotification2");
        assertNull(shadow.getLastRequestedPermission());

        shadow.denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ReflectionHelpers.callStaticMethod(ZNativeUtil.class, "registerNotification2");
        // With the permission granted no request was made; once it is denied, the request asks for
        // POST_NOTIFICATIONS alone with request code 1001.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[] { Manifest.permission.POST_NOTIFICATIONS }, request.requestedPermissions);
        assertEquals(1001, request.requestCode);
    }

    @Test
    public void belowApi33TheNotificationSettingsOpen() {
        start();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is faked to 32, below API 33 where POST_NOTIFICATIONS became a runtime
        // permission, and it is restored in finally so later tests see the real level even if the
        // call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            ReflectionHelpers.callStaticMethod(ZNativeUtil.class, "registerNotification2");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Below API 33, the app's notification settings screen for this package opens instead of a
        // permission request.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void isNotificationOpenFollowsTheSystemSetting() {
        start();
        // isNotificationOpen must follow the manager's enabled flag in both directions.
        notifications().setNotificationsEnabled(false);
        assertFalse(ReflectionHelpers.<Boolean>callStaticMethod(ZNativeUtil.class, "isNotificationOpen"));
        notifications().setNotificationsEnabled(true);
        assertTrue(ReflectionHelpers.<Boolean>callStaticMethod(ZNativeUtil.class, "isNotificationOpen"));
    }
}
