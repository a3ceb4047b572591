/*
 * Handles Parse push notifications: receiving and dismissing only log and then defer to the Parse
 * base receiver, while opening a notification reads pnType and pnData from the Parse JSON payload
 * in the intent extras. A valid pair goes to the statically registered listener if there is one.
 * Otherwise it is written to private shared preferences and the app's activity is launched. The
 * two instance fields hold the pair only during one onPushOpen call: setPushNotificationInfo fills
 * them and unsetPushNotificationInfo clears them at the end.
 */
package com.brilano.pn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;
import com.brilano.zensdk.ZenLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenParsePushBroadcastReceiver extends ParsePushBroadcastReceiver
{
    public static final String SHARED_PREFERENCES_NAME = "com.brilano.pn.ZenParsePushBroadcastReceiver.sharedPreferences";
    public static final String PN_TYPE_KEY_NAME = "pnType";
    public static final String PN_DATA_KEY_NAME = "pnData";

    /**
     * Static, so every receiver instance delivers to the same listener; registering again replaces
     * the previous one, and null means the preferences-and-launch path is used.
     */
    private static ZenParsePushBroadcastReceiverListener m_listener = null;
    public static void registerListener(ZenParsePushBroadcastReceiverListener listener)
    {
        m_listener = listener;
    }
    public static void unregisterListener()
    {
        m_listener = null;
    }

    private static String TAG = "ZenParsePushBroadcastReceiver";
    /**
     * Scratch state for one onPushOpen call; both stay null unless the payload carried both keys.
     */
    private String m_pnType = null;
    private String m_pnData = null;

    @Override
    protected void onPushReceive(Context context, Intent intent)
    {
        ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushReceive is called.");

        super.onPushReceive(context, intent);
    }

    @Override
    protected void onPushDismiss(Context context, Intent intent)
    {
        ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushDismiss is called.");

        super.onPushDismiss(context, intent);
    }

    @Override
    protected void onPushOpen(Context context, Intent intent)
    {
        ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushOpen is called.");

        setPushNotificationInfo(intent);

        // A payload without both keys is ignored completely: no analytics, no listener call and no
        // activity launch.
        if ((m_pnType == null) || (m_pnData == null))
        {
            ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushOpen: invalid pn info");
            return;
        }

        ParseAnalytics.trackAppOpened(intent);

        if (m_listener != null)
        {
            m_listener.onPushOpen(m_pnType, m_pnData);
        }
        else
        {
            // The pair is stored before the launch so the started activity can read it back under
            // the same key names.
            savePushNotificationInfo(context);

            startMainActivity(context, intent);
        }

        // Resets the scratch fields, because setPushNotificationInfo returns early on missing
        // extras or bad JSON without touching them, and leftover values would then pass the check
        // above.
        unsetPushNotificationInfo();
    }

    private void setPushNotificationInfo(Intent intent)
    {
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;

        // The Parse payload sits under this extra as a JSON string.
        Object parseData = extras.get("com.parse.Data");
        if (parseData == null)
            return;

        JSONObject jsonObj = null;
        try
        {
            jsonObj = new JSONObject(parseData.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if (jsonObj == null)
            return;

        // getString throws when a key is missing; for a payload with pnType "a" but no pnData,
        // m_pnType becomes "a", the second call throws, and the null check below clears both.
        try
        {
            m_pnType = jsonObj.getString(PN_TYPE_KEY_NAME);
            m_pnData = jsonObj.getString(PN_DATA_KEY_NAME);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if ((m_pnType == null) || (m_pnData == null))
        {
            m_pnType = null;
            m_pnData = null;
            return;
        }

        ZenLog.print(TAG, "PN: pnType(" + m_pnType + "), pnData(" + m_pnData + ") is obtained from the intent.");
    }

    private void unsetPushNotificationInfo()
    {
        m_pnType = null;
        m_pnData = null;
    }

    private void savePushNotificationInfo(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(PN_TYPE_KEY_NAME, m_pnType);
        prefsEditor.putString(PN_DATA_KEY_NAME, m_pnData);
        // commit writes synchronously, so the values are persisted before startMainActivity runs.
        prefsEditor.commit();
    }

    private void startMainActivity(Context context, Intent intent)
    {
        // getActivity comes from the Parse base receiver and chooses the activity class to start.
        Class mainActivityClass = getActivity(context, intent);
        Intent activityIntent = new Intent(context, mainActivityClass);

        activityIntent.setAction(Intent.ACTION_MAIN);
        activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is required because a broadcast receiver's context is not an Activity.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ParseAnalytics.trackAppOpenedInBackground(activityIntent);

        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, activityIntent);
    }

    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is dropped silently; otherwise the intent is passed to detectAdClick with
        // the "com.parse" tag before it is started.
        if (intent == null)
            return;

        BrandSafetyUtils.detectAdClick(intent, "com.parse");
        context.startActivity(intent);
    }
}
