/*
 * Adapts Unity Ads rewarded video to the AdChannelRvItem contract. Caching does not load anything:
 * it checks whether the SDK already has the unit ready and reports the result at once. Showing
 * plays the unit on the held activity, and the start, finish and reward events then arrive through
 * UnityAdsListener.
 */
package com.peltavo.newads.AdChannelRvItems;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

public class AdChannelRvItemUnity extends AdChannelRvItem {
    private String TAG = "newAds AdChannelRvItemUnity";


    Activity mActivity;
    public AdChannelRvItemUnity(Activity activity, String channelName, String unitId) {
        super(channelName, unitId);
        mActivity = activity;
    }



    /**
     * Returns true whenever the readiness check ran, even when it reported a load failure, and
     * false only when the SDK threw.
     */
    @Override
    public boolean cacheAdImp() {
        try {
            if(UnityAds.isReady(getUnitId())) {
                super.adDidLoaded();
            }
            else {
                super.adLoadFailed("No Fil");
            }
            return true;
        }
        catch (Exception e) {
            super.adLoadFailed("10000");
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public boolean showAdImp() {
        try {
            if(UnityAds.isReady(getUnitId())) {
                UnityAds.show(mActivity,getUnitId());
                return true;
            }
            else {
                super.adShowFailed("10001");
                return false;
            }
        }
        catch (Exception e) {
            super.adShowFailed("10000");
            e.printStackTrace();
            return false;
        }
    }
}
