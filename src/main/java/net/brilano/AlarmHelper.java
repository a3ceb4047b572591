/*
 * Schedules and cancels local notification alarms that broadcast to AlarmReceiver, and keeps their
 * ids as a JSON array string in default shared preferences under the package name plus ":alarms".
 * Each PendingIntent uses request code id + 1000, so a cancel rebuilds a matching intent from the
 * id alone. scheduleNotification adds ids to the stored list, cancelAlarm removes one, and
 * unScheduleNotification cancels every listed id and then empties the list.
 */
package net.brilano;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

public class AlarmHelper {


    private static final String TAG = "LocalNotification";

    private static final String sTagAlarms = ":alarms";
    /**
     * Offset added to each id to form the request code, e.g. id 5 gives 1005; scheduling and
     * cancelling must use the same offset.
     */
    private final int REQUEST_CODE_BASE = 1000;

    private Context ctx;

    public AlarmHelper(Context context){
        this.ctx = context;
    }

    /**
     * 按照ID取消通知
     */
    public boolean cancelAlarm(int id) {
        // No extras are needed here, since PendingIntent matching ignores extras.
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        intent.setAction("AlarmAction");

        //requestCode非常重要，同一个地方，不能随便设置相同的值，修改代码的时候记得这里也要检查
        PendingIntent pi = PendingIntent.getBroadcast(ctx, id + REQUEST_CODE_BASE, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = getAlarmManager();
        try {
            if (pi != null) {
                am.cancel(pi);
                pi.cancel();
            }
            // The id is dropped from the stored list even if no PendingIntent existed; false comes
            // only from a thrown exception.
            removeAlarmId(id);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 按照ID设置定时，在某一个时刻进行提醒
     */
    public void scheduleNotification(int id, String title, String tip, Calendar time, long repeatIntervalMillis) {
        if (ctx == null) {
            Log.i(TAG, "scheduleNotification one end, context is null.");
            return;
        }
        long timeMillis = time.getTimeInMillis();
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        int hour = time.get(Calendar.HOUR_OF_DAY);
        int minutes = time.get(Calendar.MINUTE);
        intent.setAction("AlarmAction");
        intent.putExtra("ALARM_TITLE", title);
        intent.putExtra("ALARM_TICKER", tip);
        intent.putExtra("NOTIFICATION_ID", String.valueOf(id));
        intent.putExtra("HOUR_OF_DAY", hour);
        intent.putExtra("MINUTES", minutes);
        //标记该通知来自AlarmManager
        intent.putExtra("ISFROM_ALARMMANAGER", true);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        // Reusing an id yields the same PendingIntent, so the new alarm replaces the old one and
        // the extras are updated.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, id + REQUEST_CODE_BASE, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Zero means a one-shot alarm; any other interval repeats inexactly, so the system may
        // shift delivery times.
        if (repeatIntervalMillis == 0) {
            am.set(AlarmManager.RTC_WAKEUP, timeMillis, pi);
        } else {
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeMillis, repeatIntervalMillis, pi);
        }
        saveAlarmId(id);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Log.i(TAG, "scheduled one notification at. " + sdf.format(time.getTime()));
    }

    /**
     * 取消所有通知和定时提醒
     */
    public void unScheduleNotification() {
        Log.i(TAG, "cancel Notification start");
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification the app is showing, not only those raised by these alarms.
        nm.cancelAll();
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ctx, AlarmReceiver.class);
        //只要设置的action一样，就会认为是相同的intent
        intent.setAction("AlarmAction");

        // Only ids recorded through saveAlarmId are reached; a failure on one id is swallowed so
        // the rest still get cancelled.
        for (int id : getAlarmIds()) {
            PendingIntent pi = PendingIntent.getBroadcast(ctx, id + REQUEST_CODE_BASE, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            if (pi != null) {
                try {
                    am.cancel(pi);
                    pi.cancel();
                } catch (Throwable ex) {
                }
            }
        }
        clearIdsInPreferences();
        Log.i(TAG, "cancel Notification done.");
    }

    private void removeAlarmId(int id) {
        List<Integer> list = getAlarmIds();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).intValue() == id) {
                list.remove(i);
            }
        }
        saveIdsInPreferences(list);
    }

    /**
     * Missing key defaults to "[]"; on a parse error the ids read so far are returned, so callers
     * never get null.
     */
    private List<Integer> getAlarmIds() {
        List<Integer> list = new ArrayList<Integer>();
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
            String packageName = ctx.getPackageName();
            String ids = preferences.getString(packageName + sTagAlarms, "[]");
            JSONArray array = new JSONArray(ids);
            for (int i = 0, len = array.length(); i < len; i++) {
                list.add(Integer.valueOf(array.getInt(i)));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    private void saveAlarmId(int id) {
        List<Integer> list = getAlarmIds();
        // Skipping ids already present keeps the list free of duplicates and avoids a needless
        // write.
        if (!list.contains(id)) {
            list.add(Integer.valueOf(id));
            saveIdsInPreferences(list);
        }
    }

    private void saveIdsInPreferences(List<Integer> list) {
        JSONArray array = new JSONArray();
        for (Integer id : list) {
            array.put(id);
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        String packageName = ctx.getPackageName();
        editor.putString(packageName + sTagAlarms, array.toString());
        // apply() writes asynchronously, so the data may not be on disk when this returns.
        editor.apply();
    }

    /**
     * Stores an empty array rather than removing the key, so later reads parse it as no ids.
     */
    private void clearIdsInPreferences() {
        List<Integer> list = new ArrayList<Integer>();
        saveIdsInPreferences(list);
    }
}
