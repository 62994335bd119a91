/*
 * Supplies the callback that CrashConfigBuilder.build() installs when none is set: it passes the
 * error code and message to Logger2, reports false for disabling upload and adds no app data.
 */
package com.qualafen.crashreporter.generic;

import org.json.JSONObject;

import com.qualafen.crashreporter.utils.Logger2;

public class DefaultCrashCallback implements ICrashCallback {
    private static final String TAG = "Xcrash.callback";

    /**
     * 收集完成之后的回调，默认只输出日志
     *
     * @param data 采集到的数据
     */
    @Override
    public void onCrash(JSONObject data, int ec, String msg) {
        Logger2.log(TAG, "crash happened:", ec, msg);
    }


    /**
     * crash收集完之后是否禁止上传，默认不禁止
     */
    @Override
    public boolean disableUploadCrash() {
        return false;
    }

    /**
     * 返回附加的app数据，默认返回null
     */
    @Override
    public JSONObject getAppData(String threadName, boolean skipFrame, int maxLevel) {
        // Returns null for every argument, meaning no extra app data.
        return null;
    }

}
