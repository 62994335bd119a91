package com.iqiyi.hcim.utils;

import android.util.Log;

import com.google.protobuf.nano.MessageNano;

/**
 * Log helper of the IM SDK: every line goes to logcat under one tag.
 */
public class L {
    private static final String TAG = "HCSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void printProtoReceived(MessageNano message) {
        Log.d(TAG, "[Recv] " + message);
    }
}
