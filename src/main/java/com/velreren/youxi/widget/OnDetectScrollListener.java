/*
 * Callback pair reporting scroll direction: one method for downward scrolling, one for upward.
 */
package com.velreren.youxi.widget;

public interface OnDetectScrollListener {
    void onDownScrolling();

    void onUpScrolling();
}
