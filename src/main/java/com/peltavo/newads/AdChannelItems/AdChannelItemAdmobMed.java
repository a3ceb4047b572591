/*
 * Loads and shows one Google Mobile Ads interstitial for a single unit id and reports each stage
 * to AdsManager as a keyed event. cacheAdInterface checks its guards and starts a load. The load
 * callback stores the ad and attaches its content and paid listeners, and showAdInterface displays
 * the stored ad. The held ad alone decides readiness, while a loading flag and a showing flag
 * block overlapping requests. Dismissal or a failed show drops the held ad, so cacheAdInterface
 * must be called again before the next show.
 */
package com.peltavo.newads.AdChannelItems;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.peltavo.newads.AdsManager;

import java.util.HashMap;
import java.util.Map;

public class AdChannelItemAdmobMed extends AdChannelItem {

    private InterstitialAd mInterstitialAd = null;
    private final String TAG = "AdChannelItemAdmobMed";
    private boolean mIsShowing = false;
    private boolean mIsLoading = false;

    public AdChannelItemAdmobMed(Activity activity, String channelName, String unitId){
        super(activity, channelName, unitId);
    }

    /**
     * Builds the event map from channel name, unit id and platform, and adds extraInfo and the
     * ad's response id and adapter class name only when they are given. Any exception is caught
     * and logged, so a reporting failure drops the event instead of reaching the ad callbacks.
     */
    private void sendAdCallback(String adState, String extraInfo, InterstitialAd interstitialAd){
        try {
            Map<String, String> params = new HashMap<>();
            params.put("channelName",getChannelName());
            params.put("unitId", getUnitId());
            params.put("adPlatform", "android");
            if(extraInfo != null){
                params.put("extraInfo", extraInfo);
            }
            if(interstitialAd != null){
                ResponseInfo responseInfo = interstitialAd.getResponseInfo();
                params.put("adId", responseInfo.getResponseId());
                params.put("networkName", responseInfo.getMediationAdapterClassName());
            }
            AdsManager.constructCBHashMapAndSendIt(getUnitId(), adState, params);
        } catch (Exception e) {
            Log.d(TAG,e.getMessage());
        }
    }

    private void sendPaidCallback(String adState, AdValue adValue){
        try {
            Map<String, String> params = new HashMap<>();
            params.put("channelName",getChannelName());
            params.put("unitId", getUnitId());
            params.put("adPlatform", "android");
            // Revenue arrives in micros and is scaled to whole currency units, e.g. 1,250,000
            // micros becomes 1.25.
            params.put("adValue", adValue.getValueMicros() * 1e-6 + "");
            params.put("currencyCode", adValue.getCurrencyCode());

            // With no held ad, the id stays empty and the network name keeps its fixed fallback,
            // and that same name is passed to Adjust below.
            String adId = "";
            String adNetworkName = "com.example.error";
            if(mInterstitialAd != null){
                ResponseInfo responseInfo = mInterstitialAd.getResponseInfo();
                adNetworkName = mInterstitialAd.getResponseInfo().getLoadedAdapterResponseInfo().getAdSourceName();
                adId = responseInfo.getResponseId();
            }
            params.put("adId", adId);
            params.put("networkName", adNetworkName);
            AdsManager.constructCBHashMapAndSendIt(getUnitId(), adState, params);
            {
                AdjustAdRevenue adRevenue = new AdjustAdRevenue("admob_sdk");
                adRevenue.setRevenue(adValue.getValueMicros() * 1e-6, adValue.getCurrencyCode());
                adRevenue.setAdRevenueNetwork(adNetworkName);
                adRevenue.setAdRevenueUnit(getUnitId());
                Adjust.trackAdRevenue(adRevenue);
            }
        } catch (Exception e) {
            Log.d(TAG,e.getMessage());
        }
    }

    /**
     * Only an initialised channel with no show, load or loaded ad in progress starts a load. The
     * uninitialised case reports adLoadFailed with a fixed message prefix plus the channel name,
     * and the other three cases return without any event.
     */
    @Override
    public void cacheAdInterface() {
        if(!AdsManager.isChannelInited(getChannelName())){
            sendAdCallback("adLoadFailed","\u8fd8\u6ca1\u521d\u59cb\u5316:"+getChannelName(),null);
            return;
        }
        if(isShowing()){
            return;
        }
        if(isLoading()){
            return;
        }
        if(isReady()){
            return;
        }
        cacheAdImpl();
    }

    private void cacheAdImpl() {
        // Set before the asynchronous load so repeated cacheAdInterface calls return early until
        // one of the two load callbacks clears it.
        mIsLoading = true;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), getUnitId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mIsLoading = false;

                // These callbacks report with the captured ad rather than mInterstitialAd, so the
                // close event still carries its ids after the field has been cleared.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                    @Override
                    public void onAdClicked() {
                        sendAdCallback("adClick",null, interstitialAd);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // A shown interstitial cannot be shown again, so clearing the field makes
                        // isReady false and lets the next cacheAdInterface load a fresh one.
                        mInterstitialAd = null;
                        mIsShowing = false;
                        sendAdCallback("adClose",null, interstitialAd);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Same reset as dismissal, but no event is sent for a failed show.
                        mInterstitialAd = null;
                        mIsShowing = false;
                    }

                    @Override
                    public void onAdImpression() {
                        sendAdCallback("adRecordImpression",null, interstitialAd);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        sendAdCallback("adShowSucceed",null, interstitialAd);
                    }
                });
                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        sendPaidCallback("adPaid",adValue);
                    }
                });
                // Sent only after both listeners are attached, so a caller reacting to this event
                // finds the ad ready to show.
                sendAdCallback("adDidLoaded", null,interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
                mIsLoading = false;
                sendAdCallback("adLoadFailed", loadAdError.getMessage(), null);
            }
        });

    }

    @Override
    public void showAdInterface() {
        if(!isReady()){
            sendAdCallback("adShowFailed","not_init",null);
            return;
        }
        // Set before show so cacheAdInterface returns early until the dismiss or failed-show
        // callback clears it.
        mIsShowing = true;
        mInterstitialAd.show(getActivity());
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
        return mInterstitialAd != null;
    }
}
