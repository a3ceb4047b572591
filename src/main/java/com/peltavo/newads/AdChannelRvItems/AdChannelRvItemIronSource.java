/*
 * Maps one IronSource demand-only rewarded-video instance onto the AdChannelRvItem contract, using
 * static IronSource calls keyed by an instance id cut from the configured unit id. cacheAdImp
 * reports an available, unshown video as loaded or else starts a load; showAdImp shows it when
 * available. Apart from the available case, no load result is reported from this class.
 */
package com.peltavo.newads.AdChannelRvItems;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

public class AdChannelRvItemIronSource extends AdChannelRvItem {
    private String TAG = "newAds AdChannelItemRvIronSource";
    /**
     * Removed only when the unit id starts with it: "ironsource_rv_and_abc" becomes "abc", while
     * "abc" is kept whole.
     */
    private static String s_prefixToRemove = "ironsource_rv_and_";
    private String mRealUnitId = null;
    private Activity mActivity = null;

    public AdChannelRvItemIronSource(Activity activity, String channel, String unitId) {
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
            // Availability alone is not enough; once this item has shown a video, a new load is
            // started instead.
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(mRealUnitId) && !mShowed) {
                adDidLoaded();
                return true;
            }

            mShowed = false;

            IronSource.loadISDemandOnlyRewardedVideo(mRealUnitId);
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
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(mRealUnitId)) {
                IronSource.showISDemandOnlyRewardedVideo(mRealUnitId);
                return true;
            } else {
                // Reported when no video is available; an exception is only printed and yields
                // false.
                super.adShowFailed("10000");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
