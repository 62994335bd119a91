/*
 * Binds the activity's ensure button, title bar and list by view id onto its fields, and sends
 * ensure clicks to the activity's onClick. unbind clears these fields and the click listener. The
 * findRequired helpers throw if an id is absent from the layout.
 */
package com.velreren.youxi.business.project.usecase;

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

public class UseCaseActivity_ViewBinding implements Unbinder {
  private UseCaseActivity target;

  private View ensureView;

  @UiThread
  public UseCaseActivity_ViewBinding(UseCaseActivity target) {
    // Without an explicit source, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UseCaseActivity_ViewBinding(final UseCaseActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_use_case_select_ensure, "field 'mTvEnsure' and method 'onClick'");
    target.mTvEnsure = Utils.castView(view, R.id.tv_use_case_select_ensure, "field 'mTvEnsure'", TextView.class);
    ensureView = view;
    // Butter Knife's debouncing listener ignores repeat clicks that come in before the previous
    // one is handled. The activity also runs its own fast-click check.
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
    UseCaseActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEnsure = null;
    target.mTb = null;
    target.mRv = null;

    // Dropping the listener releases its captured reference to the activity.
    ensureView.setOnClickListener(null);
    ensureView = null;
  }
}
