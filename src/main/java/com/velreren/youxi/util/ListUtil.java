package com.velreren.youxi.util;

/**
 * Guards list rows against repeated taps.
 */
public class ListUtil {
    private static final long MIN_GAP_MS = 500;
    private static long lastClickTime;

    /**
     * True unless the last accepted tap was under half a second ago.
     */
    public static synchronized boolean isNotFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_GAP_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
