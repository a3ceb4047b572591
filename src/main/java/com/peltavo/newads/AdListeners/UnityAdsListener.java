/*
 * Routes Unity Ads callbacks, which carry only a unit id, to either an interstitial item or a
 * rewarded-video item. Each handler tries the interstitial registry first and falls back to the
 * rewarded-video one. As a result, an id present in both registries reaches only the interstitial
 * item.
 */
package com.peltavo.newads.AdListeners;

import com.peltavo.newads.AdChannelItems.AdChannelItem;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItem;
import com.peltavo.newads.AdsManager;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsListener implements IUnityAdsListener
{
    private static UnityAdsListener instance = new UnityAdsListener();

    public static UnityAdsListener getInstance()
    {
        return instance;
    }

    @Override
    public void onUnityAdsReady(String unitId)
    {
        AdChannelItem item = AdsManager.getChannelItemByUnitId(unitId);
        if (item != null)
        {
            item.adDidLoaded();
        } else
        {
            AdChannelRvItem rvItem = AdsManager.getChannelRVItemByUnitId(unitId);
            if (rvItem != null)
            {
                rvItem.adDidLoaded();
            }
        }
    }

    @Override
    public void onUnityAdsStart(String unitId)
    {
        AdChannelItem item = AdsManager.getChannelItemByUnitId(unitId);
        if (item != null)
        {
            item.adShowSucceed();
        } else
        {
            AdChannelRvItem rvItem = AdsManager.getChannelRVItemByUnitId(unitId);
            if (rvItem != null)
            {
                rvItem.adShowSucceed();
            }
        }
    }

    /**
     * Interstitials close whatever the finish state. For rewarded video, COMPLETED reports
     * adCompleted and then adClose, while ERROR reports adShowFailed with code 10005 and returns
     * before adClose. Any other state, such as a skip, only closes.
     */
    @Override
    public void onUnityAdsFinish(String unitId, UnityAds.FinishState finishState)
    {

        AdChannelItem item = AdsManager.getChannelItemByUnitId(unitId);
        if (item != null)
        {
            item.adClose();
        } else
        {
            AdChannelRvItem rvItem = AdsManager.getChannelRVItemByUnitId(unitId);
            if (rvItem != null)
            {
                if (finishState == UnityAds.FinishState.COMPLETED)
                {
                    rvItem.adCompleted();
                } else if (finishState == UnityAds.FinishState.ERROR)
                {
                    rvItem.adShowFailed("10005");
                    return;
                }
                rvItem.adClose();
            }
        }
    }

    /**
     * SDK-level errors carry no unit id and are not forwarded to any item.
     */
    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s)
    {
    }
}
