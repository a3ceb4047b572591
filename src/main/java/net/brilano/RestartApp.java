package net.brilano;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Restarts the game: the launcher activity is started as the root of a fresh task, then this
 * process ends, so the game comes back cold. (IntentCompat.makeRestartActivityTask, which the
 * method name refers to, is gone from androidx.core; Intent.makeRestartActivityTask is the same call.)
 */
public class RestartApp {

    private static final String TAG = "RestartApp";

    public static void restartThroughIntentCompatMakeRestartActivityTask(Activity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            Log.e(TAG, "no launcher activity for " + activity.getPackageName() + ", not restarting");
            return;
        }
        Intent restart = Intent.makeRestartActivityTask(launch.getComponent());
        Log.i(TAG, "restarting through " + launch.getComponent().flattenToShortString());
        activity.startActivity(restart);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
