/*
 * Shrinks an activity's root content view to the part of the window still visible when the soft
 * keyboard is open, and restores its full height when the keyboard closes. A global layout
 * listener on that view reads the visible frame on each layout pass. It compares that height with
 * the last one seen and rewrites the view's layout height only when it has changed.
 */
package com.iqiyi.webcontainer.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 添加View大小变化监听器，解决软键盘弹出会挡住键盘的问题
 * 只适用于整个Activity全屏的View，
 * 因为全屏的View的宽高等于可视窗口的宽高，配合下面的代码可以拿到键盘的高度。
 */
public class KeyboardResizeHelper {

    private View contentView;
    private int previousVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    private KeyboardResizeHelper(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        // The anonymous listener holds this instance, so the helper stays alive through the view
        // tree even though assistActivity keeps no reference to it.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void assistActivity(Activity activity) {
        new KeyboardResizeHelper(activity);
    }

    /**
     * 计算Content布局空间的可见高度
     */
    private int computeVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    /**
     * 计算键盘高度，重置主要布局的高度
     */
    private void adjustContentHeight() {
        int visibleHeight = computeVisibleHeight();
        if (visibleHeight != previousVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int offset = rootHeight - visibleHeight;
            // Hiding more than a quarter of the root counts as a keyboard: with a 2000 px root and
            // 1200 px visible, offset 800 exceeds 500 and the height becomes 1200; a 100 px status
            // bar alone leaves the height at 2000.
            if (offset > rootHeight / 4) {
                // 软键盘弹出，高度减掉软键盘的高度
                contentLayoutParams.height = rootHeight - offset;
            } else {
                // 软键盘未弹出，恢复布局高度
                contentLayoutParams.height = rootHeight;
            }

            //重新绘制布局
            contentView.requestLayout();
            // Recording the height turns the layout pass caused by requestLayout into a no-op, so
            // the listener does not keep re-triggering layout.
            previousVisibleHeight = visibleHeight;
        }
    }

}
