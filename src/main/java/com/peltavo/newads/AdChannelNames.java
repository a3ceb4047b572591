package com.peltavo.newads;

/**
 * Channel keys arrive from JS as channelName; ChannelItemFactory compares them case-sensitively,
 * so the values must stay exactly as written.
 */
public class AdChannelNames {
    public static final String CHANNEL_IRONSOURCE = "ironsource";
    public static final String CHANNEL_ADMOB = "admob";
    public static final String CHANNEL_ADMOBMED = "admobMed";

    public static final String CHANNEL_MAX = "max";
    public static final String CHANNEL_UNITY = "unity";
    public static final String CHANNEL_PANGOLIN = "pangolin";
    public static final String CHANNEL_FYBER = "fyber";
    public static final String CHANNEL_FACEBOOK = "facebook";
    public static final String CHANNEL_APPLOVIN = "applovin";

    public static final String CHANNEL_CRITEO = "criteo";

    public static final String CHANNEL_CHARTBOOST = "chartboost";
}
