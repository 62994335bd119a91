/*
 * Binds the activity's view fields to layout views by id and clears them again on unbind, so the
 * activity's annotated fields are usable only between these two points.
 */
package com.velreren.youxi.business.project.add.scan;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ProjectScanAddUserActivity_ViewBinding implements Unbinder {
  private ProjectScanAddUserActivity target;

  @UiThread
  public ProjectScanAddUserActivity_ViewBinding(ProjectScanAddUserActivity target) {
    // Binds against the window's decor view, so ids anywhere in the activity's content are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectScanAddUserActivity_ViewBinding(ProjectScanAddUserActivity target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it to the given type; the quoted field
    // description goes into the error ButterKnife raises when a required view is missing or of the
    // wrong type.
    target.mTvRealNameTips = Utils.findRequiredViewAsType(source, R.id.tv_project_user_real_name_tips, "field 'mTvRealNameTips'", TextView.class);
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_project_scan_add_user, "field 'mTb'", CommonTitleBar.class);
    target.mTvRoleTips = Utils.findRequiredViewAsType(source, R.id.tv_can_not_change_role_after_select_photographer, "field 'mTvRoleTips'", TextView.class);
    target.mEtRealName = Utils.findRequiredViewAsType(source, R.id.ed_project_user_real_name, "field 'mEtRealName'", EditText.class);
    target.mEtProjectName = Utils.findRequiredViewAsType(source, R.id.ed_project_scan_add_use, "field 'mEtProjectName'", EditText.class);
    target.mTvProjectNameTips = Utils.findRequiredViewAsType(source, R.id.tv_project_scan_add_user_project_name_tips, "field 'mTvProjectNameTips'", TextView.class);
    target.mTvApply = Utils.findRequiredViewAsType(source, R.id.tv_project_scan_add_user_apply, "field 'mTvApply'", TextView.class);
    target.mRlProfession = Utils.findRequiredViewAsType(source, R.id.rl_profession, "field 'mRlProfession'", RelativeLayout.class);
    target.mTvSelectProfession = Utils.findRequiredViewAsType(source, R.id.tv_project_scan_add_profession_confirm_select, "field 'mTvSelectProfession'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectScanAddUserActivity target = this.target;
    // A second unbind throws; target is cleared first so this binding cannot be used again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds the views after unbinding.
    target.mTvRealNameTips = null;
    target.mTb = null;
    target.mTvRoleTips = null;
    target.mEtRealName = null;
    target.mEtProjectName = null;
    target.mTvProjectNameTips = null;
    target.mTvApply = null;
    target.mRlProfession = null;
    target.mTvSelectProfession = null;
  }
}
