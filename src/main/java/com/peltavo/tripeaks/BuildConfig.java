package com.peltavo.tripeaks;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.peltavo.tripeaks";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "basic_tripeaks";
    public static final int VERSION_CODE = 957;
    public static final String VERSION_NAME = "1.226374.0";
}
