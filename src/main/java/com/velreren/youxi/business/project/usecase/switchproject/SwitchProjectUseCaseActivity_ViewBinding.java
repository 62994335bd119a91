/*
 * Binds SwitchProjectUseCaseActivity's title bar, confirm text and list from a root view, and
 * routes confirm clicks to the activity's onClick. The one-argument constructor uses the window's
 * decor view as root. Each lookup is required, so a layout lacking one of these ids fails at bind
 * time. unbind clears the fields and the click listener, and throws if it is called a second time.
 */
package com.velreren.youxi.business.project.usecase.switchproject;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class SwitchProjectUseCaseActivity_ViewBinding implements Unbinder {
  private SwitchProjectUseCaseActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View viewEnsure;

  @UiThread
  public SwitchProjectUseCaseActivity_ViewBinding(SwitchProjectUseCaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchProjectUseCaseActivity_ViewBinding(final SwitchProjectUseCaseActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_use_case_select_ensure, "field 'mTvEnsure' and method 'onClick'");
    target.mTvEnsure = Utils.castView(view, R.id.tv_use_case_select_ensure, "field 'mTvEnsure'", TextView.class);
    viewEnsure = view;
    // The debouncing listener filters rapid clicks before they reach onClick, on top of the
    // activity's own isFastDoubleClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_project_use_case_select, "field 'mTb'", CommonTitleBar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_use_scene, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchProjectUseCaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEnsure = null;
    target.mTb = null;
    target.mRv = null;

    viewEnsure.setOnClickListener(null);
    viewEnsure = null;
  }
}
