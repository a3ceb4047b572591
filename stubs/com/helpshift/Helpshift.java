// Stand-in for the Helpshift SDK (com.helpshift.Helpshift): install checks its platform id and domain; showing
// the FAQs or a conversation starts a support session and closeSession ends it (events
// "helpshiftSessionStarted" / "helpshiftSessionEnded"); pushes handled with handlePush count as unread messages
// until the next conversation, and requestUnreadMessageCount reports them ("receivedUnreadMessageCount", "count").
// Events reach the registered HelpshiftEventsListener asynchronously on the main looper.
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Helpshift {
    private static final String TAG = "Helpshift";

    private static boolean sInstalled = false;
    private static HelpshiftEventsListener sListener = null;
    private static boolean sSessionActive = false;
    private static int sUnreadCount = 0;

    public static synchronized void install(Application application, String platformId, String domain,
                                            Map<String, Object> config) {
        Log.d(TAG, "install(" + platformId + ", " + domain + ", " + config + ")");
        // state is kept in memory: an install starts with no listener, session or unread message
        sInstalled = false;
        sListener = null;
        sSessionActive = false;
        sUnreadCount = 0;
        if (platformId == null || platformId.isEmpty() || domain == null || domain.isEmpty()) {
            Log.e(TAG, "install: platform id and domain must not be empty");
            throw new IllegalArgumentException("Helpshift platform id and domain must not be empty");
        }
        sInstalled = true;
    }

    public static synchronized void setHelpshiftEventsListener(HelpshiftEventsListener listener) {
        Log.d(TAG, "setHelpshiftEventsListener(" + listener + ")");
        sListener = listener;
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        Log.d(TAG, "showFAQs(" + activity + ", " + config + ")");
        startSession(false);
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        Log.d(TAG, "showConversation(" + activity + ", " + config + ")");
        startSession(true);
    }

    /** Closes the open support screen, as the user does with back; ends the session. */
    public static void closeSession() {
        Log.d(TAG, "closeSession()");
        synchronized (Helpshift.class) {
            if (!sSessionActive) {
                return;
            }
            sSessionActive = false;
        }
        sendEvent("helpshiftSessionEnded", new HashMap<String, Object>());
    }

    public static void login(Map<String, String> userData) {
        Log.d(TAG, "login(" + userData + ")");
    }

    public static void logout() {
        Log.d(TAG, "logout()");
    }

    public static void registerPushToken(String token) {
        Log.d(TAG, "registerPushToken(" + token + ")");
    }

    public static void handlePush(Map<String, String> data) {
        int unread;
        synchronized (Helpshift.class) {
            unread = ++sUnreadCount;
        }
        Log.d(TAG, "handlePush(" + data + "): unread " + unread);
    }

    public static void requestUnreadMessageCount(boolean shouldFetchFromServer) {
        Map<String, Object> data = new HashMap<>();
        synchronized (Helpshift.class) {
            data.put("count", sUnreadCount);
        }
        Log.d(TAG, "requestUnreadMessageCount(" + shouldFetchFromServer + "): " + data);
        sendEvent("receivedUnreadMessageCount", data);
    }

    private static void startSession(boolean conversation) {
        synchronized (Helpshift.class) {
            if (!sInstalled) {
                Log.e(TAG, "not installed");
                return;
            }
            if (conversation) {
                // the conversation shows the messages, so they are read now
                sUnreadCount = 0;
            }
            if (sSessionActive) {
                return;
            }
            sSessionActive = true;
        }
        sendEvent("helpshiftSessionStarted", new HashMap<String, Object>());
    }

    private static void sendEvent(final String eventName, final Map<String, Object> data) {
        final HelpshiftEventsListener listener;
        synchronized (Helpshift.class) {
            listener = sListener;
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onEventOccurred(eventName, data);
            }
        });
    }
}
