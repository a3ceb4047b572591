// Stand-in for Google Play services (com.google.android.gms.common.GoogleApiAvailability): the services app counts as
// present on the device, so the check reports ConnectionResult.SUCCESS.
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        Log.i("GoogleApiAvailability", "isGooglePlayServicesAvailable(" + context + ") -> SUCCESS");
        return ConnectionResult.SUCCESS;
    }
}
