// Stand-in for AppLovin MAX's interstitial (com.applovin.mediation.ads.MaxInterstitialAd): fills every load, see
// MaxFullscreenAd; one impression earns 0.008 USD.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super("MaxInterstitialAd", adUnitId, activity, 0.008);
    }

    public void setListener(MaxAdListener listener) {
        mListener = listener;
    }
}
