/*
 * Watches JavaScript console output from the page: each message is optionally echoed to the log,
 * then either forwarded to the active QYWebDebugTools instance or, while the tools are inactive,
 * checked for a marker that turns a JSON console message into a request to start them.
 */
package com.iqiyi.webcontainer.webview;

import android.webkit.ConsoleMessage;

import com.iqiyi.webcontainer.conf.ConfigManager;
import com.iqiyi.webcontainer.conf.QYWebDebugTools;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.webcore.BridgeWebChromeClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTML console 显示类：用于切换debug工具
 */
public class DebugConsoleClient extends BridgeWebChromeClient {
    public static String TAG7 = DebugConsoleClient.class.getName();

    private static final String DEBUG_TOOLS_MARKER = "IQIYIMobileContainerDebugTools";

    private void logConsoleMessage(String message) {
        if (FusionSwitch.isLogEnabled()) {
            LogUtils2.warn("JSConsoleMessage", message);
        }
        if (QYWebDebugTools.getInstance().isActive()) {
            QYWebDebugTools.getInstance().log(message);
        } else if (FusionSwitch.isLogEnabled() && message != null && message.contains(DEBUG_TOOLS_MARKER)) {
            try {
                JSONObject msgJson = new JSONObject(message);
                QYWebDebugTools.init(msgJson.optString("url"), msgJson.optString("id"));
                ConfigManager.refresh();
            } catch (JSONException e) {
                LogUtils2.warn(TAG7, "Init debug tools error", e);
            }
        }
    }

    @Deprecated
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        logConsoleMessage(message);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cmsg) {
        logConsoleMessage(cmsg.message());
        return false;
    }
}
