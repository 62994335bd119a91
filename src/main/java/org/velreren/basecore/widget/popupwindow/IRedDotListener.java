package org.velreren.basecore.widget.popupwindow;

import android.content.Context;
import android.view.View;

/**
 * Supplies the red dot of a pop-up menu row and hears taps on it.
 */
public interface IRedDotListener {
    View createRedDotView(Context context);

    void onRedDotViewClick(View redDotView);
}
