/*
 * Binds SelectDateActivity's calendar, title bar and two text views to their layout views by id,
 * and sets those fields back to null on unbind. The one-argument constructor starts the search at
 * the activity window's decor view, while the two-argument form takes any root view. A missing id
 * or a view of the wrong type makes findRequiredViewAsType throw. Unbind works once; a second call
 * throws IllegalStateException.
 */
package com.velreren.youxi.business.dit.main.todo.add.date;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.necer.calendar.MonthCalendar;
import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class SelectDateActivity_ViewBinding implements Unbinder {
  private SelectDateActivity activity;

  @UiThread
  public SelectDateActivity_ViewBinding(SelectDateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @CallSuper
  @Override
  public void unbind() {
    SelectDateActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is cleared before the fields, so a repeat unbind hits the check
    // above.
    this.activity = null;

    target.monthCalendar = null;
    target.mTb = null;
    target.mTvResult = null;
    target.mTvMonth = null;
  }

  @UiThread
  public SelectDateActivity_ViewBinding(SelectDateActivity target, View source) {
    this.activity = target;

    target.monthCalendar = Utils.findRequiredViewAsType(source, R.id.monthCalendar, "field 'monthCalendar'", MonthCalendar.class);
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_select_date, "field 'mTb'", CommonTitleBar.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    target.mTvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'mTvMonth'", TextView.class);
  }
}
