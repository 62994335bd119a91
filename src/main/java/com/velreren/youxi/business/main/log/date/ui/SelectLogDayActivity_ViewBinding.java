/*
 * Binds the four views that SelectLogDayActivity's annotated fields name, looking each one up by
 * id under a root view. The constructors fill the fields, and unbind nulls them again. The binding
 * keeps its activity only until unbind, so a second call to unbind throws.
 */
package com.velreren.youxi.business.main.log.date.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.necer.calendar.MonthCalendar;
import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class SelectLogDayActivity_ViewBinding implements Unbinder {
    private SelectLogDayActivity activity;

    @UiThread
    public SelectLogDayActivity_ViewBinding(SelectLogDayActivity target) {
        // With no root given, lookups start from the window's decor view, which covers the whole
        // content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectLogDayActivity_ViewBinding(SelectLogDayActivity target, View source) {
        this.activity = target;
        // Each lookup fails at once if the id is missing or the view has another type. The quoted
        // field name shows up in that error.
        target.monthCalendar = Utils.findRequiredViewAsType(source, R.id.monthCalendar, "field 'monthCalendar'", MonthCalendar.class);
        target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_select_log_date, "field 'mTb'", CommonTitleBar.class);
        target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
        target.mTvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'mTvMonth'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectLogDayActivity target = this.activity;
        // A null activity means unbind already ran, so a repeat call throws rather than touching
        // the fields again.
        if (this.activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            target.monthCalendar = null;
            target.mTb = null;
            target.mTvResult = null;
            target.mTvMonth = null;
        }
    }
}
