/*
 * Preloads and shows an AppLovin rewarded (incentivized) interstitial for one zone. The
 * AppLovinIncentivizedInterstitial is created once in the constructor and reused. Each preload
 * delivers its ad to adReceived, which stores it in mAdInstance for showAdImp. The item acts as
 * the load, playback, display and click listener, so completion is reported from
 * videoPlaybackEnded rather than from a reward callback. failedToReceiveAd turns numeric SDK codes
 * into constant names by reflection before reporting them.
 */
package com.peltavo.newads.AdChannelRvItems;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.lang.reflect.Field;

public class AdChannelRvItemApplovin extends AdChannelRvItem implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {
    private String TAG = "newAds AdChannelItemRvApplovin";
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    private AppLovinAd mAdInstance = null;
    private Activity activity;


    public AdChannelRvItemApplovin(Activity activity, String channel, String unitId) {
        super(channel, unitId);
        this.activity = activity;
        try {
            // If creation throws, the field stays null, and the next cacheAdImp call that has to
            // preload throws inside its try and reports 10000.
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(unitId, AppLovinSdk.getInstance(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Cache rewarded ad
     */
    @Override
    public boolean cacheAdImp() {
        try {
            // mAdInstance is kept after a show, so mShowed is what forces a fresh preload once the
            // ad has been shown.
            if (mAdInstance != null && !mShowed) {
                super.adDidLoaded();
                return true;
            }

            mShowed = false;

            incentivizedInterstitial.preload(this);
            return true;
        } catch (Exception e) {
            super.adLoadFailed("10000");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Show the ad
     *
     * @return : true if success, false if failed
     */
    @Override
    public boolean showAdImp() {
        try {
            mShowed = true;

            if (mAdInstance != null) {
                // No reward listener is given; this object fills the playback, display and click
                // listener slots.
                incentivizedInterstitial.show(mAdInstance, activity, null, this, this, this);
                return true;
            } else {
                super.adShowFailed("10001");
            }
        } catch (Exception e) {
            super.adShowFailed("10000");
            e.printStackTrace();
        }
        return false;

     }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
        // Completion is reported only when the boolean argument is true; the double argument is
        // not used.
        if(b) {
            super.adCompleted();
        }
    }

    // Calling back by SDK
    @Override
    public void adReceived(AppLovinAd ad) {
        mAdInstance = ad;
        super.adDidLoaded();
    }

    // Calling back by SDK
    @Override
    public void failedToReceiveAd(int errorCode) {
        // Cleared so a failed load cannot leave an older ad reported as available.
        mAdInstance = null;
        // Starts as the decimal text of the code, and that text is what gets reported if no
        // constant matches or the class cannot be loaded.
        String errorName = "" + errorCode;
        try {
            // Map the error code to its constant name in AppLovinErrorCodes
            Class<?> aClass = Class.forName("com.applovin.sdk.AppLovinErrorCodes");
            // getFields returns public fields only, and for static fields getInt ignores its
            // object argument.
            Field[] fields = aClass.getFields();
            for (Field field : fields) {
                if(field.getInt(aClass) == errorCode) {
                    // There is no break, so if several constants share the value, the last one in
                    // getFields order wins.
                    errorName = field.getName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.adLoadFailed(errorName);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        super.adShowSucceed();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        super.adClose();
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        super.adClick();
    }


}
