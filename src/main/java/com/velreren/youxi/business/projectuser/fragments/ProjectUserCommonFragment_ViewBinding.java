/*
 * Looks up the list, logo and name views of a ProjectUserCommonFragment in its inflated layout and
 * clears them again on unbind.
 */
package com.velreren.youxi.business.projectuser.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class ProjectUserCommonFragment_ViewBinding implements Unbinder {
  private ProjectUserCommonFragment target;

  @UiThread
  public ProjectUserCommonFragment_ViewBinding(ProjectUserCommonFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a layout without the id, or with a different view type there,
    // fails here instead of leaving a null field.
    target.mUserListView = Utils.findRequiredViewAsType(source, R.id.lv_project_user, "field 'mUserListView'", ListView.class);
    target.mProjectImg = Utils.findRequiredViewAsType(source, R.id.iv_project_img, "field 'mProjectImg'", ImageView.class);
    target.mProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'mProjectName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectUserCommonFragment target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserListView = null;
    target.mProjectImg = null;
    target.mProjectName = null;
  }
}
