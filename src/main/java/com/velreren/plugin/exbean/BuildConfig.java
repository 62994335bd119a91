package com.velreren.plugin.exbean;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.velreren.plugin.exbean";
    public static final String BUILD_TYPE = "release";
}
