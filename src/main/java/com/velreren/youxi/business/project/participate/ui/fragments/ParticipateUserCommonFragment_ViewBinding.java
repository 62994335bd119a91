/*
 * Binds the base fragment's member list, project logo and project name views from the inflated
 * layout, and clears them again later. Each lookup fails at once if the id is missing or the view
 * has another type. unbind nulls the same three fields and may run only once.
 */
package com.velreren.youxi.business.project.participate.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class ParticipateUserCommonFragment_ViewBinding implements Unbinder {
  private ParticipateUserCommonFragment target;

  @UiThread
  public ParticipateUserCommonFragment_ViewBinding(ParticipateUserCommonFragment target,
      View source) {
    this.target = target;

    target.mUserListView = Utils.findRequiredViewAsType(source, R.id.lv_project_user, "field 'mUserListView'", ListView.class);
    target.mProjectImg = Utils.findRequiredViewAsType(source, R.id.iv_project_img, "field 'mProjectImg'", ImageView.class);
    target.mProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'mProjectName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipateUserCommonFragment target = this.target;
    // target is cleared before the fields, so any second unbind is caught here and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserListView = null;
    target.mProjectImg = null;
    target.mProjectName = null;
  }
}
