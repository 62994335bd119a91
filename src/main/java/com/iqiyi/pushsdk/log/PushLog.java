package com.iqiyi.pushsdk.log;

import android.util.Log;

/**
 * Push SDK log: the parts of a message are joined into one line.
 */
public class PushLog {
    private static final String TAG = "PushSdk";

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void debug(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void error(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }
}
