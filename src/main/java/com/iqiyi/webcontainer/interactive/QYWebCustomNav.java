/*
 * Navigation bar that finishes the base WebNavigation setup with the given bridge, then builds its
 * content view from the current context and returns it.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.widget.WebNavigation;

public class QYWebCustomNav extends WebNavigation {

    public FinishButton mFinishButton;

    public QYWebCustomNav(Context context) {
        super(context);
    }

    @Override
    public View init(@NonNull Bridge bridge) {
        super.init(bridge);

        return buildContent(getContext());
    }

}
