/*
 * Binds SelectDitDayActivity's calendar, title bar and two text views by id, searching the decor
 * view or a given root; unbind sets them back to null. No click listeners are wired here, so the
 * page reacts only through listeners set in its own code. A second unbind throws
 * IllegalStateException.
 */
package com.velreren.dit.main.dit.date.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.necer.calendar.MonthCalendar;
import com.velreren.dit.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class SelectDitDayActivity_ViewBinding implements Unbinder {
  private SelectDitDayActivity target;

  @UiThread
  public SelectDitDayActivity_ViewBinding(SelectDitDayActivity target) {
    // Searching the decor view requires the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectDitDayActivity_ViewBinding(SelectDitDayActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.monthCalendar = Utils.findRequiredViewAsType(source, R.id.monthCalendar, "field 'monthCalendar'", MonthCalendar.class);
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_modify_use_date, "field 'mTb'", CommonTitleBar.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    target.mTvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'mTvMonth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDitDayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at once.
    this.target = null;

    target.monthCalendar = null;
    target.mTb = null;
    target.mTvResult = null;
    target.mTvMonth = null;
  }
}
