// Stand-in for SafeDK's start hook (com.safedk.android.internal.DexBridge), called first in Application.onCreate:
// logs the call only.
package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

public class DexBridge {

    public static void appClassOnCreateBefore(Context context) {
        Log.d("DexBridge", "appClassOnCreateBefore(" + context.getPackageName() + ")");
    }
}
