// Stand-in for Play Games Services v2 (com.google.android.gms.games.PlayGamesSdk): records that the SDK was initialised.
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

public final class PlayGamesSdk {

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        Log.i("PlayGamesSdk", "initialize(" + context + ")");
    }
}
