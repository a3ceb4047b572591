// Stand-in for Google Mobile Ads' per-adapter response (com.google.android.gms.ads.AdapterResponseInfo).
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    private final String mAdSourceName;

    public AdapterResponseInfo(String adSourceName) {
        mAdSourceName = adSourceName;
    }

    public String getAdSourceName() {
        return mAdSourceName;
    }
}
