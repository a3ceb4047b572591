package com.brilano.zensdk;

public class ZenConstants {
    // keys of the ad cache config JSON
    private static final String KEY_CACHE_INTERVAL = "cacheInterval";
    private static final String KEY_CACHE_ROUND_NUM = "cacheRoundNum";
    // standard banner height, in dp
    private static final float BANNER_AD_HEIGHT = 50;

    public static String getKeyCacheInterval() {
        return KEY_CACHE_INTERVAL;
    }

    public static String getKeyCacheRoundNum() {
        return KEY_CACHE_ROUND_NUM;
    }

    public static float getBannerAdHeight() {
        return BANNER_AD_HEIGHT;
    }
}
