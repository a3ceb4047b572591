package com.peltavo.newads;

import android.app.Activity;

import com.peltavo.newads.AdChannelBannerItems.AdChannelBannerItem;
import com.peltavo.newads.AdChannelBannerItems.AdChannelBannerItemAdmob;
import com.peltavo.newads.AdChannelItems.AdChannelItem;
import com.peltavo.newads.AdChannelItems.AdChannelItemAdmobMed;
import com.peltavo.newads.AdChannelItems.AdChannelItemMax;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItem;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItemAdmobMed;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItemMax;

/**
 * Maps channel names to item classes. Unsupported names return null, and AdsManager then skips
 * registering the unit.
 */
public class ChannelItemFactory {
    public static AdChannelItem createChannelItem(Activity activity, String channelName, String unitId) {
        // Switching on a String throws NullPointerException when channelName is null.
        switch (channelName) {
            case AdChannelNames.CHANNEL_ADMOBMED:
                return new AdChannelItemAdmobMed(activity, channelName, unitId);
            case AdChannelNames.CHANNEL_MAX:
                return new AdChannelItemMax(activity, channelName, unitId);

            default:
                break;
        }

        return null;
    }

    /**
     * Rewarded video supports only the max and admobMed channels.
     */
    public static AdChannelRvItem createChannelRvItem(Activity activity, String channelName, String unitId) {
        switch (channelName) {
            case AdChannelNames.CHANNEL_MAX:
                return new AdChannelRvItemMax(activity, channelName, unitId);
            case AdChannelNames.CHANNEL_ADMOBMED:
                return new AdChannelRvItemAdmobMed(activity, channelName, unitId);

            default:
                break;
        }

        return null;
    }

    /**
     * Banners support only admob; admobMed and max return null here.
     */
    public static AdChannelBannerItem createChannelBannerItem(Activity activity, String channelName, String unitId) {
        switch (channelName) {
            case AdChannelNames.CHANNEL_ADMOB:
                return new AdChannelBannerItemAdmob(activity, channelName, unitId);
            default:
                break;
        }

        return null;
    }
}
