/*
 * Tracks one banner ad unit through a small state machine and gates the subclass hooks behind it.
 * The states run INITIAL, LOADING, READY, SHOWING, and hiding goes back to READY. The public
 * methods ending in Interface check and advance m_adState before calling cacheAdBannerImp,
 * showAdBannerImp or hideAdBannerImp, which return false here and are overridden by subclasses.
 * Load results come in through adDidLoaded and adLoadFailed, which report the event to AdsManager
 * and move the state on.
 */
package com.peltavo.newads.AdChannelBannerItems;

import com.google.android.gms.ads.AdListener;
import com.peltavo.newads.AdsManager;
import com.brilano.types.AD_STATE;

public class AdChannelBannerItem extends AdListener implements AdChannelBannerItemInterface{
    private static String TAG = "newAds AdChannelBannerItem";

    /**
     * Shared with subclasses; in this class only the Interface methods, reset, adDidLoaded and
     * adLoadFailed change it.
     */
    protected AD_STATE m_adState = AD_STATE.AD_STATE_INITIAL;

    private String mChannelName;
    private String mUnitId;



    ////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////Begin AdChannelItemInterface///////////////////////////////
    public String getChannelName()
    {
        return mChannelName;
    }
    public String getUnitId()
    {
        return mUnitId;
    }
    public boolean cacheAdBannerImp()
    {
        return false;
    }
    public boolean isReady()
    {
        return m_adState == AD_STATE.AD_STATE_READY;
    }
    /**
     * Going back to INITIAL lets a later cacheAdBannerInterface call start a new load.
     */
    public void reset()
    {
        m_adState = AD_STATE.AD_STATE_INITIAL;
    }
    public boolean showAdBannerImp(){ return false; }
    public boolean cacheAdBannerInterface(){
        // Only a fresh or reset item starts loading; a call while LOADING, READY or SHOWING
        // returns false without a new request.
        if(m_adState==AD_STATE.AD_STATE_INITIAL)
        {
            m_adState = AD_STATE.AD_STATE_LOADING;
            return cacheAdBannerImp();
        }
        else
        {
            return  false;
        }
    }
    public boolean showAdBannerInterface()
    {
        if(isReady())
        {
            // The state is SHOWING before the hook runs, so it stays SHOWING even when
            // showAdBannerImp returns false.
            m_adState = AD_STATE.AD_STATE_SHOWING;
            return showAdBannerImp();
        }
        else
        {
            return false;
        }
    }
    public boolean hideAdBannerImp(){ return false;}
    public boolean hideAdBannerInterface()
    {
        // Going from SHOWING back to READY lets the same loaded ad be shown again; the hook itself
        // runs in every state.
        if (m_adState == AD_STATE.AD_STATE_SHOWING)
            m_adState = AD_STATE.AD_STATE_READY;

        return hideAdBannerImp();
    }


    ///////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////AdListener Impl////////////////////////////////////

    public void adDidLoaded()
    {
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adDidLoaded", "");
        // A load that completes while not LOADING, such as after reset, is still reported but
        // leaves the state alone.
        if(m_adState==AD_STATE.AD_STATE_LOADING)
        {
            m_adState = AD_STATE.AD_STATE_READY;
        }
    }
    public void adLoadFailed(String errorDesp)
    {
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adLoadFailed", errorDesp);
        reset();
    }

    public AdChannelBannerItem(String channelName, String unitId)
    {
        mChannelName = channelName;
        mUnitId = unitId;
    }
}
