/*
 * Loads and shows an AppLovin MAX interstitial for one unit id and forwards each load, display and
 * revenue event to AdsManager as a keyed event. It acts as the ad's own listener. The MAX ad
 * object is created on the first cache request and kept for all later loads. Only that first load
 * is started from the result of a bid request. Loading and showing flags are set by the request
 * methods and cleared by the listener callbacks, so loads do not overlap and no load starts during
 * a show.
 */
package com.peltavo.newads.AdChannelItems;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.peltavo.newads.AdsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdChannelItemMax extends AdChannelItem implements MaxAdListener, MaxAdRevenueListener {

    private MaxInterstitialAd interstitialAd = null;
    private int retryAttempt = 0;
    private boolean mIsShowing = false;
    private boolean mIsLoading = false;

    public AdChannelItemMax(Activity activity, String channelName, String unitId) {
        super(activity, channelName, unitId);
    }

    /**
     * Adds creative, network, DSP, placement and revenue details only when a MaxAd is given, so
     * events without an ad carry just channel, unit, platform and optional extraInfo. Exceptions
     * are logged and the event is dropped.
     */
    private void sendAdCallback(String adState, String extraInfo, MaxAd adInfo){
        try {
            Map<String, String> params = new HashMap<>();
            params.put("channelName",getChannelName());
            params.put("unitId", getUnitId());
            params.put("adPlatform", "android");
            if(extraInfo!=null){
                params.put("extraInfo", extraInfo);
            }
            if (adInfo != null) {
                params.put("adId", adInfo.getCreativeId());
                params.put("realUnitId", adInfo.getAdUnitId());
                params.put("networkName", adInfo.getNetworkName());
                params.put("dspName", adInfo.getDspName());
                params.put("dspId", adInfo.getDspId());
                params.put("adReviewCreativeId", adInfo.getAdReviewCreativeId());
                params.put("networkPlacement", adInfo.getNetworkPlacement());
                params.put("placement", adInfo.getPlacement());
                params.put("adValue", adInfo.getRevenue() + "");
                params.put("precision", adInfo.getRevenuePrecision());
            }
            AdsManager.constructCBHashMapAndSendIt(getUnitId(), adState, params);
        } catch (Exception e) {
            Log.d("AdChannelItemMax",e.getMessage());
        }
    }

    /**
     * A show in progress reports adLoadFailed with reason showing. An ad that is already ready
     * re-sends adDidLoaded without ad details, so the caller still learns it can show.
     */
    @Override
    public void cacheAdInterface() {
        if(!AdsManager.isChannelInited(getChannelName())){
            sendAdCallback("adLoadFailed","\u8fd8\u6ca1\u521d\u59cb\u5316:"+getChannelName(), null);
            return;
        }
        if(isShowing()){
            sendAdCallback("adLoadFailed", "showing", null);
            return;
        }
        if(isLoading()){
            return;
        }
        if(isReady()){
            retryAttempt = 0;
            mIsLoading = false;
            sendAdCallback("adDidLoaded", null, null);
            return;
        }
        cacheAdImpl();
    }

    private void cacheAdImpl() {
        mIsLoading = true;
        // The listeners are this object, so they are registered only once, together with the new
        // instance.
        if(interstitialAd == null){
            interstitialAd = new MaxInterstitialAd(getUnitId(), getActivity());
            interstitialAd.setListener(this);
            interstitialAd.setRevenueListener(this);
            // Request an Amazon bid first; MAX loads with its response or error either way
            DTBAdRequest dtbAdRequest = new DTBAdRequest();
            dtbAdRequest.setSizes(new DTBAdSize.DTBVideo(320, 480, "YOUR_AMAZON_SLOT_UUID"));
            dtbAdRequest.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                    interstitialAd.loadAd();
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    interstitialAd.loadAd();
                }
            });
        }else{
            interstitialAd.loadAd();
        }
    }

    /**
     * Reports not_init before any cache request has created the ad object, and not_ready when the
     * object exists but holds no loaded ad.
     */
    @Override
    public void showAdInterface() {
        if(interstitialAd == null){
            sendAdCallback("adShowFailed", "not_init", null);
            return;
        }
        if(!interstitialAd.isReady()){
            sendAdCallback("adShowFailed", "not_ready", null);
            return;
        }
        mIsShowing = true;
        interstitialAd.showAd();
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Readiness is taken from the SDK rather than tracked locally.
     */
    @Override
    public boolean isReady() {
        if(interstitialAd == null){
            return false;
        }
        return interstitialAd.isReady();
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Resets the retry count and loading flag before reporting, so a following
        // cacheAdInterface call treats the ad as ready rather than still loading.
        retryAttempt = 0;
        mIsLoading = false;
        sendAdCallback("adDidLoaded", null, maxAd);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        sendAdCallback("adShowSucceed",null, maxAd);

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Only the showing flag is cleared and no new load starts here, so the caller must call
        // cacheAdInterface to get the next ad.
        mIsShowing = false;
        sendAdCallback("adClose",null, maxAd);
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        sendAdCallback("adClick",null, maxAd);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        // This branch waits 2 to the power of min(6, retryAttempt) seconds before loading again,
        // e.g. attempt 1 waits 2 s and attempt 7 or later waits 64 s, with the loading flag kept
        // set meanwhile.
        if(retryAttempt < 0){
            retryAttempt ++;
            mIsLoading = true;
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min( 6, retryAttempt) ) );
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            }, delayMillis);
        }else{
            // Clears the loading state and reports adLoadFailed with the SDK message and no ad
            // details, so a later cacheAdInterface call may start a new load.
            mIsLoading = false;
            retryAttempt = 0;
            sendAdCallback("adLoadFailed", maxError.getMessage(), null);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // After the failed show is reported, a new load starts at once, and the loading flag is
        // set so cacheAdInterface does not start a second one.
        mIsShowing = false;
        sendAdCallback("adShowFailed", maxError.getMessage(), maxAd);
        mIsLoading = true;
        interstitialAd.loadAd();
    }

    /**
     * Revenue goes both to AdsManager, in the adValue field of the event, and to Adjust with the
     * currency fixed to USD and the ad's network, unit and placement.
     */
    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        sendAdCallback("adPaid",null, maxAd);
        {
            AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
            adRevenue.setRevenue(maxAd.getRevenue(), "USD");
            adRevenue.setAdRevenueNetwork(maxAd.getNetworkName());
            adRevenue.setAdRevenueUnit(maxAd.getAdUnitId());
            adRevenue.setAdRevenuePlacement(maxAd.getPlacement());
            Adjust.trackAdRevenue(adRevenue);
        }
    }
}
