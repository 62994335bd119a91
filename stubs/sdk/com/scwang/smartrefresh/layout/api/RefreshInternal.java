/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by Maven Central): what the layout tells its header and footer. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {
    View getView();

    /** the header or footer moved; percent is how much of its height is pulled out (1 or more: letting go starts it) */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** refreshing or loading started */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** refreshing or loading ended; returns how many milliseconds to stay shown before sliding away */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
