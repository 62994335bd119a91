package org.velreren.basecore.widget.popupwindow;

import android.content.Context;
import android.view.View;

/**
 * Supplies the mark view shown beside a pop-up menu row.
 */
public interface IMarkListener {
    View createMarkView(Context context, int res, String title);
}
