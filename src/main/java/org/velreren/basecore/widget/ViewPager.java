package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's own pager; a web view inside one leaves horizontal swipes to it.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
