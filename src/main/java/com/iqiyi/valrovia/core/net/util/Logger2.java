package com.iqiyi.valrovia.core.net.util;

import com.iqiyi.valrovia.core.config.EnvironmentInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Logger2
{
    public Logger2() {
    }
    
    /**
     * Does nothing outside test mode.
     */
    public static void logDebug(final String s, final String s2) {
        if (!EnvironmentInfo.isTestMode()) {
            return;
        }

    }
    
    public static void info(final String s, final String s2) {
        logInfo(s, s2);
    }

    public static void logInfo(final String s, final String s2) {
    }
    
    /**
     * Runs only in test mode; a JSON formatting error is printed, not rethrown.
     */
    public static void logJson(final String s, final JSONObject jsonObject) {
        if (!EnvironmentInfo.isTestMode()) {
            return;
        }
        try {
            jsonObject.toString(4);
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
    
    public static void logThrowable(final String s, final String s2, final Throwable t) {
    }
}
