/*
 * Binds ProjectPreEditActivity's logo image, name text and three clickable rows from a root view,
 * by default the window's decor view. Each lookup is required, so a layout missing any of these
 * ids fails at bind time. No listeners are attached here; the activity sets them in initListener.
 * unbind nulls all five fields and throws if the binding was already cleared.
 */
package com.velreren.youxi.business.projectedit;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class ProjectPreEditActivity_ViewBinding implements Unbinder {
  private ProjectPreEditActivity target;

  @UiThread
  public ProjectPreEditActivity_ViewBinding(ProjectPreEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectPreEditActivity_ViewBinding(ProjectPreEditActivity target, View source) {
    this.target = target;

    target.mProjectImg = Utils.findRequiredViewAsType(source, R.id.iv_project_logo, "field 'mProjectImg'", ImageView.class);
    target.mProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name_text, "field 'mProjectName'", TextView.class);
    target.mProjectLogoInfo = Utils.findRequiredViewAsType(source, R.id.rl_project_logo_info, "field 'mProjectLogoInfo'", RelativeLayout.class);
    target.mProjectNameEdit = Utils.findRequiredViewAsType(source, R.id.rl_project_name_info, "field 'mProjectNameEdit'", RelativeLayout.class);
    target.mProjectMessageInfo = Utils.findRequiredViewAsType(source, R.id.rl_project_message_info, "field 'mProjectMessageInfo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectPreEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProjectImg = null;
    target.mProjectName = null;
    target.mProjectLogoInfo = null;
    target.mProjectNameEdit = null;
    target.mProjectMessageInfo = null;
  }
}
