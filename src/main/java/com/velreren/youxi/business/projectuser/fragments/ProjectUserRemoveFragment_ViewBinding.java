/*
 * Looks up the title bar, the select-all text and row, and the remove text and row of
 * ProjectUserRemoveFragment, on top of the shared views bound by the base binder.
 */
package com.velreren.youxi.business.projectuser.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ProjectUserRemoveFragment_ViewBinding extends ProjectUserCommonFragment_ViewBinding {
  private ProjectUserRemoveFragment target;

  @UiThread
  public ProjectUserRemoveFragment_ViewBinding(ProjectUserRemoveFragment target, View source) {
    super(target, source);

    // A separate typed target lets unbind reach these subclass fields while the base class keeps
    // its own reference.
    this.target = target;

    target.mTbProjectUserRemove = Utils.findRequiredViewAsType(source, R.id.tb_project_user_remove, "field 'mTbProjectUserRemove'", CommonTitleBar.class);
    target.mSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'mSelectAll'", TextView.class);
    target.mRlSelectAll = Utils.findRequiredViewAsType(source, R.id.rl_tv_select_all, "field 'mRlSelectAll'", RelativeLayout.class);
    target.mRemove = Utils.findRequiredViewAsType(source, R.id.tv_remove, "field 'mRemove'", TextView.class);
    target.mRlRemove = Utils.findRequiredViewAsType(source, R.id.rl_tv_remove, "field 'mRlRemove'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ProjectUserRemoveFragment target = this.target;
    // Reading target and setting it to null first makes a repeated unbind throw before any field
    // is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTbProjectUserRemove = null;
    target.mSelectAll = null;
    target.mRlSelectAll = null;
    target.mRemove = null;
    target.mRlRemove = null;

    // The base unbind runs last and clears the shared list and header fields and its own target.
    super.unbind();
  }
}
