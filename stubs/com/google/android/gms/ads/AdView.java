// Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView): a FrameLayout that fills every
// loadAd (to be called on the main thread, as the SDK requires) and tells its AdListener onAdLoaded on the main thread;
// with the system property admob.noFill=true every load fails instead with no fill (code 3).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final String TAG = "AdView";
    private static final String NO_FILL_PROPERTY = "admob.noFill";
    private AdSize mAdSize = null;
    private String mAdUnitId = null;
    private AdListener mAdListener = null;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.d(TAG, "loadAd(" + mAdUnitId + ", " + mAdSize + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null && Boolean.getBoolean(NO_FILL_PROPERTY)) {
                    mAdListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                } else if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }
}
