package org.velreren.basecore.widget;

import android.content.Context;

public class DimenUtils {
    /**
     * dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
