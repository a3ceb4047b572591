/*
 * Maps one IronSource demand-only interstitial instance onto the AdChannelItem contract, using
 * static IronSource calls keyed by an instance id cut from the configured unit id. cacheAdImp
 * either reports a ready, unshown ad as loaded or starts a load; showAdImp shows the ad when it is
 * ready. Apart from the ready case, no load result is reported from this class.
 */
package com.peltavo.newads.AdChannelItems;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

public class AdChannelItemIronSource extends AdChannelItem {
    private String TAG = "newAds AdChannelItemIronSource";
    /**
     * Removed only when the unit id starts with it: "ironsource_inter_and_abc" becomes "abc",
     * while "abc" and "x_ironsource_inter_and_abc" are kept whole.
     */
    private static String s_prefixToRemove = "ironsource_inter_and_";
    private String mRealUnitId = null;

    public AdChannelItemIronSource(Activity activity, String channel, String unitId) {
        super(channel, unitId);
        //extract the real unit id
        if (unitId.indexOf(s_prefixToRemove) == 0) {
            mRealUnitId = unitId.substring(s_prefixToRemove.length());
        } else {
            mRealUnitId = unitId;
        }
    }

    @Override
    public boolean cacheAdImp() {
        try {
            // Readiness alone is not enough; once this item has shown an ad, a new load is started
            // instead.
            if (IronSource.isISDemandOnlyInterstitialReady(mRealUnitId) && !mShowed) {
                adDidLoaded();
                return true;
            }

            mShowed = false;

            IronSource.loadISDemandOnlyInterstitial(mRealUnitId);
            // True once the load call returns without throwing; its outcome is not reported here.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean showAdImp() {
        try {
            mShowed = true;
            if (IronSource.isISDemandOnlyInterstitialReady(mRealUnitId)) {
                IronSource.showISDemandOnlyInterstitial(mRealUnitId);
                return true;
            } else {
                // Reported when no ad is ready; an exception is only printed and yields false.
                super.adShowFailed("10000");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
