package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Base of a header view that a container plugin builds in place of the navigation bar. It is told
 * of the page's progress and title.
 */
public abstract class QYWebCustomNavBase extends LinearLayout {

    public QYWebCustomNavBase(Context context) {
        super(context);
    }

    public void onProgressChange(QYWebContainer container, int progress) {
    }

    public void onTitleChange(QYWebContainer container, String title) {
    }
}
