/*
 * Adds the bindings for the admin screen's title bar and confirm button on top of the base list
 * and header bindings. The superclass constructor binds the shared views first. unbind clears this
 * class's two fields and then calls the superclass. Each level keeps its own target, so a repeated
 * unbind throws here before it reaches the base.
 */
package com.velreren.youxi.business.project.participate.ui.fragments;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ProjectUserManagerFragment_ViewBinding extends ParticipateUserCommonFragment_ViewBinding {
  private ProjectUserManagerFragment target;

  @UiThread
  public ProjectUserManagerFragment_ViewBinding(ProjectUserManagerFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mTbProjectUserManager = Utils.findRequiredViewAsType(source, R.id.tb_project_user_manager, "field 'mTbProjectUserManager'", CommonTitleBar.class);
    target.rlSetManager = Utils.findRequiredViewAsType(source, R.id.rl_set_manager, "field 'rlSetManager'", Button.class);
  }

  @Override
  public void unbind() {
    ProjectUserManagerFragment target = this.target;
    // Checked before any field is cleared, so a second call changes nothing and fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTbProjectUserManager = null;
    target.rlSetManager = null;

    super.unbind();
  }
}
