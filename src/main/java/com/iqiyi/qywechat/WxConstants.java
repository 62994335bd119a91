package com.iqiyi.qywechat;

public class WxConstants {
    private WxConstants() {}

    /**
     * Local broadcast with the result that a launched WeChat mini program hands back.
     */
    public static final String ACTION_MINI_PROGRAM_RESULT = "com.iqiyi.qywechat.ACTION_MINI_PROGRAM_RESULT";
}
