// Stand-in for AppLovin MAX's loaded-ad description (com.applovin.mediation.MaxAd): what the MAX stand-in reports about
// the ad it filled a request with.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    String getCreativeId();

    String getAdReviewCreativeId();

    String getDspName();

    String getDspId();

    double getRevenue();

    String getRevenuePrecision();
}
