/*
 * Adds the delete button to the switch-fragment binding for created projects. The parent
 * constructors bind the list view and enter button first; unbind clears tvDeleteProject and then
 * calls the parent chain. Unbinding twice throws IllegalStateException.
 */
package com.velreren.youxi.ui.fragment.project;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class BaseProjectSwitchFragment$ProjectSwitchCreatedFragment_ViewBinding extends BaseProjectSwitchFragment_ViewBinding {
  /**
   * Kept separately because each parent's target field is private.
   */
  private BaseProjectSwitchFragment.ProjectSwitchCreatedFragment target;

  @UiThread
  public BaseProjectSwitchFragment$ProjectSwitchCreatedFragment_ViewBinding(BaseProjectSwitchFragment.ProjectSwitchCreatedFragment target, View source) {
    super(target, source);

    this.target = target;

    // The created-projects layout must contain this view, or binding fails.
    target.tvDeleteProject = Utils.findRequiredViewAsType(source, R.id.tv_frg_project_delete_project, "field 'tvDeleteProject'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseProjectSwitchFragment.ProjectSwitchCreatedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared before the parent chain clears the enter button and the list view.
    target.tvDeleteProject = null;

    super.unbind();
  }
}
