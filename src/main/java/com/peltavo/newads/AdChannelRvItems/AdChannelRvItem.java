/*
 * Base for the rewarded-video ad channel items. It keeps the hosting Activity, the channel name
 * and the unit id passed to the constructor and returns them to subclasses. The onDestroy, onPause
 * and onResume hooks do nothing unless a subclass overrides them.
 */
package com.peltavo.newads.AdChannelRvItems;

import android.app.Activity;

import com.peltavo.newads.AdChannelItemInterface;

public abstract class AdChannelRvItem implements AdChannelItemInterface {
    private String mChannelName;
    private String mUnitId;
    private Activity mActivity;

    public AdChannelRvItem(Activity activity, String channelName, String unitId) {
        this.mChannelName = channelName;
        this.mUnitId = unitId;
        this.mActivity = activity;
    }

    @Override
    public String getChannelName() {
        return this.mChannelName;
    }

    @Override
    public String getUnitId() {
        return this.mUnitId;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    public Activity getActivity() {
        return mActivity;
    }
}
