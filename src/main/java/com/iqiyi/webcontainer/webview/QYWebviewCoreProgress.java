package com.iqiyi.webcontainer.webview;

import android.content.Context;

import com.iqiyi.webview.widget.WebProgressBar;

/**
 * The panel's progress bar.
 */
public class QYWebviewCoreProgress extends WebProgressBar {

    public QYWebviewCoreProgress(Context context) {
        super(context);
    }
}
