package com.iqiyi.qywechat;

/**
 * Logging entry points that take a tag and message; each only reads WxConfig's debug flag and
 * outputs nothing.
 */
public class WxLog {
    private WxLog() {}

    public static void logDebug(String tag, String msg){
        isDebug();
    }

    public static void logInfo(String tag, String msg){
        isDebug();
    }

    public static boolean isDebug(){
        return WxConfig.getInstance().debug;
    }

}
