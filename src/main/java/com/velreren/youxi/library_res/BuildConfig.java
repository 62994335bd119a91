package com.velreren.youxi.library_res;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.velreren.youxi.library_res";
    public static final String BUILD_TYPE = "release";
}
