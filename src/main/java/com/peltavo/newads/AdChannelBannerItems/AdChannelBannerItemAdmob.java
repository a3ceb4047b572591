/*
 * Shows a 320x50 AdMob AdView as a banner over the activity's content and links its callbacks to
 * the base state machine. The constructor builds the view, registers this object as its listener
 * and starts a load at once. onAdLoaded and onAdFailedToLoad then move the base state to READY or
 * back to INITIAL. Showing adds the view to the content at the top or bottom, and hiding removes
 * it from its parent. A UI-thread task that schedules itself again replays a bounce-in animation
 * on the view every mAdAnimInterval seconds.
 */
package com.peltavo.newads.AdChannelBannerItems;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.github.hujiaweibujidao.wava.Techniques;
import com.github.hujiaweibujidao.wava.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Map;

public class AdChannelBannerItemAdmob extends AdChannelBannerItem {
    private String TAG = "newAds AdChannelItemAdmob";

    /**
     * Indexed by the LoadAdError code in onAdFailedToLoad, so entry i describes code i.
     */
    private String[] mErrorDesc = {"ERROR_CODE_INTERNAL_ERROR","ERROR_CODE_INVALID_REQUEST", "ERROR_CODE_NETWORK_ERROR", "ERROR_CODE_NO_FILL"};

    /**
     * Seconds between animation replays; it is multiplied by 1000 into milliseconds, so 120 gives
     * 120000 ms.
     */
    private static int mAdAnimInterval = 120;
    private AdView mBannerView = null;
    /**
     * Handle on the running animation, kept so the next replay can stop it first.
     */
    private YoYo.YoYoString mAnimationRope = null;
    private Runnable mAnimTask = null;

    /**
     * Stops showAdBannerImp from adding the view to the content a second time while it is shown.
     */
    private boolean mBannerAdShowing = false;
    /**
     * 1 puts the banner at the top, and any other value, including this default 0, puts it at the
     * bottom; nothing in this class changes it.
     */
    private int mBannerPos = 0;
    private Activity mActivity;
    public static Map<Class<? extends MediationAdapter>, Bundle> networkExtrasBundleMap
            = new HashMap<>();
    private Rect getDisplaySize()
    {
        // Decor view size in pixels, returned as a rectangle anchored at 0,0.
        int width = mActivity.getWindow().getDecorView().getWidth();
        int height = mActivity.getWindow().getDecorView().getHeight();
        return new Rect(0,0,width,height);
    }
    public boolean cacheAdBannerImp()
    {
        loadBannerAd();
        return true;
    }
    private void setPosition(boolean fullScreen) {
        // The keep-screen-on flag is added on every show, and nothing here clears it.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Rect displaySize = getDisplaySize();
        // fullScreen swaps width and height; showAdBannerImp passes false, so this is the decor
        // width.
        int screenWidthPx = fullScreen ? displaySize.height() : displaySize.width();
        // Example: with a 1080x1920 decor view and a banner 150 px high, the bottom layout height
        // is 1920*2 - 150 = 3690.
        int bottomLayoutHeightPx = (fullScreen ? displaySize.width() : displaySize.height()) * 2
                - mBannerView.getAdSize().getHeightInPixels(mActivity);

        int widthP = screenWidthPx;
        int heightP ;
        // position 1 places the banner at the top
        if (mBannerPos == 1) {
            // Top placement makes the layout exactly the banner's pixel height.
            heightP = mBannerView.getAdSize().getHeightInPixels(mActivity);
        }
        else {
            heightP = bottomLayoutHeightPx;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                widthP, heightP);
        if (mBannerPos == 1) {
            params.gravity = Gravity.TOP;
        }
        else {
            params.gravity = Gravity.BOTTOM;
        }
        try
        {
            // addContentView adds the banner as another child over the existing content; any
            // exception is printed and swallowed, which leaves the banner unattached.
            mActivity.addContentView(mBannerView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean showAdBannerImp()
    {
        // If the banner is already showing, this returns true without adding the view again.
        if (mBannerAdShowing)
            return true;
        mBannerAdShowing = true;
        ZenLog.print(TAG, "[" + getUnitId() +  "] " + "the banner ad will be shown");
        setPosition(false);
        mBannerView.setVisibility(View.VISIBLE);

        // Returns false after a show, and showAdBannerInterface passes that value on to its
        // caller.
        return false;
    }
    public boolean hideAdBannerImp() {
        mBannerAdShowing = false;
        // Detaching the view from its parent is what lets the next show attach it again with
        // addContentView.
        hideBannerImplementation();
        return true;
    }
    private void hideBannerImplementation() {
        mBannerView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup)(mBannerView.getParent());
        if (parent != null) {
            parent.removeView(mBannerView);
        }
    }
    @Override
    public void onAdLoaded() {
        ZenLog.print(TAG, getChannelName() +": [" + getUnitId() +  "] " +  "[onAdLoaded] isLoaded: " );
        // Lifts the base state to READY only if it is LOADING at this point.
        super.adDidLoaded();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Codes outside 0..3 are reported as "unknown error"; the base returns the state to INITIAL.
        int errorCode = loadAdError.getCode();
        super.adLoadFailed(errorCode >= 0 && errorCode < mErrorDesc.length ? mErrorDesc[errorCode] : "unknown error");
    }


    public void loadBannerAd()
    {
        // Each call sends a fresh default AdRequest, and the result arrives through onAdLoaded or
        // onAdFailedToLoad.
        mBannerView.loadAd(new AdRequest.Builder().build());
    }

    public AdChannelBannerItemAdmob(Activity activity, String channelName, String unitId) {
        super(channelName, unitId);

        mActivity = activity;
        mBannerView = new AdView(activity);
        // The listener is set before the first load so that the load's callbacks reach this
        // object.
        mBannerView.setAdListener(this);
        mBannerView.setAdSize(new AdSize(320, 50));
        mBannerView.setAdUnitId(unitId);
        mBannerView.setBackgroundColor(Color.TRANSPARENT);
        // This load starts while the base state is still INITIAL, so adDidLoaded reports it but
        // leaves the state unchanged.
        loadBannerAd();

        mAnimTask = new Runnable() {
            public void run() {
                // Stops the previous animation so that two bounces never overlap on the view.
                if (mAnimationRope != null) {
                    mAnimationRope.stop(true);
                }

                mAnimationRope = YoYo.with(Techniques.BounceInLeft)
                        .duration(1*1000)
                        .playOn(mBannerView);

                // Schedules itself again with the same 120000 ms delay, and nothing here cancels
                // the chain.
                ZenSDK.AsyncRunOnUiThreadDelayed(mAnimTask, 1 * 1000 * mAdAnimInterval);
            }
        };
        // The first replay comes one full interval after construction.
        ZenSDK.AsyncRunOnUiThreadDelayed(mAnimTask, mAdAnimInterval * 1000);
    }
}
