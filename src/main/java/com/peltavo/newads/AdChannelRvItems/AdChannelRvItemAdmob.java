/*
 * Loads and shows an AdMob rewarded ad for one unit id through the RewardedAd API. cacheAdImp
 * builds a new RewardedAd for each load. Anonymous load and show callbacks forward SDK events to
 * the handler methods at the end of the class, which turn them into base class reports; earning
 * the reward becomes adCompleted. The inherited mShowed flag, set on show and cleared on reload,
 * decides whether the current ad can be reported as loaded again.
 */
package com.peltavo.newads.AdChannelRvItems;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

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
            // An unshown loaded ad is reported as loaded without a new request; after any show
            // attempt a new RewardedAd is built.
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded() && !mShowed) {
                super.adDidLoaded();
                return true;
            }

            // Cleared before the new load, so the ad about to arrive counts as unshown.
            mShowed = false;

            // A plain request with no network extras, unlike the interstitial AdMob channel's
            // request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Each load gets its own callback object, and both of its outcomes are routed to the
            // private handlers below.
            RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    AdChannelRvItemAdmob.this.onRewardedVideoAdLoaded();
                }

                @Override
                public void onRewardedAdFailedToLoad(int errorCode) {
                    AdChannelRvItemAdmob.this.onRewardedVideoAdFailedToLoad(errorCode);
                }
            };
            // A new RewardedAd is made for each load, replacing the previous reference.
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
            // Set first, so a failed show also forces a new load on the next cacheAdImp.
            mShowed = true;
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                // A new show callback is created for each show, and its events arrive after show
                // returns.
                RewardedAdCallback showCallback = new RewardedAdCallback() {
                    @Override
                    public void onRewardedAdOpened() {
                        AdChannelRvItemAdmob.this.onRewardedVideoAdOpened();
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        AdChannelRvItemAdmob.this.onRewardedVideoAdClosed();
                    }

                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem reward) {
                        AdChannelRvItemAdmob.this.onRewarded(reward);
                    }

                    @Override
                    public void onRewardedAdFailedToShow(int errorCode) {
                        // SDK show failures carry the numeric code as text, so code 2 becomes "2".
                        AdChannelRvItemAdmob.this.adShowFailed(String.valueOf(errorCode));
                    }
                };
                // True here only means the show was started; the opened, reward and closed events
                // follow through showCallback.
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

    private void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The load error code is forwarded as its decimal text.
        super.adLoadFailed(String.valueOf(errorCode));

    }

    public void onRewardedVideoAdOpened() {
        super.adShowSucceed();

    }

    public void onRewardedVideoAdLeftApplication() {
        super.adClick();
    }

    /**
     * The reward item's type and amount are not passed on; only completion is reported.
     */
    public void onRewarded(RewardItem rewardItem) {
        super.adCompleted();
    }

    public void onRewardedVideoAdClosed() {
        super.adClose();
    }
}
