// Stand-in for Google's User Messaging Platform consent state (com.google.android.ump.ConsentInformation). The update
// answers on the main thread with the rule the regulation sets: consent is REQUIRED (with a form to show) when the
// device's region, the country of its locale, is in the EEA, the UK or Switzerland, and NOT_REQUIRED elsewhere; a
// consent once OBTAINED stays so. The state is kept in the app's shared preferences, as the SDK keeps it; reset()
// forgets it (UNKNOWN).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ConsentInformation {
    private static final String TAG = "ConsentInformation";
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_FORM_AVAILABLE = "consent_form_available";
    private static final Set<String> CONSENT_REGIONS = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT",
            "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final SharedPreferences mPrefs;

    ConsentInformation(Context context) {
        mPrefs = context.getSharedPreferences("UserMessagingPlatform", Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        return mPrefs.getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
    }

    public boolean isConsentFormAvailable() {
        return mPrefs.getBoolean(KEY_FORM_AVAILABLE, false);
    }

    public void requestConsentInfoUpdate(final Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener successListener,
                                         final OnConsentInfoUpdateFailureListener failureListener) {
        final String country = activity.getResources().getConfiguration().getLocales().get(0).getCountry();
        Log.d(TAG, "requestConsentInfoUpdate(region=" + country + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean regulated = CONSENT_REGIONS.contains(country);
                int status;
                if (!regulated) {
                    status = ConsentStatus.NOT_REQUIRED;
                } else if (getConsentStatus() == ConsentStatus.OBTAINED) {
                    status = ConsentStatus.OBTAINED;
                } else {
                    status = ConsentStatus.REQUIRED;
                }
                mPrefs.edit().putInt(KEY_STATUS, status).putBoolean(KEY_FORM_AVAILABLE, regulated).apply();
                Log.d(TAG, "consent status " + status + ", form available " + regulated);
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }

    /**
     * The user answered the consent form.
     */
    void consentObtained() {
        mPrefs.edit().putInt(KEY_STATUS, ConsentStatus.OBTAINED).apply();
    }

    public void reset() {
        Log.d(TAG, "reset()");
        mPrefs.edit().remove(KEY_STATUS).remove(KEY_FORM_AVAILABLE).apply();
    }
}
