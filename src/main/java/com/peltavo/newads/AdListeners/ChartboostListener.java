/*
 * Receives Chartboost SDK callbacks and forwards each one to the ad item registered under the
 * callback's location, using the location string directly as the unit id. Interstitial callbacks
 * look items up through AdsManager.getChannelItemByUnitId and rewarded-video callbacks through
 * getChannelRVItemByUnitId, so the same location can map to different items for each ad kind. A
 * callback whose location matches no item is dropped without notice. A single shared instance is
 * exposed through getInstance, and the SDK's initialization callback marks the chartboost channel
 * as initialized in AdsManager.
 */
package com.peltavo.newads.AdListeners;

import android.util.Log;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.peltavo.newads.AdChannelItems.AdChannelItem;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItem;
import com.peltavo.newads.AdsManager;

public class ChartboostListener extends ChartboostDelegate {

    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares the
     * same delegate.
     */
    private static ChartboostListener instance= new ChartboostListener();
    private static  String TAG = "newAds ChartboostListener";

    public static ChartboostListener getInstance() {
        return instance;
    }

    @Override
    public void didCacheInterstitial(String location) {

        AdChannelItem item = AdsManager.getChannelItemByUnitId(location);
        if(item != null) {
            item.adDidLoaded();
        }
    }


    /**
     * A null error is replaced by the fixed code 10006, so adLoadFailed always receives a non-null
     * description.
     */
    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        AdChannelItem item = AdsManager.getChannelItemByUnitId(location);
        if(item != null) {
            if(error != null)
                item.adLoadFailed(error.toString());
            else
                item.adLoadFailed("10006");
        }
    }

    @Override
    public void didDismissInterstitial(String location) {
        AdChannelItem item = AdsManager.getChannelItemByUnitId(location);
        if(item != null) {
            item.adClose();
        }
    }



    @Override
    public void didClickInterstitial(String location) {
        AdChannelItem item = AdsManager.getChannelItemByUnitId(location);
        if(item != null) {
            item.adClick();
        }
    }

    /**
     * Logs the location, writing null out explicitly, before forwarding; a null location is still
     * passed on to the lookup.
     */
    @Override
    public void didDisplayInterstitial(String location) {
        if(location != null)
            Log.d("ChartboostListener", "didDisplayInterstitial:" + location);
        else
            Log.d("ChartboostListener", "didDisplayInterstitial:null");
        AdChannelItem item = AdsManager.getChannelItemByUnitId(location);
        if(item != null) {
            item.adShowSucceed();
        }
    }

    /**************************************************************************
     *
     *      RewardedVideoCallbacks
     *
     **************************************************************************/

    @Override
    public void didCacheRewardedVideo(String location) {
        AdChannelRvItem item = AdsManager.getChannelRVItemByUnitId(location);
        if(item != null) {
            item.adDidLoaded();
        }
    }


    /**
     * Mirrors the interstitial failure path, including the 10006 fallback, but against the
     * rewarded-video items.
     */
    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        AdChannelRvItem item = AdsManager.getChannelRVItemByUnitId(location);
        if(item != null) {
            if(error != null)
                item.adLoadFailed(error.toString());
            else
                item.adLoadFailed("10006");
        }
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        AdChannelRvItem item = AdsManager.getChannelRVItemByUnitId(location);
        if(item != null) {
            item.adClose();
        }
    }

    @Override
    public void didClickRewardedVideo(String location) {
        AdChannelRvItem item = AdsManager.getChannelRVItemByUnitId(location);
        if(item != null) {
            item.adClick();
        }
    }

    /**
     * The reward amount is ignored, and only completion is reported to the item.
     */
    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        AdChannelRvItem item = AdsManager.getChannelRVItemByUnitId(location);
        if(item != null) {
            item.adCompleted();
        }
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        AdChannelRvItem item = AdsManager.getChannelRVItemByUnitId(location);
        if(item != null) {
            item.adShowSucceed();
        }
    }

    /**
     * Marks the channel keyed chartboost as initialized in AdsManager once the SDK signals
     * startup.
     */
    @Override
    public void didInitialize() {
        AdsManager.setChannelInited("chartboost", true);
        Log.d(TAG,"chartboost sdk inited");
    }




    /**
     * In-play events are only logged, and no ad item receives them.
     */
    @Override
    public void didCacheInPlay(String location) {
        Log.d(TAG,"didCacheInPlay " + location);
    }


    @Override
    public void didFailToLoadInPlay(String location, CBError.CBImpressionError error) {
        Log.d(TAG,"In play failed to load at " + location + ", with error: " + error);
    }
}
