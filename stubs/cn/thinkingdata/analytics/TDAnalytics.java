// Stand-in for the ThinkingData analytics SDK (cn.thinkingdata.analytics.TDAnalytics): logs each call with its
// JSON as text, queues the events and user properties, and on flush logs how many it sends.
package cn.thinkingdata.analytics;

import android.util.Log;

import cn.thinkingdata.analytics.model.TDFirstEventModel;

import org.json.JSONObject;

public class TDAnalytics {
    private static final String TAG = "TDAnalytics";

    private static int sQueued = 0;

    public static void login(String accountId) {
        Log.d(TAG, "login(" + accountId + ")");
    }

    public static void track(String eventName, JSONObject properties) {
        Log.d(TAG, "track(" + eventName + ", " + properties + ")");
        queue();
    }

    public static void track(TDFirstEventModel event) {
        Log.d(TAG, "track(first event " + event.getEventName() + ", " + event.getProperties() + ")");
        queue();
    }

    public static void userSet(JSONObject properties) {
        Log.d(TAG, "userSet(" + properties + ")");
        queue();
    }

    public static void userSetOnce(JSONObject properties) {
        Log.d(TAG, "userSetOnce(" + properties + ")");
        queue();
    }

    public static void flush() {
        int sent;
        synchronized (TDAnalytics.class) {
            sent = sQueued;
            sQueued = 0;
        }
        Log.d(TAG, "flush(): " + sent + " records sent");
    }

    private static synchronized void queue() {
        sQueued++;
    }
}
