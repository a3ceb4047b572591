// Stand-in for the Parse SDK's push receiver (com.parse.ParsePushBroadcastReceiver): a BroadcastReceiver that
// dispatches the Parse push actions RECEIVE / OPEN / DELETE to onPushReceive / onPushOpen / onPushDismiss;
// getActivity gives the app's launcher activity.
package com.parse;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ParsePushBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ParsePushBroadcastReceiver";
    private static final String ACTION_PUSH_RECEIVE = "com.parse.push.intent.RECEIVE";
    private static final String ACTION_PUSH_OPEN = "com.parse.push.intent.OPEN";
    private static final String ACTION_PUSH_DELETE = "com.parse.push.intent.DELETE";
    private static final String KEY_PUSH_DATA = "com.parse.Data";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive(" + action + ")");
        if (ACTION_PUSH_RECEIVE.equals(action)) {
            onPushReceive(context, intent);
        } else if (ACTION_PUSH_OPEN.equals(action)) {
            onPushOpen(context, intent);
        } else if (ACTION_PUSH_DELETE.equals(action)) {
            onPushDismiss(context, intent);
        }
    }

    /**
     * Only logs the com.parse.Data payload in this stub, unlike the Parse SDK, whose version
     * builds and shows a notification for the push.
     */
    protected void onPushReceive(Context context, Intent intent) {
        Log.d(TAG, "onPushReceive(" + intent.getStringExtra(KEY_PUSH_DATA) + ")");
    }

    /**
     * Only logs here, while the Parse SDK's version also records the app open through
     * ParseAnalytics and starts the activity that getActivity names.
     */
    protected void onPushOpen(Context context, Intent intent) {
        Log.d(TAG, "onPushOpen(" + intent.getStringExtra(KEY_PUSH_DATA) + ")");
    }

    protected void onPushDismiss(Context context, Intent intent) {
        Log.d(TAG, "onPushDismiss(" + intent.getStringExtra(KEY_PUSH_DATA) + ")");
    }

    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        Log.d(TAG, "getActivity(): " + component);
        if (component == null) {
            return null;
        }
        try {
            return Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "launcher activity class not found: " + e);
            return null;
        }
    }
}
