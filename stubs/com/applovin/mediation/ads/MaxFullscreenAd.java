// Stand-in helper (no public AppLovin class): the part that the MAX interstitial and rewarded stand-ins share. Every
// load is filled on the main thread; showing reports displayed, revenue paid (in USD), the reward hook, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

abstract class MaxFullscreenAd {
    private final String mTag;
    private final String mAdUnitId;
    private final double mRevenue;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mLocalExtraParameters = new HashMap<>();
    final Activity mActivity;
    MaxAdListener mListener = null;
    private MaxAdRevenueListener mRevenueListener = null;
    private MaxAd mLoadedAd = null;

    /**
     * revenueUsd is what one impression of this format earns, in USD.
     */
    MaxFullscreenAd(String tag, String adUnitId, Activity activity, double revenueUsd) {
        mTag = tag;
        mAdUnitId = adUnitId;
        mActivity = activity;
        mRevenue = revenueUsd;
        Log.d(mTag, "new(" + adUnitId + ", " + activity.getClass().getSimpleName() + ")");
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        mRevenueListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        Log.d(mTag, "setLocalExtraParameter(" + key + ", " + value + ")");
        mLocalExtraParameters.put(key, value);
    }

    public void loadAd() {
        Log.d(mTag, "loadAd() " + mAdUnitId + " localExtraParameters=" + mLocalExtraParameters.keySet());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadedAd = newAd();
                Log.d(mTag, "onAdLoaded " + mAdUnitId + " creative " + mLoadedAd.getCreativeId());
                if (mListener != null) {
                    mListener.onAdLoaded(mLoadedAd);
                }
            }
        });
    }

    public boolean isReady() {
        return mLoadedAd != null;
    }

    public void showAd() {
        Log.d(mTag, "showAd() " + mAdUnitId + " ready=" + isReady());
        final MaxAd ad = mLoadedAd;
        mLoadedAd = null;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (ad == null) {
                    mListener.onAdDisplayFailed(null, new MaxError() {
                        @Override
                        public String getMessage() {
                            return "Ad not ready to be shown";
                        }
                    });
                    return;
                }
                mListener.onAdDisplayed(ad);
                if (mRevenueListener != null) {
                    mRevenueListener.onAdRevenuePaid(ad);
                }
                onShownBeforeHidden(ad);
                mListener.onAdHidden(ad);
            }
        });
    }

    /**
     * Called between revenue paid and hidden; the rewarded ad grants its reward here.
     */
    void onShownBeforeHidden(MaxAd ad) {
    }

    private MaxAd newAd() {
        final String creativeId = UUID.randomUUID().toString();
        return new MaxAd() {
            public String getAdUnitId() { return mAdUnitId; }
            public String getNetworkName() { return "AppLovin"; }
            public String getNetworkPlacement() { return mAdUnitId; }
            public String getPlacement() { return null; }
            public String getCreativeId() { return creativeId; }
            public String getAdReviewCreativeId() { return creativeId.substring(0, 8); }
            public String getDspName() { return null; }
            public String getDspId() { return null; }
            public double getRevenue() { return mRevenue; }
            public String getRevenuePrecision() { return "estimated"; }
        };
    }
}
