package com.iqiyi.qywechat;

import android.content.Context;

/**
 * Process-wide WeChat settings holder, built lazily by the holder-class idiom on the first
 * getInstance; context and appId stay null and debug false until init.
 */
public class WxConfig {
    private static class InstanceHolder {
        static final WxConfig INSTANCE = new WxConfig();
    }

    public static WxConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context, String appId, boolean debug){
        this.context = context;
        this.appId = appId;
        this.debug = debug;
    }

    private WxConfig() {
    }

    public Context context;
    public String appId;
    public boolean debug;

}
