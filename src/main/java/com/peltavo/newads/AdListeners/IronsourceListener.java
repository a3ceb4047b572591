/*
 * Bridges ironSource demand-only interstitial and rewarded-video callbacks to the ad items held by
 * AdsManager. Each callback turns the SDK's instance id into a unit id by adding a prefix for its
 * ad kind. It then looks the item up in the interstitial or rewarded-video registry and forwards
 * the event if an item exists; unmatched ids are ignored. Failure callbacks pass on the SDK's
 * error message, or a fixed code when no error object is given. One shared instance from
 * getInstance serves both listener interfaces.
 */
package com.peltavo.newads.AdListeners;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.peltavo.newads.AdChannelItems.AdChannelItem;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItem;
import com.peltavo.newads.AdsManager;

public class IronsourceListener implements ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener
{

    /**
     * Singleton built eagerly, so the same listener object can be registered for both interstitial
     * and rewarded callbacks.
     */
    private static IronsourceListener instance = new IronsourceListener();

    public static IronsourceListener getInstance()
    {
        return instance;
    }

    /**
     * Builds the interstitial lookup key from the instance id, so for example instance 3 becomes
     * ironsource_inter_and_3. A null id yields an empty string instead of a prefixed key.
     */
    private String getUnitIdByInstanceId(String instanceId)
    {
        if (instanceId != null)
        {
            return "ironsource_inter_and_" + instanceId;
        }
        return "";
    }

    /**
     * Rewarded-video counterpart of the interstitial key builder. Its prefix differs, so instance
     * 3 becomes ironsource_rv_and_3 and can never equal an interstitial key.
     */
    private String getRVUnitIdByInstanceId(String instanceId)
    {
        if (instanceId != null)
        {
            return "ironsource_rv_and_" + instanceId;
        }
        return "";
    }

    @Override
    public void onInterstitialAdReady(String instanceId)
    {
        AdChannelItem item = AdsManager.getChannelItemByUnitId(getUnitIdByInstanceId(instanceId));
        if (item != null)
        {
            item.adDidLoaded();
        }
    }

    /**
     * Load failures default to code 10006 and show failures below default to 10005. In both cases
     * the SDK message replaces the default when an error object is present.
     */
    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error)
    {
        AdChannelItem item = AdsManager.getChannelItemByUnitId(getUnitIdByInstanceId(instanceId));
        if (item != null)
        {
            String desc = "10006";
            if(error != null) {
                desc = error.getErrorMessage();
            }
            item.adLoadFailed(desc);
        }
    }

    /**
     * Opening the ad is what counts as a successful show for the item.
     */
    @Override
    public void onInterstitialAdOpened(String instanceId)
    {
        AdChannelItem item = AdsManager.getChannelItemByUnitId(getUnitIdByInstanceId(instanceId));
        if (item != null)
        {
            item.adShowSucceed();
        }
    }

    @Override
    public void onInterstitialAdClosed(String instanceId)
    {
        AdChannelItem item = AdsManager.getChannelItemByUnitId(getUnitIdByInstanceId(instanceId));
        if (item != null)
        {
            item.adClose();
        }
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError error)
    {
        AdChannelItem item = AdsManager.getChannelItemByUnitId(getUnitIdByInstanceId(instanceId));
        if (item != null)
        {
            String desc = "10005";

            if(error != null)
                desc = error.getErrorMessage();
            item.adShowFailed(desc);
        }
    }

    @Override
    public void onInterstitialAdClicked(String instanceId)
    {
        AdChannelItem item = AdsManager.getChannelItemByUnitId(getUnitIdByInstanceId(instanceId));
        if (item != null)
        {
            item.adClick();
        }
    }

    /**
     * A rewarded load success goes only to the rewarded registry, through the rv-prefixed key.
     */
    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId)
    {
        AdChannelRvItem item = AdsManager.getChannelRVItemByUnitId(getRVUnitIdByInstanceId(instanceId));
        if (item != null)
        {
            item.adDidLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error)
    {
        AdChannelRvItem item = AdsManager.getChannelRVItemByUnitId(getRVUnitIdByInstanceId(instanceId));
        if (item != null)
        {
            String desc = "10006";
            if(error != null)
                desc = error.getErrorMessage();
            item.adLoadFailed(desc);
        }
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId)
    {
        AdChannelRvItem item = AdsManager.getChannelRVItemByUnitId(getRVUnitIdByInstanceId(instanceId));
        if (item != null)
        {
            item.adShowSucceed();
        }
    }

    /**
     * Close is forwarded whether or not the reward callback has fired.
     */
    @Override
    public void onRewardedVideoAdClosed(String instanceId)
    {
        AdChannelRvItem item = AdsManager.getChannelRVItemByUnitId(getRVUnitIdByInstanceId(instanceId));
        if (item != null)
        {
            item.adClose();
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error)
    {
        AdChannelRvItem item = AdsManager.getChannelRVItemByUnitId(getRVUnitIdByInstanceId(instanceId));
        if (item != null)
        {
            String desc = "10005";

            if(error != null)
                desc = error.getErrorMessage();
            item.adShowFailed(desc);
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId)
    {
        AdChannelRvItem item = AdsManager.getChannelRVItemByUnitId(getRVUnitIdByInstanceId(instanceId));
        if (item != null)
        {
            item.adClick();
        }
    }

    /**
     * The reward callback is mapped to adCompleted, and no reward data is passed through.
     */
    @Override
    public void onRewardedVideoAdRewarded(String instanceId)
    {
        AdChannelRvItem item = AdsManager.getChannelRVItemByUnitId(getRVUnitIdByInstanceId(instanceId));
        if (item != null)
        {
            item.adCompleted();
        }
    }

}
