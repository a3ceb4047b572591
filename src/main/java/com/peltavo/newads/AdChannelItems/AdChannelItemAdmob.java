/*
 * Wraps one AdMob interstitial unit in the AdChannelItem contract. cacheAdImp requests an ad or
 * reuses a loaded one, and showAdImp displays it. The SDK listener overrides at the end turn AdMob
 * events into the base class reports adDidLoaded, adLoadFailed, adShowSucceed, adClose and
 * adClick. The inherited mShowed flag links the two paths: showing sets it, and cacheAdImp checks
 * it to decide whether a loaded ad can be reported again or a new request is needed.
 */
package com.peltavo.newads.AdChannelItems;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdChannelItemAdmob extends AdChannelItem {
    private String TAG = "newAds AdChannelItemAdmob";
    /**
     * Indexed directly by the SDK's integer error code, so order matters: code 3 gives
     * ERROR_CODE_NO_FILL, while 4 or a negative code falls outside the array and becomes "unknown
     * error" in onAdFailedToLoad.
     */
    private String[] mErrorDesc = {"ERROR_CODE_INTERNAL_ERROR", "ERROR_CODE_INVALID_REQUEST", "ERROR_CODE_NETWORK_ERROR", "ERROR_CODE_NO_FILL"};
    private InterstitialAd mInterstitialAd = null;

    /**
     * Shared by every instance and read on each new load request, so extras put here for a
     * mediation adapter class apply to all AdMob interstitial items; a second put for the same
     * adapter class replaces the earlier bundle.
     */
    public static Map<Class<? extends MediationAdapter>, Bundle> networkExtrasBundleMap = new HashMap<Class<? extends MediationAdapter>, Bundle>();

    public AdChannelItemAdmob(Activity activity, String channel, String unitId) {
        super(channel, unitId);
        try {
            // If construction throws, mInterstitialAd stays null, and cacheAdImp then reports load
            // failure 10001 instead of throwing.
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(unitId);
            // The item itself is the SDK listener, so the callback overrides below receive this
            // unit's events.
            mInterstitialAd.setAdListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean cacheAdImp() {
        try {
            // A loaded ad that has not been shown yet is reported as loaded again without a new
            // request; once showAdImp has run, mShowed forces a new request.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded() && !mShowed) {
                super.adDidLoaded();
            } else {
                // Cleared before requesting, so the next successful load counts as unshown.
                mShowed = false;
                AdRequest.Builder adBuilder = new AdRequest.Builder();

                for (Map.Entry<Class<? extends MediationAdapter>, Bundle> entry : networkExtrasBundleMap.entrySet()) {
                    adBuilder = adBuilder.addNetworkExtrasBundle(entry.getKey(), entry.getValue());
                }

                // With an empty extras map this builds a plain default request.
                AdRequest adRequest = adBuilder.build();
                if (mInterstitialAd != null) {
                    mInterstitialAd.loadAd(adRequest);
                } else {
                    super.adLoadFailed("10001");
                }
            }

        } catch (Exception e) {
            super.adLoadFailed("10000");
            return false;
        }
        // True on every path that did not throw, including the 10001 failure; false only after an
        // exception was reported as 10000.
        return true;
    }

    @Override
    public boolean showAdImp() {
        // Set before any check, so even a failed attempt makes the next cacheAdImp request a new
        // ad.
        mShowed = true;
        try {
            if (mInterstitialAd != null) {
                if (mInterstitialAd.isLoaded()) {
                    // True here only means show was called; adShowSucceed is reported later from
                    // onAdOpened.
                    mInterstitialAd.show();
                    return true;
                } else {
                    super.adShowFailed("10001");
                }
            }
        } catch (Exception e) {
            super.adShowFailed("10000");
        }
        return false;
    }

    // SDK call back overrides
    @Override
    public void onAdLoaded() {
        super.adDidLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        String errorDesc = "unknown error";
        if (errorCode >= 0 && errorCode < mErrorDesc.length) {
            errorDesc = mErrorDesc[errorCode];
        }
        super.adLoadFailed(errorDesc);
    }

    @Override
    public void onAdOpened() {
        super.adShowSucceed();
    }

    @Override
    public void onAdClosed() {
        super.adClose();
    }

    @Override
    public void onAdLeftApplication() {
        // Leaving the application is the only click signal this channel reports.
        super.adClick();
    }
}
