/*
 * Checks and shows a Unity Ads placement named by the unit id. cacheAdImp starts no load; it
 * reports at once whether UnityAds says the placement is ready, giving adDidLoaded when it is and
 * a load failure otherwise. showAdImp shows the placement on the stored activity when it is ready.
 */
package com.peltavo.newads.AdChannelItems;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

public class AdChannelItemUnity extends AdChannelItem {
    private String TAG = "newAds AdChannelRvItemUnity";
    Activity mActivity = null;

    public AdChannelItemUnity(Activity activity, String channel, String unitId) {
        super(channel, unitId);
        mActivity = activity;
    }

    @Override
    public boolean cacheAdImp() {
        try {
            if (UnityAds.isReady(getUnitId())) {
                super.adDidLoaded();
            } else {
                // Not being ready still returns true, because the check itself succeeded.
                super.adLoadFailed("No Fil");
            }

            return true;
        } catch (Exception e) {
            super.adLoadFailed("10000");
            e.printStackTrace();
            // False only when the readiness check threw, after reporting 10000.
            return false;
        }
    }

    @Override
    public boolean showAdImp() {
        try {
            if (UnityAds.isReady(getUnitId())) {
                UnityAds.show(mActivity, getUnitId());
                return true;
            } else {
                super.adShowFailed("10001");
            }
        } catch (Exception e) {
            super.adShowFailed("10000");
            e.printStackTrace();
        }
        return false;
    }
}
