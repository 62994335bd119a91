/*
 * Stand-in for KLog of the MVVMHabit library (JitPack only, no registry serves it): a switchable logger that
 * writes to logcat under the tag "KLog".
 */
package me.goldze.mvvmhabit.utils;

import android.util.Log;

public class KLog {

    private static final String TAG = "KLog";
    private static boolean sShowLog = false;

    public static void init(boolean isShowLog) {
        sShowLog = isShowLog;
    }

    public static void d(Object msg) {
        if (sShowLog) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (sShowLog) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
