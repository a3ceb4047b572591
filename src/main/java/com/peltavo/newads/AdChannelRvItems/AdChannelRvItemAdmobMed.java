/*
 * Loads and shows one AdMob rewarded ad at a time and reports each stage as a named callback, with
 * a string map, through AdsManager.constructCBHashMapAndSendIt. cacheAdInterface checks channel
 * initialization and the current state, then cacheAdImpl starts an asynchronous load. A successful
 * load stores the ad in rewardedAd and attaches full-screen and paid-event listeners to it.
 * showAdInterface shows the stored ad, and dismissal or a show failure clears rewardedAd so the
 * next cache call loads a fresh one. Paid events are also sent to Adjust as ad revenue.
 */
package com.peltavo.newads.AdChannelRvItems;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.peltavo.newads.AdsManager;

import java.util.HashMap;
import java.util.Map;

public class AdChannelRvItemAdmobMed extends AdChannelRvItem {
    private final String TAG = "AdChannelRvItemAdmobMed";
    /**
     * True from showAdInterface until the ad is dismissed or fails to show.
     */
    private boolean mIsShowing = false;
    /**
     * True from the start of cacheAdImpl until either load callback fires.
     */
    private boolean mIsLoading = false;
    /**
     * Non-null only while a loaded ad has not yet been dismissed or failed to show; isReady reads
     * exactly this.
     */
    private RewardedAd rewardedAd;

    public AdChannelRvItemAdmobMed(Activity activity, String channelName, String unitId) {
        super(activity, channelName, unitId);
    }

    /**
     * Always sends channelName, unitId and adPlatform. It adds extraInfo only for a non-null
     * errorMsg, and adId and networkName (the mediation adapter class name) only when an ad is
     * given. Any Exception is logged, so a reporting failure does not propagate into the SDK
     * callback that called this.
     */
    private void sendAdCallback(@NonNull String callBackType,
                                @Nullable String errorMsg,
                                @Nullable RewardedAd loadedAd) {
        try {
            Map<String, String> adParam = new HashMap<>();
            adParam.put("channelName", this.getChannelName());
            adParam.put("unitId", this.getUnitId());
            adParam.put("adPlatform", "android");

            if (errorMsg != null) {
                adParam.put("extraInfo", errorMsg);
            }

            if (loadedAd != null) {
                ResponseInfo responseInfo = loadedAd.getResponseInfo();
                adParam.put("adId", responseInfo.getResponseId());
                adParam.put("networkName", responseInfo.getMediationAdapterClassName());
            }

            AdsManager.constructCBHashMapAndSendIt(this.getUnitId(), callBackType, adParam);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void sendPaidCallback(@NonNull String callBackType,
                                  @NonNull AdValue paidData) {

        try {
            Map<String, String> adParam = new HashMap<>();
            adParam.put("channelName", this.getChannelName());
            adParam.put("unitId", this.getUnitId());
            adParam.put("adPlatform", "android");

            // valueMicros需要除以1000000, 再经过Adjust等归因统计时，才能记录正确的收入
            adParam.put("adValue", paidData.getValueMicros() * 0.000001 + "");
            adParam.put("currencyCode", paidData.getCurrencyCode());

            // These defaults are sent when rewardedAd is null as the event arrives, for example
            // after dismissal has already cleared it.
            String networkName = "com.peltavo.error";
            String adId = "";
            if (rewardedAd != null) {
                ResponseInfo responseInfo = rewardedAd.getResponseInfo();
                // The network name here is the ad source name of the loaded adapter, not the
                // adapter class name that sendAdCallback uses.
                networkName = rewardedAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName();
                adId = responseInfo.getResponseId();
            }
            adParam.put("adId", adId);
            adParam.put("networkName", networkName);
            AdsManager.constructCBHashMapAndSendIt(this.getUnitId(), callBackType, adParam);
            //send by adjust sdk
            AdjustAdRevenue adjustRevenue = new AdjustAdRevenue("admob_sdk");
            // Adjust gets the same micros-to-units conversion, so 2500000 micros is tracked as
            // about 2.5 in the reported currency.
            adjustRevenue.setRevenue(paidData.getValueMicros() * 0.000001, paidData.getCurrencyCode());
            adjustRevenue.setAdRevenueNetwork(networkName);
            adjustRevenue.setAdRevenueUnit(this.getUnitId());
            Adjust.trackAdRevenue(adjustRevenue);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


    @Override
    public void cacheAdInterface() {
        // An uninitialized channel reports a load failure tagged "not_init:" plus the channel name
        // instead of loading.
        if (!AdsManager.isChannelInited(this.getChannelName())) {
            this.sendAdCallback("adRvLoadFailed", "not_init:" + this.getChannelName(), null);
            return;
        }
        // While an ad is showing, loading or already loaded, the call returns with no callback, so
        // repeated calls never start overlapping loads.
        if (this.isShowing() || this.isLoading() || this.isReady()) {
            return;
        }

        this.cacheAdImpl();
    }

    /**
     * 内部实现的cacheAdImpl
     */
    private void cacheAdImpl() {
        // This is set before the asynchronous load so that cacheAdInterface ignores calls made
        // while the request is in flight.
        mIsLoading = true;

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this.getActivity(), this.getUnitId(), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the flag lets a later cacheAdInterface call try again; nothing here
                // retries automatically.
                mIsLoading = false;
                sendAdCallback("adRvLoadFailed", loadAdError.getMessage(), null);
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                // The ad is stored before its listeners are attached; the listener bodies report
                // with the captured ad rather than the field.
                rewardedAd = ad;
                mIsLoading = false;

                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        sendAdCallback("adRvClick", null, ad);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the ad makes isReady false, so the next cacheAdInterface call
                        // loads a new ad instead of returning early.
                        rewardedAd = null;
                        mIsShowing = false;
                        sendAdCallback("adRvClose", null, ad);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        rewardedAd = null;
                        mIsShowing = false;
                        sendAdCallback("adRvShowFailed", null, ad);
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        sendAdCallback("adRvShowSucceed", null, ad);
                    }
                });

                rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        sendPaidCallback("adPaid", adValue);
                    }
                });
                // adRvDidLoaded is sent only after both listeners are attached, so a show
                // requested in response to it gets full reporting.
                sendAdCallback("adRvDidLoaded", null, ad);
            }
        });

    }

    @Override
    public void showAdInterface() {
        // Any state without a loaded ad, including while a load is still running, is reported as
        // "not_init".
        if (!this.isReady()) {
            this.sendAdCallback("adRvShowFailed", "not_init", null);
            return;
        }

        // This is set before show so that cacheAdInterface skips loading while the ad is on
        // screen.
        mIsShowing = true;
        rewardedAd.show(this.getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                // The reward callback reads the field, which still holds the ad at this point
                // because only dismissal or a show failure clears it.
                sendAdCallback("adRvCompleted", null, rewardedAd);
            }
        });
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
        return rewardedAd != null;
    }
}
