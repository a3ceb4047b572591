// Stand-in for Google Mobile Ads' response info (com.google.android.gms.ads.ResponseInfo): each new one is a fresh fill
// with its own response id, served by the AdMob network through the AdMob adapter.
package com.google.android.gms.ads;

import java.util.UUID;

public class ResponseInfo {
    private final String mResponseId = UUID.randomUUID().toString();
    private final AdapterResponseInfo mLoadedAdapter = new AdapterResponseInfo("AdMob Network");

    public String getResponseId() {
        return mResponseId;
    }

    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return mLoadedAdapter;
    }
}
