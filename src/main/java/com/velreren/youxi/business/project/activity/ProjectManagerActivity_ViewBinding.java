/*
 * Connects ProjectManagerActivity's bound fields to views found by id under a source view, and
 * clears them again on unbind. The base binding runs first, so BaseProjectActivity's fields are
 * bound before these and released after them.
 */
package com.velreren.youxi.business.project.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class ProjectManagerActivity_ViewBinding extends BaseProjectActivity_ViewBinding {
  private ProjectManagerActivity target;

  @UiThread
  public ProjectManagerActivity_ViewBinding(ProjectManagerActivity target) {
    // With no source given, the window's decor view is searched, so the content view must already
    // be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectManagerActivity_ViewBinding(ProjectManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is absent under source or
    // the view is not of the given type.
    target.switchProject = Utils.findRequiredViewAsType(source, R.id.tv_project_user_edit, "field 'switchProject'", TextView.class);
    target.switchProjectImg = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'switchProjectImg'", ImageView.class);
    target.createProject = Utils.findRequiredViewAsType(source, R.id.create_button_parent, "field 'createProject'", LinearLayout.class);
    target.joinProject = Utils.findRequiredViewAsType(source, R.id.join_button_parent, "field 'joinProject'", LinearLayout.class);
    target.mLLActivityProjectManager = Utils.findRequiredViewAsType(source, R.id.ll_activity_project_manager_whole_area, "field 'mLLActivityProjectManager'", LinearLayout.class);
    target.mLLBottomBtn = Utils.findRequiredViewAsType(source, R.id.ll_activity_project_manager_btn, "field 'mLLBottomBtn'", LinearLayout.class);
    target.rlTopRightBtn = Utils.findRequiredViewAsType(source, R.id.rl_top_right_btn, "field 'rlTopRightBtn'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ProjectManagerActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchProject = null;
    target.switchProjectImg = null;
    target.createProject = null;
    target.joinProject = null;
    target.mLLActivityProjectManager = null;
    target.mLLBottomBtn = null;
    target.rlTopRightBtn = null;

    // Base fields are released last, reversing the constructor's order.
    super.unbind();
  }
}
