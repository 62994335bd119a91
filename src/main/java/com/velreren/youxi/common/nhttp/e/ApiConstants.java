package com.velreren.youxi.common.nhttp.e;

/**
 * api 常用设置
 */
public class ApiConstants {

    /**
     * default timeout in milliseconds
     */
    public static final int defaultTimeoutMs = 10000;
    /**
     * Longer timeout in milliseconds: 70000 ms is 70 seconds, seven times the default.
     */
    public static final int longTimeoutMs = 70000;

    /**
     * content type
     */
    public static final String contentTypeJson = "application/json; charset=utf-8";

}
