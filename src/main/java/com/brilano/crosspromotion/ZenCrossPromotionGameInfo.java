/*
 * Holds one promoted game's name, package, store link and image link. It chooses between launching
 * the game and opening its store page by asking the package manager for a launch intent for the
 * package.
 */
package com.brilano.crosspromotion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brilano.zensdk.ZenLog;

/** One promoted game. */
public class ZenCrossPromotionGameInfo {
    private static final String TAG = "ZenCrossPromotion";

    public String name;
    public String packageName;
    public String storeUrl;
    public String imageUrl;

    public ZenCrossPromotionGameInfo(String name, String packageName, String storeUrl, String imageUrl) {
        this.name = name;
        this.packageName = packageName;
        this.storeUrl = storeUrl;
        this.imageUrl = imageUrl;
    }

    /**
     * Installed here means the package has a launchable entry, so an installed package without a
     * launcher activity counts as not installed.
     */
    boolean isInstalled(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /** Starts the game when it is installed, else opens its store page. */
    void open(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
        }
        ZenLog.print(TAG, "open " + packageName + ": " + intent);
        // A store link that no app on the device can handle ends in the logged
        // ActivityNotFoundException instead of a crash.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ZenLog.print(TAG, "cannot open " + packageName + ": " + e);
        }
    }
}
