package com.peltavo.newads;

/**
 * One ad unit: state queries, load (cacheAdInterface), show, and activity lifecycle hooks.
 */
public interface AdChannelItemInterface {

    public boolean isReady();
    public boolean isLoading();
    public boolean isShowing();
    public void cacheAdInterface();
    public void showAdInterface();

    public String getUnitId();
    public String getChannelName();

    public void onResume();
    public void onDestroy();
    public void onPause();

}
