// Stand-in for AppLovin MAX's rewarded ad (com.applovin.mediation.ads.MaxRewardedAd): one instance per ad unit id and
// activity; fills every load, see MaxFullscreenAd; showing grants the reward (onUserRewarded) before hidden; one
// impression earns 0.012 USD.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> sInstances = new HashMap<>();

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super("MaxRewardedAd", adUnitId, activity, 0.012);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = sInstances.get(adUnitId);
        if (ad == null || ad.mActivity != activity) {
            ad = new MaxRewardedAd(adUnitId, activity);
            sInstances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        mListener = listener;
    }

    @Override
    void onShownBeforeHidden(MaxAd ad) {
        Log.d("MaxRewardedAd", "onUserRewarded " + ad.getAdUnitId());
        ((MaxRewardedAdListener) mListener).onUserRewarded(ad, new MaxReward() {
        });
    }
}
