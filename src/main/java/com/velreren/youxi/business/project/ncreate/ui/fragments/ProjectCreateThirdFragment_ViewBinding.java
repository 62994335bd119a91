/*
 * Wires the third creation step's name field and its two step buttons to the fragment. The
 * constructor looks up each view and fails at once if a required view is missing. Both buttons
 * send clicks through debouncing listeners to the fragment's single onClick, which tells them
 * apart by view id. unbind reverses all of this, and a second call throws.
 */
package com.velreren.youxi.business.project.ncreate.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class ProjectCreateThirdFragment_ViewBinding extends ProjectCreateBaseFragment_ViewBinding {
  private ProjectCreateThirdFragment target;

  /**
   * The right and left button views are kept so that unbind can detach their listeners.
   */
  private View rightBtnView;

  private View leftBtnView;

  @UiThread
  public ProjectCreateThirdFragment_ViewBinding(final ProjectCreateThirdFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEtProjectName = Utils.findRequiredViewAsType(source, R.id.ed_create_project_name, "field 'mEtProjectName'", EditText.class);
    // The right button is bound twice: once as the mRlCreate field, used to toggle the enabled
    // state, and once as a click source.
    view = Utils.findRequiredView(source, R.id.rl_project_create_step_right_btn, "field 'mRlCreate' and method 'onClick'");
    target.mRlCreate = Utils.castView(view, R.id.rl_project_create_step_right_btn, "field 'mRlCreate'", RelativeLayout.class);
    rightBtnView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive in the same frame as an
    // earlier click on any bound view. The fragment also applies its own isFastClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_project_create_step_left_btn, "method 'onClick'");
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProjectCreateThirdFragment target = this.target;
    // Guards against a double unbind, after which the fields would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtProjectName = null;
    target.mRlCreate = null;

    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
    leftBtnView.setOnClickListener(null);
    leftBtnView = null;

    // The parent binding is released last, once this class has cleared its own views.
    super.unbind();
  }
}
