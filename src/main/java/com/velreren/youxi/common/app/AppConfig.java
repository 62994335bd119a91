package com.velreren.youxi.common.app;

import android.content.Context;

import com.velreren.youxi.common.login.User;

/**
 * Process-wide settings kept in static fields. Only context is per instance, so every AppConfig
 * object shares the rest.
 */
public class AppConfig {

    /**
     * 运行模式
     */
    public static boolean debugMode = false;

    public static int platformType = 1;

    private Context context;
    /**
     * 用户id
     */
    public static String userId = "";


    /**
     * Screen width in pixels, set by ScreenUtils.initScreenSize; starts at 0.
     */
    public static   int screenWidth = 0;
    /**
     * 是否第一次启动
     */
    public static boolean firstLaunch = false;

    /**
     * Screen height in pixels, set by ScreenUtils.initScreenSize; starts at 0.
     */
    public static int screenHeight = 0;

    /**
     * 设备编号 Serial Num
     */
    public static String deviceId = "";

    /**
     * 运行时ClientId
     */
    public static String imei = "";

    /**
     * app版本
     */
    public static String appVersion = "2.8.12";

    /**
     * 渠道号
     */
    public static String channel = "";

    /**
     * 签名
     */
    public static String sign = "";

    /**
     * 上下线状态
     */
    public static int statusCode = -1;

    /**
     * Null until some code assigns it.
     */
    public static User currentUser;

    public Context getContext() {
        return context;
    }



    public void setContext(Context context) {
        this.context = context;
    }
}
