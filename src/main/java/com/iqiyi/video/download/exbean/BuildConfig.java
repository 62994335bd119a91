package com.iqiyi.video.download.exbean;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.iqiyi.video.download.exbean";
    public static final String BUILD_TYPE = "release";
}
