package com.iqiyi.webview.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.webview.Bridge;

/**
 * A part of the web container's UI (navigation, progress bar, error page). init binds it to the
 * bridge and returns the view to add.
 */
public interface IWebWidget {

    View init(@NonNull Bridge bridge);
}
