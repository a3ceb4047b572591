/*
 * Loads and shows AppLovin MAX rewarded ads and acts as its own listener for load, display, reward
 * and revenue events, forwarding each through AdsManager as a named callback. The MaxRewardedAd is
 * created on the first cacheAdImpl call, which first asks Amazon for a bid and starts the MAX load
 * from either the success or the failure callback. Later loads call loadAd on the same instance.
 * mIsLoading and mIsShowing are set by the cache and show paths, cleared by the listener methods,
 * and read by cacheAdInterface to decide whether to skip or report. Revenue events are also
 * tracked in Adjust.
 */
package com.peltavo.newads.AdChannelRvItems;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.peltavo.newads.AdsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdChannelRvItemMax
        extends AdChannelRvItem
        implements MaxRewardedAdListener, MaxAdRevenueListener {
    /**
     * Null until the first cacheAdImpl; after that the same instance serves every load and show.
     */
    private MaxRewardedAd rewardedAd = null;
    /**
     * Reset to 0 when a load succeeds, when an already-ready ad is reported, and after a reported
     * load failure.
     */
    private int retryAttempt = 0;
    private boolean mIsShowing = false;
    private boolean mIsLoading = false;

    public AdChannelRvItemMax(Activity activity, String channelName, String unitId) {
        super(activity, channelName, unitId);
    }

    /**
     * When an ad is given, it adds MAX creative, unit, network, DSP, placement and revenue
     * details, with the revenue turned into a string by concatenation; extraInfo is added only for
     * a non-null errorMsg.
     */
    private void sendAdCallback(@NonNull String callBackType,
                                @Nullable String errorMsg,
                                @Nullable MaxAd maxAd) {

        try {
            Map<String, String> adParam = new HashMap<>();
            adParam.put("channelName", this.getChannelName());
            adParam.put("unitId", this.getUnitId());
            adParam.put("adPlatform", "android");

            if (errorMsg != null) {
                adParam.put("extraInfo", errorMsg);
            }

            if (maxAd != null) {
                adParam.put("adId", maxAd.getCreativeId());
                adParam.put("realUnitId", maxAd.getAdUnitId());
                adParam.put("networkName", maxAd.getNetworkName());
                adParam.put("dspName", maxAd.getDspName());
                adParam.put("dspId", maxAd.getDspId());
                adParam.put("adReviewCreativeId", maxAd.getAdReviewCreativeId());
                adParam.put("networkPlacement", maxAd.getNetworkPlacement());
                adParam.put("placement", maxAd.getPlacement());
                adParam.put("adValue", maxAd.getRevenue() + "");
                adParam.put("precision", maxAd.getRevenuePrecision());
            }

            AdsManager.constructCBHashMapAndSendIt(this.getUnitId(), callBackType, adParam);
        } catch (Exception e) {
            Log.d("AdChannelRvItemMax", e.getMessage());
        }
    }

    @Override
    public void cacheAdInterface() {
        if (!AdsManager.isChannelInited(this.getChannelName())) {
            this.sendAdCallback("adRvLoadFailed", "not_init:" + this.getChannelName(), null);
            return;
        }
        // A cache request during display is reported as a load failure tagged "showing", while one
        // during loading returns with no callback.
        if (this.isShowing()) {
            this.sendAdCallback("adRvLoadFailed", "showing", null);
            return;
        }
        if (this.isLoading()) {
            return;
        }
        // An ad that is already loaded is reported again as adRvDidLoaded, without ad details and
        // without a new request.
        if (this.isReady()) {
            retryAttempt = 0;
            mIsLoading = false;
            this.sendAdCallback("adRvDidLoaded", null, null);
            return;
        }

        this.cacheAdImpl();
    }

    /**
     * 内部实现的cacheAdImpl
     */
    private void cacheAdImpl() {
        mIsLoading = true;
        // The Amazon bid request and the listener registration run only when the instance is first
        // created.
        if (null == rewardedAd) {
            rewardedAd = MaxRewardedAd.getInstance(this.getUnitId(), getActivity());
            rewardedAd.setListener(this);
            rewardedAd.setRevenueListener(this);


            // Create a new Publisher Service Request.
            DTBAdRequest dtbAdRequest = new DTBAdRequest();

            // This requests a 320 by 480 video size with the slot id string as given.
            dtbAdRequest.setSizes(new DTBAdSize.DTBVideo(320, 480, "AMAZON_SLOT_ID_PLACEHOLDER"));

            // Either outcome continues to the MAX load; the Amazon error or response is attached
            // under a different local extra key before loadAd.
            dtbAdRequest.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    // Continue the MAX request without an Amazon bid
                    rewardedAd.setLocalExtraParameter("amazon_ad_error", adError);

                    rewardedAd.loadAd(); // Load the MAX ad
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    // Pass the Amazon response to MAX SDK
                    rewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);

                    rewardedAd.loadAd(); // Load the MAX ad
                }
            });
        } else {
            // Reloads on an existing instance skip the Amazon bid.
            rewardedAd.loadAd();
        }
    }

    @Override
    public void showAdInterface() {
        if (rewardedAd == null) {
            this.sendAdCallback("adRvShowFailed", "not_init", null);
            return;
        }

        // Two distinct reasons are reported: "not_init" when no instance exists yet, and
        // "not_ready" when one exists but holds no loaded ad.
        if (!rewardedAd.isReady()) {
            this.sendAdCallback("adRvShowFailed", "not_ready", null);
            return;
        }

        // Cleared again by onAdHidden or onAdDisplayFailed.
        mIsShowing = true;
        rewardedAd.showAd();
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public boolean isReady() {
        if (rewardedAd == null) {
            return false;
        }

        return rewardedAd.isReady();
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        this.sendAdCallback("adRvCompleted", null, maxAd);
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        retryAttempt = 0;
        mIsLoading = false;
        this.sendAdCallback("adRvDidLoaded", null, maxAd);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        this.sendAdCallback("adRvShowSucceed", null, maxAd);
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        mIsShowing = false;
        this.sendAdCallback("adRvClose", null, maxAd);
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        this.sendAdCallback("adRvClick", null, maxAd);
    }

    @Override
    public void onAdLoadFailed(String unitId, MaxError maxError) {
        // When retryAttempt is zero or more, loading stops, the counter is reset and
        // adRvLoadFailed is sent with the MAX error message.
        if (retryAttempt >= 0) {
            mIsLoading = false;
            retryAttempt = 0;
            this.sendAdCallback("adRvLoadFailed", maxError.getMessage(), null);
            return;
        }
        mIsLoading = true;
        retryAttempt++;
        // The delay doubles with each attempt and is capped at 2^6 seconds: attempt 1 waits 2 s,
        // attempt 3 waits 8 s, and attempt 7 or later waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

        // A Handler made with no arguments posts to the Looper of the thread running this
        // callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, delayMillis);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // A display failure clears the showing state, reports the failure and immediately starts a
        // reload, marking loading so cacheAdInterface does not start a second one.
        mIsShowing = false;
        this.sendAdCallback("adRvShowFailed", maxError.getMessage(), maxAd);

        mIsLoading = true;
        rewardedAd.loadAd();
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        this.sendAdCallback("adPaid", null, maxAd);
        //send by adjust sdk
        AdjustAdRevenue adjustRevenue = new AdjustAdRevenue("applovin_max_sdk");
        // The currency is fixed at USD, and network, unit and placement come from the MAX ad.
        adjustRevenue.setRevenue(maxAd.getRevenue(), "USD");
        adjustRevenue.setAdRevenueNetwork(maxAd.getNetworkName());
        adjustRevenue.setAdRevenueUnit(maxAd.getAdUnitId());
        adjustRevenue.setAdRevenuePlacement(maxAd.getPlacement());

        Adjust.trackAdRevenue(adjustRevenue);
    }
}
