/*
 * Adapts Chartboost's static interstitial calls, keyed by this item's unit id, to cacheAdImp and
 * showAdImp; with no SDK listener in this class, the only event it reports is a show failure when
 * nothing is cached.
 */
package com.peltavo.newads.AdChannelItems;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

public class AdChannelItemChartboost extends AdChannelItem {
    private String TAG = "newAds AdChannelItemChartboost";

    public AdChannelItemChartboost(Activity activity, String channel, String unitId) {
        super(channel, unitId);
    }

    @Override
    public boolean cacheAdImp() {
        try {
            // Only starts caching; true means the call did not throw, and no load result is
            // reported from this class.
            Chartboost.cacheInterstitial(getUnitId());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean showAdImp() {
        try {
            if (Chartboost.hasInterstitial(getUnitId())) {
                Chartboost.showInterstitial(getUnitId());
                return true;
            } else {
                // Reported when nothing is cached for the unit id; an exception is only printed
                // and yields false.
                super.adShowFailed("10000");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
