package com.velreren.net.adapter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.velreren.net.adapter";
    public static final String BUILD_TYPE = "release";
}
