package com.velreren.qyapm.agent;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.velreren.qyapm.agent";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 546;
    public static final String VERSION_NAME = "5.4.6";
}
