/*
 * Connects AddTodoActivity's annotated fields to the views found under a source view, which
 * defaults to the window's decor view. It also routes clicks on the department, manager and date
 * rows to the activity's onClick through DebouncingOnClickListener. It keeps those three rows so
 * that unbind can remove their listeners again. unbind clears every bound field and may run only
 * once; a second call throws IllegalStateException.
 */
package com.velreren.todo.add;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.todo.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class AddTodoActivity_ViewBinding implements Unbinder {
  private AddTodoActivity target;

  /**
   * Kept only so unbind can detach this row's listener; the same holds for the two fields below.
   */
  private View viewDepartment;

  private View viewDepartmentManager;

  private View viewDate;

  @UiThread
  public AddTodoActivity_ViewBinding(AddTodoActivity target) {
    // Without an explicit source, views are looked up from the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddTodoActivity_ViewBinding(final AddTodoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_create_todo, "field 'mTb'", CommonTitleBar.class);
    target.mIvProfession = Utils.findRequiredViewAsType(source, R.id.iv_arrow_profession, "field 'mIvProfession'", ImageView.class);
    target.mTvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_create_todo_department_confirm_select, "field 'mTvDepartment'", TextView.class);
    target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_add_todo_title, "field 'mEtTitle'", EditText.class);
    // Each clickable row is found once, then cast into its field, stored, and given a listener.
    view = Utils.findRequiredView(source, R.id.rl_create_todo_department, "field 'mRlDepartment' and method 'onClick'");
    target.mRlDepartment = Utils.castView(view, R.id.rl_create_todo_department, "field 'mRlDepartment'", RelativeLayout.class);
    viewDepartment = view;
    // The debouncing listener drops a click that arrives before the previous click's debounce has
    // reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_create_todo_department_manager, "field 'mRlDepartmentManager' and method 'onClick'");
    target.mRlDepartmentManager = Utils.castView(view, R.id.rl_create_todo_department_manager, "field 'mRlDepartmentManager'", RelativeLayout.class);
    viewDepartmentManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvManagerName = Utils.findRequiredViewAsType(source, R.id.tv_create_todo_department_manager_select, "field 'mTvManagerName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_create_todo_date, "field 'mRlDate' and method 'onClick'");
    target.mRlDate = Utils.castView(view, R.id.rl_create_todo_date, "field 'mRlDate'", RelativeLayout.class);
    viewDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mDate = Utils.findRequiredViewAsType(source, R.id.tv_create_todo_date, "field 'mDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddTodoActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mIvProfession = null;
    target.mTvDepartment = null;
    target.mEtTitle = null;
    target.mRlDepartment = null;
    target.mRlDepartmentManager = null;
    target.mTvManagerName = null;
    target.mRlDate = null;
    target.mDate = null;

    // Listeners are cleared so the rows no longer hold a reference back to the activity.
    viewDepartment.setOnClickListener(null);
    viewDepartment = null;
    viewDepartmentManager.setOnClickListener(null);
    viewDepartmentManager = null;
    viewDate.setOnClickListener(null);
    viewDate = null;
  }
}
