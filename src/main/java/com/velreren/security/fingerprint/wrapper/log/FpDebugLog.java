/*
 * Routes fingerprint SDK debug messages through one replaceable static IFingerPrintDebugLog, which
 * starts as DefaultFingerPrintDebugLog and can be swapped with setFpLog. Every logging method ends
 * in fpLog.log. The debug flag is set and read on that logger, not on the isDebug field.
 */
package com.velreren.security.fingerprint.wrapper.log;

import androidx.annotation.Keep;

import fingerprint.sdk.core.impl.log.debug.DefaultFingerPrintDebugLog;

@Keep
public class FpDebugLog {

    public static IFingerPrintDebugLog fpLog = new DefaultFingerPrintDebugLog();

    public static void setFpLog(IFingerPrintDebugLog log) {
        // Null is ignored, so this setter never leaves fpLog null.
        if (log != null) {
            fpLog = log;
        }
    }

    public static void log(String msg, Object... params) {
        // A null varargs array drops the message. An empty one sends msg as the second argument
        // with an empty first argument, the same shape logString uses.
        if(params == null){
            return;
        }
        if(params.length == 0){
            fpLog.log("",msg);
        }else {
            fpLog.log(msg, params);
        }
    }


    public static void log(Throwable t) {
        log(t.toString());
    }
    public static void logString(String msg) {
        fpLog.log("",msg);
    }
    public static void logPackage(final Object... param) {
        log("fingerprint-package", param);
    }
    public static void e(final String msg, final Object... param) {
        log(msg, param);
    }

    public static boolean isDebug = false;

    public static void setIsDebug(boolean mIsDebug) {
        fpLog.setDebug(mIsDebug);
    }

    public static boolean isDebug() {
        return fpLog.isDebug();
    }
}
