/*
 * Fills SelectPlanDayActivity's four view fields by looking up ids in a source view, and clears
 * them on unbind. Each lookup is required, so a missing view or a view of another type throws
 * while binding.
 */
package com.velreren.youxi.business.plan.main.plan.date;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.necer.calendar.MonthCalendar;
import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class SelectPlanDayActivity_ViewBinding implements Unbinder {
    private SelectPlanDayActivity activity;

    @UiThread
    public SelectPlanDayActivity_ViewBinding(SelectPlanDayActivity target) {
        // Uses the window's decor view as the source, so the content view must already be set when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind finds activity null and throws, because the first call clears the
        // reference before nulling the fields.
        SelectPlanDayActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.monthCalendar = null;
        activity.mTb = null;
        activity.mTvResult = null;
        activity.mTvMonth = null;
    }

    @UiThread
    public SelectPlanDayActivity_ViewBinding(SelectPlanDayActivity target, View source) {
        activity = target;
        // The description string names the field in the error thrown when the id is missing or has
        // the wrong type.
        target.monthCalendar = Utils.findRequiredViewAsType(source, R.id.monthCalendar, "field 'monthCalendar'", MonthCalendar.class);
        target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_modify_use_date, "field 'mTb'", CommonTitleBar.class);
        target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
        target.mTvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'mTvMonth'", TextView.class);
    }
}
