/*
 * Looks up each annotated view of ProjectCreateActivity and stores it in the matching field, then
 * clears those fields on unbind. The one-argument constructor searches the window's decor view.
 * Utils.findRequiredViewAsType fails with the quoted field name when an id is missing or has the
 * wrong type. unbind may run only once, because it clears the target reference first and a second
 * call throws IllegalStateException.
 */
package com.velreren.youxi.business.project.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ProjectCreateActivity_ViewBinding implements Unbinder {
  private ProjectCreateActivity target;

  @UiThread
  public ProjectCreateActivity_ViewBinding(ProjectCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectCreateActivity_ViewBinding(ProjectCreateActivity target, View source) {
    this.target = target;

    target.mTbCreateNewProject = Utils.findRequiredViewAsType(source, R.id.tb_create_project, "field 'mTbCreateNewProject'", CommonTitleBar.class);
    target.mIvProfession = Utils.findRequiredViewAsType(source, R.id.iv_arrow_profession, "field 'mIvProfession'", ImageView.class);
    target.mRlCreateProfession = Utils.findRequiredViewAsType(source, R.id.rl_create_profession, "field 'mRlCreateProfession'", RelativeLayout.class);
    target.mEtProjectName = Utils.findRequiredViewAsType(source, R.id.ed_create_project_name, "field 'mEtProjectName'", EditText.class);
    target.mTvCreate = Utils.findRequiredViewAsType(source, R.id.tv_create_project_ensure, "field 'mTvCreate'", TextView.class);
    target.mTvProfession = Utils.findRequiredViewAsType(source, R.id.tv_create_project_profession_confirm_select, "field 'mTvProfession'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.mTbCreateNewProject = null;
    target.mIvProfession = null;
    target.mRlCreateProfession = null;
    target.mEtProjectName = null;
    target.mTvCreate = null;
    target.mTvProfession = null;
  }
}
