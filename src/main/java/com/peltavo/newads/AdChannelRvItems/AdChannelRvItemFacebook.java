/*
 * Drives a Facebook Audience Network rewarded video for one placement, creating a new
 * RewardedVideoAd for each load and destroying the previous one. The item is the ad's listener, so
 * load, error, impression, click, completion and close callbacks become the base class reports.
 * Whether an existing ad is reused depends on the SDK's loaded and invalidated checks plus the
 * inherited mShowed flag. onDestroy releases the ad before the base class teardown.
 */
package com.peltavo.newads.AdChannelRvItems;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.brilano.zensdk.ZenSDK;

public class AdChannelRvItemFacebook extends AdChannelRvItem implements com.facebook.ads.RewardedVideoAdListener {
    private String TAG = "newAds AdChannelItemRvFacebook";
    private com.facebook.ads.RewardedVideoAd mRewardedVideoAd = null;

    public AdChannelRvItemFacebook(Activity activity, String channel, String unitId) {
        super(channel, unitId);
    }

    @Override
    public boolean cacheAdImp() {
        try {
            // Reuse needs all four conditions: an object exists, it finished loading, the SDK has
            // not invalidated it, and it has not been shown.
            if (mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded() && !mRewardedVideoAd.isAdInvalidated() && !mShowed) {
                super.adDidLoaded();
                return true;
            }

            mShowed = false;

            if (mRewardedVideoAd != null) {
                // The old ad is destroyed before being replaced, so each item keeps at most one
                // SDK ad object alive.
                mRewardedVideoAd.destroy();
            }
            // Built with ZenSDK.getActivity(), since the constructor's activity is not stored.
            mRewardedVideoAd = new com.facebook.ads.RewardedVideoAd(ZenSDK.getActivity(), getUnitId());
            mRewardedVideoAd.setAdListener(this);
            mRewardedVideoAd.loadAd();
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
            // Set first, so even a failed show makes the next cacheAdImp load a new ad.
            mShowed = true;

            // mRewardedVideoAd is null until the first cacheAdImp; a show before that throws
            // inside the try and is reported as 10000.
            if (mRewardedVideoAd.isAdLoaded() && !mRewardedVideoAd.isAdInvalidated()) {
                mRewardedVideoAd.show();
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
    public void onError(Ad ad, AdError adError) {
        // Every SDK error goes through adLoadFailed with the SDK's message text.
        super.adLoadFailed(adError.getErrorMessage());

    }

    @Override
    public void onAdLoaded(Ad ad) {
        super.adDidLoaded();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The impression log is what counts as a successful show.
        super.adShowSucceed();
    }

    @Override
    public void onAdClicked(Ad ad) {
        super.adClick();
    }

    @Override
    public void onRewardedVideoCompleted() {
        super.adCompleted();
    }

    @Override
    public void onRewardedVideoClosed() {
        super.adClose();
    }

    public void onDestroy() {
        try {
            if (mRewardedVideoAd != null) {
                mRewardedVideoAd.destroy();
                // Nulled after destroy so a later cacheAdImp builds a new ad and never touches the
                // released one.
                mRewardedVideoAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
