// Stand-in for Google Mobile Ads' banner size (com.google.android.gms.ads.AdSize): width and height in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;

public class AdSize {
    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getHeightInPixels(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHeight,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
