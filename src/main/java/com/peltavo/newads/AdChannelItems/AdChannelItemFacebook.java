/*
 * Drives a Facebook Audience Network interstitial for one placement, creating a new InterstitialAd
 * for each load and destroying the previous one. The item is the ad's listener, so load, error,
 * click, impression and dismissal callbacks map onto the base class reports. The SDK's loaded and
 * invalidated checks, together with mShowed, which showAdImp sets and a reload clears, decide
 * whether the current ad may be reused. onDestroy releases the ad before the base class's own
 * teardown.
 */
package com.peltavo.newads.AdChannelItems;

import android.app.Activity;

import com.brilano.zensdk.ZenSDK;

public class AdChannelItemFacebook extends AdChannelItem implements com.facebook.ads.InterstitialAdListener {
    private String TAG = "newAds AdChannelItemFacebook";
    private com.facebook.ads.InterstitialAd mInterstitialAd = null;

    public AdChannelItemFacebook(Activity activity, String channel, String unitId) {
        super(channel, unitId);
    }

    @Override
    public boolean cacheAdImp() {
        try {
            // Reuse needs all four conditions: an object exists, it finished loading, the SDK has
            // not invalidated it, and it has not been shown.
            if (mInterstitialAd != null && mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated() && !mShowed) {
                super.adDidLoaded();
                return true;
            }

            mShowed = false;
            if (mInterstitialAd != null) {
                // The old ad is destroyed before being replaced, so each item keeps at most one
                // SDK ad object alive.
                mInterstitialAd.destroy();
            }

            // Built with ZenSDK.getActivity(), since this class does not store the constructor's
            // activity.
            mInterstitialAd = new com.facebook.ads.InterstitialAd(ZenSDK.getActivity(), getUnitId());
            mInterstitialAd.setAdListener(this);
            mInterstitialAd.loadAd();
            return true;
        } catch (Exception e) {
            super.adLoadFailed("10000");
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean showAdImp() {
        try {
            mShowed = true;
            // mInterstitialAd is null until the first cacheAdImp; a show before that throws inside
            // the try and is reported as failure 10000.
            if (mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated()) {
                mInterstitialAd.show();
                return true;
            } else {
                super.adShowFailed("10001");
            }
        } catch (Exception e) {
            super.adShowFailed("10000");
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
        super.adClose();
    }

    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
        // Every SDK error is reported through adLoadFailed with the SDK's message text.
        super.adLoadFailed(adError.getErrorMessage());

    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        super.adDidLoaded();
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
        super.adClick();
    }

    public void onLoggingImpression(com.facebook.ads.Ad ad) {
        // The impression log, not onInterstitialDisplayed, is what counts as a successful show.
        super.adShowSucceed();

    }

    public void onDestroy() {
        try {
            if (mInterstitialAd != null) {
                // Nulled after destroy so a later cacheAdImp builds a new ad and never touches the
                // released one.
                mInterstitialAd.destroy();
                mInterstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
