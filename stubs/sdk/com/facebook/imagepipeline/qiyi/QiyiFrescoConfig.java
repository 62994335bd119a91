/*
 * Stand-in for an addition of the forked Fresco the image loader was built on (not served by any
 * registry): process-wide defaults of the drawee views.
 */
package com.facebook.imagepipeline.qiyi;

/**
 * The fade duration (ms) that the image loader gives the drawee views it loads (negative: keep the
 * view's own), and the switch for resizing images to their views. Stock Fresco resizes only by a
 * request's ResizeOptions, which the loader always sets, so the switch is stored and changes nothing.
 */
public final class QiyiFrescoConfig {

    private static volatile boolean autoResizeOpen;
    private static volatile int defaultFadeDuring = -1;

    private QiyiFrescoConfig() {
    }

    public static void setAutoResizeopen(boolean open) {
        autoResizeOpen = open;
    }

    public static void setDefaultFadeDuring(int durationMs) {
        defaultFadeDuring = durationMs;
    }

    public static int getDefaultFadeDuring() {
        return defaultFadeDuring;
    }
}
