/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by Maven Central): what a listener may call on the layout that called it. */
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();

    /** ends a refresh: the header shows that it is done, then slides away */
    RefreshLayout finishRefresh();

    /** ends loading more after the given milliseconds */
    RefreshLayout finishLoadMore(int delayed);
}
