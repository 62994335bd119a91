package com.velreren.youxi.ui.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.velreren.youxi.common.utils.UiUtils;

public class CB_ViewPage extends ViewPager {
    public CB_ViewPage(@NonNull Context context) {
        super(context);
    }

    public CB_ViewPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Exceptions from removing a child are reported through UiUtils.handleException instead of
     * crashing the caller.
     */
    @Override
    public void removeView(View view) {
        try {
            super.removeView(view);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }


    /**
     * The bound is the adapter count, not the number of attached child views. With no children the
     * call is ignored. An out-of-range index resets to 0 instead of clamping: item 5 with 3
     * pages selects page 0.
     */
    @Override
    public void setCurrentItem(int item) {
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        final int pageCount = getAdapter() != null ? getAdapter().getCount() : childCount;
        if (item < 0 || item >= pageCount) {
            item = 0;
        }
        super.setCurrentItem(item);
    }
}
