package com.peltavo.newads.AdChannelRvItems;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Rewarded channel backed by the AdMob RewardedAd API. A new RewardedAd is created for every load,
 * and SDK callbacks are forwarded to the handlers below.
 */
public class AdChannelRvItemAdmob extends AdChannelRvItem {
    private String TAG = "newAds AdChannelItemRvAdmob";
    private RewardedAd mRewardedVideoAd = null;
    private Activity mActivity = null;

    public AdChannelRvItemAdmob(Activity activity, String channel, String unitId) {
        super(channel, unitId);
        mActivity = activity;

    }

    @Override
    public boolean cacheAdImp() {

        try {
            // A loaded ad that has not been shown is reused. After a show, the next cache always
            // creates a new ad.
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded() && !mShowed) {
                super.adDidLoaded();
                return true;
            }

            mShowed = false;

            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAdLoadCallback loadCallback;
            // Captured so the anonymous callbacks can reach this instance's handlers.
            AdChannelRvItemAdmob self = this;
            loadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    self.onRewardedVideoAdLoaded();
                }

                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    self.onRewardedVideoAdFailedToLoad(errorCode);
                }
            };
            // Replaces the previous ad object. Only the newest one is checked by isLoaded and
            // shown.
            mRewardedVideoAd = new RewardedAd(mActivity, getUnitId());
            mRewardedVideoAd.loadAd(adRequest, loadCallback);

            return true;
        } catch (Exception e) {
            super.adLoadFailed("10000");
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public boolean showAdImp() {
        try {
            // Set before any check, so a failed show still forces a reload on the next cache.
            mShowed = true;
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                RewardedAdCallback showCallback;
                AdChannelRvItemAdmob self = this;
                showCallback = new RewardedAdCallback() {
                    @Override
                    public void onRewardedAdOpened() {
                        self.onRewardedVideoAdOpened();
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        self.onRewardedVideoAdClosed();
                    }

                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem reward) {
                        // Earning the reward maps to adCompleted, which is separate from adClose.
                        self.onRewarded(reward);
                    }

                    @Override
                    public void onRewardedAdFailedToShow(int errorCode) {
                        // The SDK show error code is passed through as text, e.g. 1 becomes "1".
                        self.adShowFailed("" + errorCode);
                    }
                };
                mRewardedVideoAd.show(mActivity, showCallback);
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

    private void onRewardedVideoAdLoaded() {
        super.adDidLoaded();
    }

    private void onRewardedVideoAdFailedToLoad(int i) {
        super.adLoadFailed(String.valueOf(i));

    }

    public void onRewardedVideoAdOpened() {
        super.adShowSucceed();

    }

    public void onRewardedVideoAdLeftApplication() {
        super.adClick();
    }

    public void onRewarded(RewardItem rewardItem) {
        super.adCompleted();
    }

    public void onRewardedVideoAdClosed() {
        super.adClose();
    }
}
