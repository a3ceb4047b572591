/*
 * Turns each alarm broadcast into a posted notification. onReceive reads the title, the text and a
 * numeric id from string extras, and it drops the broadcast when the title is missing or empty. On
 * API 26 and up it makes sure the channel exists, then builds a notification that opens the game
 * activity when tapped and clears itself. The same id serves as the notification id and as the
 * pending intent's request code, so a later alarm with the same id replaces the earlier
 * notification.
 */
package net.brilano;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Receives the alarms AlarmHelper schedules and posts the local notification they carry:
 * ALARM_TITLE as title, ALARM_TICKER as text, NOTIFICATION_ID (a string) as the notification id.
 * Tapping it opens SolitaireJS. A broadcast without a title posts nothing.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String TAG = "LocalNotification";

    /**
     * Channel of the local notifications (API 26 and up).
     */
    public static final String CHANNEL_ID = "local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("ALARM_TITLE");
        String text = intent.getStringExtra("ALARM_TICKER");
        if (title == null || title.isEmpty()) {
            Log.w(TAG, "alarm without a title, nothing posted");
            return;
        }
        int id = 0;
        // A missing extra also lands in the catch, because Integer.parseInt throws
        // NumberFormatException for null as well as for text such as "abc".
        try {
            id = Integer.parseInt(intent.getStringExtra("NOTIFICATION_ID"));
        } catch (NumberFormatException e) {
            Log.w(TAG, "alarm without a valid NOTIFICATION_ID, posting as id 0");
        }

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Creating a channel that already exists does no harm, so this runs on every alarm; the
        // channel shows the app's label as its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            NotificationChannel channel = NotificationChannelFactory.create(CHANNEL_ID, name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        Intent open = new Intent(context, SolitaireJS.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the id as request code keeps one PendingIntent per id, and FLAG_UPDATE_CURRENT
        // lets a repeated id refresh it. A mutability flag such as FLAG_IMMUTABLE must be set from
        // API 31 on.
        PendingIntent tap = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // The small icon comes from the app config; the text is null when ALARM_TICKER is absent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(GameApplication.appConfig.notificationIconId)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setContentIntent(tap)
                .setAutoCancel(true);
        try {
            manager.notify(id, builder.build());
            Log.i(TAG, "posted notification " + id + ": " + title);
        } catch (SecurityException e) {
            // POST_NOTIFICATIONS not granted (API 33+).
            Log.w(TAG, "notification " + id + " not posted: " + e.getMessage());
        }
    }
}
