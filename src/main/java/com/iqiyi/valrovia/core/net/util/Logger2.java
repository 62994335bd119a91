/*
 * Static logging helpers. The debug and JSON entry points check EnvironmentInfo.isTestMode() and
 * return at once outside test mode, and info forwards to logInfo.
 */
package com.iqiyi.valrovia.core.net.util;

import com.iqiyi.valrovia.core.config.EnvironmentInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Logger2
{
    public Logger2() {
    }
    
    public static void logDebug(final String tag, final String msg) {
        if (!EnvironmentInfo.isTestMode()) {
            return;
        }

    }
    
    /**
     * Same arguments as logInfo, passed straight through.
     */
    public static void info(final String tag, final String msg) {
        logInfo(tag, msg);
    }

    public static void logInfo(final String tag, final String msg) {
    }
    
    public static void logJson(final String tag, final JSONObject jsonObject) {
        if (!EnvironmentInfo.isTestMode()) {
            return;
        }
        try {
            // toString(4) can throw JSONException, which is caught and printed here instead of
            // reaching the caller. A null jsonObject in test mode throws NullPointerException.
            jsonObject.toString(4);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
    
    public static void logThrowable(final String tag, final String msg, final Throwable t) {
    }
}
