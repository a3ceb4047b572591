// Stand-in for Google Mobile Ads' rewarded ad (com.google.android.gms.ads.rewarded.RewardedAd): load fills every request
// with a valid ad unit id on the main thread; show reports showed, impression, paid (0.015 USD), the earned reward and
// dismissed in that order; an ad shows once, a second show fails as the SDK's does.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private static final String TAG = "RewardedAd";
    private static final long VALUE_MICROS = 15000;

    private final String mAdUnitId;
    private final ResponseInfo mResponseInfo = new ResponseInfo();
    private FullScreenContentCallback mFullScreenContentCallback = null;
    private OnPaidEventListener mOnPaidEventListener = null;
    private boolean mShown = false;

    private RewardedAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * Ignores context and adRequest and fills any non-empty ad unit id.
     */
    public static void load(Context context, final String adUnitId, AdRequest adRequest,
                            final RewardedAdLoadCallback loadCallback) {
        Log.d(TAG, "load(" + adUnitId + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit ID."));
                } else {
                    loadCallback.onAdLoaded(new RewardedAd(adUnitId));
                }
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    /**
     * Displays nothing: on the next main-loop turn it reports showed, impression, a fixed
     * 15000-micro (0.015 USD) paid event, a reward with no data and dismissal at once; the real ad
     * waits for the user to watch and close it.
     */
    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        Log.d(TAG, "show(" + mAdUnitId + ") responseId=" + mResponseInfo.getResponseId());
        final boolean reused = mShown;
        mShown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = mFullScreenContentCallback;
                if (reused) {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (mOnPaidEventListener != null) {
                    mOnPaidEventListener.onPaidEvent(new AdValue("USD", VALUE_MICROS));
                }
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(new RewardItem() {
                    });
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
