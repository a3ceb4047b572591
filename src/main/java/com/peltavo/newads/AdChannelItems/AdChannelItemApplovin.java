/*
 * Loads and shows an AppLovin interstitial for one zone id, holding the single ad delivered by the
 * SDK in mAdInstance between the load callback and the show. cacheAdImp either reports a held ad
 * as loaded or asks the AppLovin ad service for the next ad, whose result arrives in adReceived or
 * failedToReceiveAd. showAdImp renders the held ad in a dialog whose display, hide and click
 * events come back through adDisplayed, adHidden and adClicked.
 */
package com.peltavo.newads.AdChannelItems;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.brilano.zensdk.ZenLog;

public class AdChannelItemApplovin extends AdChannelItem implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {
    private String TAG = "newAds AdChannelItemApplovin";
    private Activity mActivity = null;
    private String mUnitId = null;
    /**
     * Non-null only between adReceived and the next show, so each ad is rendered at most once.
     */
    private AppLovinAd mAdInstance = null;


    public AdChannelItemApplovin(Activity activity, String channel, String unitId) {
        super(channel, unitId);
        mActivity = activity;
        mUnitId = unitId;
    }

    /**
     * Cache interstitial ad
     */
    @Override
    public boolean cacheAdImp() {
        try {
            // A held ad is reported again without loading, so repeated cacheAdImp calls before a
            // show fetch no extra ads.
            if (mAdInstance != null) {
                super.adDidLoaded();
                return true;
            }
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(mActivity);
            appLovinSdk.getAdService().loadNextAdForZoneId(mUnitId, this);
        } catch (Exception e) {
            super.adLoadFailed("10000");
            e.printStackTrace();
        }
        // Returns true even when the load call threw; that failure reaches callers only through
        // adLoadFailed.
        return true;
    }

    /**
     * Show the ad
     */
    @Override
    public boolean showAdImp() {
        ZenLog.print(TAG, "Applovin start to show!");
        try {
            if (mAdInstance != null) {
                // A new dialog is created for each show, with this object as its display and click
                // listener.
                AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mActivity), mActivity);
                interstitialAdDialog.setAdDisplayListener(this);
                interstitialAdDialog.setAdClickListener(this);
                interstitialAdDialog.showAndRender(mAdInstance);
                // Cleared right after rendering so the next cacheAdImp loads a new ad instead of
                // re-reporting this one.
                mAdInstance = null;
            } else {
                super.adShowFailed("10001");
            }
        } catch (Exception e) {
            super.adShowFailed("10000");
            e.printStackTrace();
        }
        // False on every path; a successful display is reported through adDisplayed.
        return false;
    }

    // Calling back by SDK
    @Override
    public void adReceived(AppLovinAd ad) {
        mAdInstance = ad;
        super.adDidLoaded();
    }

    // Calling back by SDK
    @Override
    public void failedToReceiveAd(int errorCode) {
        // The numeric SDK code is passed through as text, so code 5 becomes "error code: 5".
        super.adLoadFailed("error code: " + errorCode);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        ZenLog.print(TAG, "Applovin shown!");
        super.adShowSucceed();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        super.adClose();
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        super.adClick();
    }
}
