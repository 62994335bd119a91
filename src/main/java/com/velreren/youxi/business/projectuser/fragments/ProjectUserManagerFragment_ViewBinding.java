/*
 * Looks up the title bar and set button of ProjectUserManagerFragment after the base binder has
 * bound the shared list and header views. Unbind clears these two fields, then lets the base class
 * clear the rest.
 */
package com.velreren.youxi.business.projectuser.fragments;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ProjectUserManagerFragment_ViewBinding extends ProjectUserCommonFragment_ViewBinding {
  private ProjectUserManagerFragment target;

  @UiThread
  public ProjectUserManagerFragment_ViewBinding(ProjectUserManagerFragment target, View source) {
    super(target, source);

    // Keeps its own typed reference so unbind can clear the subclass fields before the base class
    // drops its copy.
    this.target = target;

    target.mTbProjectUserManager = Utils.findRequiredViewAsType(source, R.id.tb_project_user_manager, "field 'mTbProjectUserManager'", CommonTitleBar.class);
    target.rlSetManager = Utils.findRequiredViewAsType(source, R.id.rl_set_manager, "field 'rlSetManager'", Button.class);
  }

  @Override
  public void unbind() {
    ProjectUserManagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTbProjectUserManager = null;
    target.rlSetManager = null;

    super.unbind();
  }
}
