/*
 * Holds per-build app settings: the store platform and a context, plus public resource ids and
 * third-party keys filled in after construction. The app name and Facebook app id are resolved
 * from their resource ids on each call, so those fields must be set first.
 */
package net.brilano;

import android.content.Context;

import java.util.Map;

public class AppConfig {
    private Context mContext;
    private Platform mPlatform;

    public AppConfig(Context context, Platform platform) {
        this.mContext = context;
        this.mPlatform = platform;
    }

    public Platform getPlatform() {
        return mPlatform;
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    public String getMarketUrl() {
        if (mPlatform == Platform.AMAZON) {
            return "http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName();
        } else {
            return "market://details?id=" + getPackageName();
        }
    }

    public String getAppName() {
        return mContext.getString(appNameResId);
    }

    public int appNameResId;

    public int notificationIconId;

    public String flurryId;
    public String talkingDataId;

    public int soomlaKeyId;
    public String androidPublicKey;
    public boolean supportPayment;

    public String admobBannerId;
    public String admobId;

    // facebook
    public int facebookAppIdResId;
    public String getFacebookAppId() {
        return mContext.getString(facebookAppIdResId);
    }

    // adjust
    public String adjustSecretKey;
    public Map<String, String> adjustEventToken;

    // lockscreen
    public String lockScreenServer1;
    public String lockScreenServer2;

    public String supersonicId;

    public enum Platform {
        GOOGLE_PLAY,
        AMAZON
    }
}
