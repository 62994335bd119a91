/*
 * Adds the title bar and the project edit row of ProjectUserListFragment to the views looked up by
 * the base binder. The base constructor runs first, so the shared list and header fields are set
 * as well.
 */
package com.velreren.youxi.business.projectuser.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ProjectUserListFragment_ViewBinding extends ProjectUserCommonFragment_ViewBinding {
  private ProjectUserListFragment target;

  @UiThread
  public ProjectUserListFragment_ViewBinding(ProjectUserListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mTbProjectUserList = Utils.findRequiredViewAsType(source, R.id.tb_project_user_list, "field 'mTbProjectUserList'", CommonTitleBar.class);
    target.mProjectEdit = Utils.findRequiredViewAsType(source, R.id.rl_my_project_manager, "field 'mProjectEdit'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ProjectUserListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTbProjectUserList = null;
    target.mProjectEdit = null;

    // Subclass fields are cleared first and the base unbind then clears the shared ones. A second
    // call throws at the null target check above.
    super.unbind();
  }
}
