/*
 * Adapts Chartboost's static rewarded-video calls, keyed by this item's unit id, to cacheAdImp and
 * showAdImp; with no listener in this class, the only event it reports is a show failure when
 * nothing is cached.
 */
package com.peltavo.newads.AdChannelRvItems;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

public class AdChannelRvItemChartboost extends AdChannelRvItem {
    private String TAG = "newAds AdChannelItemChartboost";

    public AdChannelRvItemChartboost(Activity activity, String channel, String unitId) {
        super(channel, unitId);
    }

    @Override
    public boolean cacheAdImp() {
        try {
            // Only starts caching and returns true if that call does not throw; no load result is
            // reported here.
            Chartboost.cacheRewardedVideo(getUnitId());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean showAdImp() {
        try {
            if (Chartboost.hasRewardedVideo(getUnitId())) {
                Chartboost.showRewardedVideo(getUnitId());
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
