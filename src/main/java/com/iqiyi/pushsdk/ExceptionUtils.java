/*
 * Logs the message of an Error, Exception or Throwable through PushLog, under this class's tag or
 * a caller's tag. Nothing is logged for a null argument or a null message, and no stack trace is
 * written.
 */
package com.iqiyi.pushsdk;

import android.text.TextUtils;

import com.iqiyi.pushsdk.log.PushLog;

public class ExceptionUtils {
    private static final String TAG = "ExceptionUtils";

    public static void printError(Error e) {
        if (e != null && e.getMessage() != null) {
            PushLog.log(TAG, e.getMessage());
        }
    }

    public static void printException(Exception e) {
        if (e != null && e.getMessage() != null) {
            PushLog.log(TAG, e.getMessage());
        }
    }

    public static void printExceptionWithTag(String tag, Exception e) {
        if (e != null && e.getMessage() != null) {
            // A null or empty tag falls back to the class tag.
            if (!TextUtils.isEmpty(tag)) {
                PushLog.log(tag, e.getMessage());
            } else {
                PushLog.log(TAG, e.getMessage());

            }
        }
    }

    public static void printThrowable(Throwable e) {
        if (e != null && e.getMessage() != null) {
            PushLog.log(TAG, e.getMessage());
        }
    }


}
