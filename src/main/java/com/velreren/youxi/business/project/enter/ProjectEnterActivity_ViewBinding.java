/*
 * Binds ProjectEnterActivity's views and clicks. The constructor looks up five views by id and
 * stores the two text views in the activity's fields. Each of the five views gets a debouncing
 * listener that forwards to the activity's onClick. The view references are kept here so unbind
 * can detach those listeners and clear the fields, after which the binding cannot be reused.
 */
package com.velreren.youxi.business.project.enter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class ProjectEnterActivity_ViewBinding implements Unbinder {
  private ProjectEnterActivity target;

  private View viewInviteCodeAdd;

  private View viewCreateProject;

  private View viewScan;

  private View viewUserProtocol;

  private View viewUserPrivacy;

  @UiThread
  public ProjectEnterActivity_ViewBinding(ProjectEnterActivity target) {
    // Uses the window's decor view as the root, so every id is looked up within the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectEnterActivity_ViewBinding(final ProjectEnterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, naming the field and method in the
    // message, so a missing view fails at bind time instead of later.
    view = Utils.findRequiredView(source, R.id.tv_project_enter_add_by_invite_code, "field 'mTvNameAdd' and method 'onClick'");
    target.mTvNameAdd = Utils.castView(view, R.id.tv_project_enter_add_by_invite_code, "field 'mTvNameAdd'", TextView.class);
    viewInviteCodeAdd = view;
    // The debouncing listener drops a further click that arrives before the previous one has been
    // handled, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_project_enter_create_project, "field 'mTvCreateProject' and method 'onClick'");
    target.mTvCreateProject = Utils.castView(view, R.id.tv_project_enter_create_project, "field 'mTvCreateProject'", TextView.class);
    viewCreateProject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_project_enter_scan, "method 'onClick'");
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_protocol, "method 'onClick'");
    viewUserProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_privacy, "method 'onClick'");
    viewUserPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectEnterActivity target = this.target;
    // A second unbind call fails here, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNameAdd = null;
    target.mTvCreateProject = null;

    viewInviteCodeAdd.setOnClickListener(null);
    viewInviteCodeAdd = null;
    viewCreateProject.setOnClickListener(null);
    viewCreateProject = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewUserProtocol.setOnClickListener(null);
    viewUserProtocol = null;
    viewUserPrivacy.setOnClickListener(null);
    viewUserPrivacy = null;
  }
}
