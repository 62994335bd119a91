/*
 * Adds the enter button to the base project-list binding. The parent constructor binds the list
 * view first; unbind clears tvEnterProject and then calls the parent, and unbinding twice throws
 * IllegalStateException.
 */
package com.velreren.youxi.ui.fragment.project;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class BaseProjectSwitchFragment_ViewBinding extends BaseProjectFragment_ViewBinding {
  /**
   * Kept separately because the parent's target field is private.
   */
  private BaseProjectSwitchFragment target;

  @UiThread
  public BaseProjectSwitchFragment_ViewBinding(BaseProjectSwitchFragment target, View source) {
    super(target, source);

    this.target = target;

    // Shared by both switch fragments, so both their layouts must contain this enter view.
    target.tvEnterProject = Utils.findRequiredViewAsType(source, R.id.tv_frg_project_enter_project, "field 'tvEnterProject'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseProjectSwitchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The enter button is cleared before super.unbind clears the list view.
    target.tvEnterProject = null;

    super.unbind();
  }
}
