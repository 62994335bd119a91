/*
 * Fills the activity's two ButterKnife-bound views from a view tree and clears them again on
 * unbind. The one-argument constructor searches under the window's decor view. Unbind may run
 * once; a second call throws IllegalStateException.
 */
package com.velreren.todo.add.department;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.todo.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class SelectDepartmentActivity_ViewBinding implements Unbinder {
  private SelectDepartmentActivity activity;

  @UiThread
  public SelectDepartmentActivity_ViewBinding(SelectDepartmentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectDepartmentActivity_ViewBinding(SelectDepartmentActivity target, View source) {
    this.activity = target;

    // findRequiredViewAsType fails if the id is missing or the view is not a CommonTitleBar; the
    // quoted field name is used in that error.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_my_department, "field 'mTb'", CommonTitleBar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_my_department, "field 'mRv'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SelectDepartmentActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind hits the null check above.
    this.activity = null;

    target.mTb = null;
    target.mRv = null;
  }
}
