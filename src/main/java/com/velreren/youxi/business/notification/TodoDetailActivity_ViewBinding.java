package com.velreren.youxi.business.notification;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * Binds mTb to R.id.tb_todo_detail. The lookup is required, so a layout without that id fails when
 * binding.
 */
public class TodoDetailActivity_ViewBinding implements Unbinder {
  private TodoDetailActivity target;

  @UiThread
  public TodoDetailActivity_ViewBinding(TodoDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TodoDetailActivity_ViewBinding(TodoDetailActivity target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_todo_detail, "field 'mTb'", CommonTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodoDetailActivity target = this.target;
    // Unbinding is allowed only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
  }
}
