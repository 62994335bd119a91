/*
 * Stand-in for titlebar 1.x's KeyboardConflictCompat (com.wuhenzhizao.titlebar, jcenter only; not
 * served by Maven Central): only the member this app calls. A window drawn under a transparent
 * status bar is not resized by the soft keyboard; assistWindow makes the content view's child as
 * high as the part of the window the keyboard leaves visible, each time the layout changes.
 */
package com.wuhenzhizao.titlebar.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class KeyboardConflictCompat {
    public static void assistWindow(Window window) {
        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        View child = content.getChildAt(0);
        Rect visible = new Rect();
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            child.getWindowVisibleDisplayFrame(visible);
            int height = visible.bottom - content.getTop();
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (height > 0 && lp.height != height) {
                lp.height = height;
                child.requestLayout();
            }
        });
    }
}
