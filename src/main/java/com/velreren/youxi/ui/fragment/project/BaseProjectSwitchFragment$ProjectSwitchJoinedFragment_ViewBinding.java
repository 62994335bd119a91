/*
 * Adds the exit button to the switch-fragment binding for joined projects. The parent constructors
 * bind the list view and enter button first; unbind clears tvExitProject and then calls the parent
 * chain. Unbinding twice throws IllegalStateException.
 */
package com.velreren.youxi.ui.fragment.project;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class BaseProjectSwitchFragment$ProjectSwitchJoinedFragment_ViewBinding extends BaseProjectSwitchFragment_ViewBinding {
  /**
   * Kept separately because each parent's target field is private.
   */
  private BaseProjectSwitchFragment.ProjectSwitchJoinedFragment target;

  @UiThread
  public BaseProjectSwitchFragment$ProjectSwitchJoinedFragment_ViewBinding(BaseProjectSwitchFragment.ProjectSwitchJoinedFragment target, View source) {
    super(target, source);

    this.target = target;

    // The joined-projects layout must contain this view, or binding fails.
    target.tvExitProject = Utils.findRequiredViewAsType(source, R.id.tv_frg_project_exit_project, "field 'tvExitProject'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseProjectSwitchFragment.ProjectSwitchJoinedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Cleared before the parent chain clears the enter button and the list view.
    target.tvExitProject = null;

    super.unbind();
  }
}
