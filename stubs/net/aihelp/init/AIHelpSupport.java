// Stand-in for the AIHelp customer-support SDK (net.aihelp.init.AIHelpSupport): init reports to the registered
// OnAIHelpInitializedCallback (success when api key, domain and app id are given); user info, push token,
// language and show are logged; unread polling reports the count of support messages not yet read (0 unless
// addUnreadMessages gave some; showing the support screen reads them). Answers come asynchronously on the main
// looper.
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

public class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";

    private static OnAIHelpInitializedCallback sInitCallback = null;
    private static OnMessageCountArrivedCallback sCountCallback = null;
    private static int sUnreadCount = 0;

    public static void init(Context context, String apiKey, String domainName, String appId, String language) {
        Log.d(TAG, "init(" + context + ", " + apiKey + ", " + domainName + ", " + appId + ", " + language + ")");
        final boolean success = !isEmpty(apiKey) && !isEmpty(domainName) && !isEmpty(appId);
        synchronized (AIHelpSupport.class) {
            // kept in memory: a new init starts with no polling and no unread message
            sCountCallback = null;
            sUnreadCount = 0;
        }
        post(new Runnable() {
            @Override
            public void run() {
                OnAIHelpInitializedCallback callback;
                synchronized (AIHelpSupport.class) {
                    callback = sInitCallback;
                }
                Log.d(TAG, "initialized: " + success);
                if (callback != null) {
                    callback.onAIHelpInitialized(success, success ? "" : "api key, domain and app id are required");
                }
            }
        });
    }

    public static synchronized void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        Log.d(TAG, "setOnAIHelpInitializedCallback(" + callback + ")");
        sInitCallback = callback;
    }

    public static void updateUserInfo(UserConfig userConfig) {
        Log.d(TAG, "updateUserInfo(" + userConfig + ")");
    }

    public static void setPushTokenAndPlatform(String pushToken, PushPlatform platform) {
        Log.d(TAG, "setPushTokenAndPlatform(" + pushToken + ", " + platform + ")");
    }

    public static void updateSDKLanguage(String language) {
        Log.d(TAG, "updateSDKLanguage(" + language + ")");
    }

    public static void show(ApiConfig apiConfig) {
        Log.d(TAG, "show(" + apiConfig + ")");
        setUnreadCount(0);
    }

    public static void startUnreadMessageCountPolling(OnMessageCountArrivedCallback callback) {
        Log.d(TAG, "startUnreadMessageCountPolling()");
        synchronized (AIHelpSupport.class) {
            sCountCallback = callback;
        }
        reportUnreadCount();
    }

    /** Test hook: support staff sent this many messages; a running poll reports the new count. */
    public static void addUnreadMessages(int count) {
        Log.d(TAG, "addUnreadMessages(" + count + ")");
        synchronized (AIHelpSupport.class) {
            sUnreadCount += count;
        }
        reportUnreadCount();
    }

    private static void setUnreadCount(int count) {
        synchronized (AIHelpSupport.class) {
            sUnreadCount = count;
        }
        reportUnreadCount();
    }

    private static void reportUnreadCount() {
        final OnMessageCountArrivedCallback callback;
        final int count;
        synchronized (AIHelpSupport.class) {
            callback = sCountCallback;
            count = sUnreadCount;
        }
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMessageCountArrived(count);
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
