/*
 * Binds MonthActivity's four view fields by looking up their ids under a root view and casting
 * each one, then sets them back to null on unbind.
 */
package com.velreren.youxi.business.calendar.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.necer.calendar.MonthCalendar;
import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class MonthActivity_ViewBinding implements Unbinder {
  private MonthActivity target;

  @UiThread
  public MonthActivity_ViewBinding(MonthActivity target) {
    // Without an explicit root, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MonthActivity_ViewBinding(MonthActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the string names
    // the field in that error.
    target.monthCalendar = Utils.findRequiredViewAsType(source, R.id.monthCalendar, "field 'monthCalendar'", MonthCalendar.class);
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_modify_use_date, "field 'mTb'", CommonTitleBar.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    target.mTvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'mTvMonth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MonthActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.monthCalendar = null;
    target.mTb = null;
    target.mTvResult = null;
    target.mTvMonth = null;
  }
}
