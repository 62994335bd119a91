/*
 * Holds fixed dp sizes and converts dp values to pixels using the display density.
 */
package com.iqiyi.webview.sensor;

import android.content.Context;

public class DensityUtils {
    public static final int DP_SIZE_42 = 42;
    public static final int DP_SIZE_24 = 24;
    public static final int DP_NEGATIVE_ONE = -1;
    public static final int DP_SIZE_10 = 10;
    public static final int DP_SIZE_24_ALT = 24;
    public static final int DP_SIZE_40 = 40;
    public static final int DP_SIZE_45 = 45;
    public static final int DP_SIZE_20 = 20;
    public static final int DP_SIZE_215 = 215;

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px. For DP_NEGATIVE_ONE at density 2 the result is
        // -1, because -1.5 truncates toward zero.
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

}
