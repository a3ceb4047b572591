// Stand-in for Google Mobile Ads' reward (com.google.android.gms.ads.rewarded.RewardItem): only the type; nobody reads
// its amount or type.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
