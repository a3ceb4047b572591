// Stand-in for Amazon Publisher Services' bid request (com.amazon.device.ads.DTBAdRequest): there is no Amazon demand
// here, so every request ends in onFailure (no bid) on the main thread.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class DTBAdRequest {
    private static final String TAG = "DTBAdRequest";
    private DTBAdSize[] mSizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        mSizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        Log.d(TAG, "loadAd(" + Arrays.toString(mSizes) + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new AdError("no bid"));
            }
        });
    }
}
