/*
 * Base for ad channel items: it keeps the activity, channel name and unit id given at construction
 * and hands them to subclasses. The lifecycle hooks onResume, onPause and onDestroy do nothing
 * unless a subclass overrides them.
 */
package com.peltavo.newads.AdChannelItems;

import android.app.Activity;

import com.peltavo.newads.AdChannelItemInterface;

public abstract class AdChannelItem implements AdChannelItemInterface{

    private String mChannelName;
    private String mUnitId;
    private Activity mActivity;


    public AdChannelItem(Activity activity,String channelName, String unitId){
        mChannelName = channelName;
        mUnitId = unitId;
        mActivity = activity;
    }

    @Override
    public String getChannelName() {
        return mChannelName;
    }

    @Override
    public String getUnitId() {
        return mUnitId;
    }

    public Activity getActivity(){
        return mActivity;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }
}
