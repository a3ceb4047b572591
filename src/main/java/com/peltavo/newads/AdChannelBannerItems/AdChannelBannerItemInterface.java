package com.peltavo.newads.AdChannelBannerItems;

/**
 * One banner ad unit: identity, state query, and the load/show/hide entry points AdsManager uses.
 */
public interface AdChannelBannerItemInterface {

    public String getChannelName();
    public String getUnitId();

    public boolean isReady();
    public void reset();

    public boolean cacheAdBannerInterface();
    public boolean showAdBannerInterface();
    public boolean hideAdBannerInterface();
}
