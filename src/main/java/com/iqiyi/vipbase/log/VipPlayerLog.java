/*
 * Routes player log calls to BizLog under the fixed tag "VIP_PLAYER", with the module name passed
 * as the second argument. Each level has a plain-message form and a varargs form that forwards its
 * objects unchanged.
 */
package com.iqiyi.vipbase.log;

public class VipPlayerLog {

    private static final String TAG = "VIP_PLAYER";

    public static void logDebug(String module, String message) {
        org.velreren.android.corejar.bizlog.BizLog.debug(TAG, module, message);
    }

    public static void logDebugf(String module, Object... parames) {
        org.velreren.android.corejar.bizlog.BizLog.debug(TAG, module, parames);
    }

    public static void logInfo(String module, String message) {
        // Writes at BizLog's error level, as does logInfof.
        org.velreren.android.corejar.bizlog.BizLog.error(TAG, module, message);
    }

    public static void logInfof(String module, Object... parames) {
        org.velreren.android.corejar.bizlog.BizLog.error(TAG, module, parames);
    }

    public static void logWarn(String module, String message) {
        // Writes at BizLog's info level, as does logWarnf.
        org.velreren.android.corejar.bizlog.BizLog.info(TAG, module, message);
    }

    public static void logWarnf(String module, Object... parames) {
        org.velreren.android.corejar.bizlog.BizLog.info(TAG, module, parames);
    }

    public static void logError(String module, String message) {
        // Writes at BizLog's warn level, as does logErrorf.
        org.velreren.android.corejar.bizlog.BizLog.warn(TAG, module, message);
    }

    public static void logErrorf(String module, Object... parames) {
        org.velreren.android.corejar.bizlog.BizLog.warn(TAG, module, parames);
    }
}
