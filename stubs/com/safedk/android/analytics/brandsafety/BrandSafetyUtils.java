// Stand-in for SafeDK's brand-safety click detector (com.safedk.android.analytics.brandsafety.BrandSafetyUtils): logs
// the activity start it is told about only.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public class BrandSafetyUtils {

    public static void detectAdClick(Intent intent, String sdkPackage) {
        Log.d("BrandSafetyUtils", "detectAdClick(" + intent + ", " + sdkPackage + ")");
    }
}
