/*
 * Binds the manage fragment for joined projects: the parent constructor binds the project list
 * first, then the exit and enter text views are set. unbind clears these two before calling the
 * parent, so the list view is cleared last, and unbinding twice throws IllegalStateException.
 */
package com.velreren.youxi.ui.fragment.project;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class BaseProjectManageFragment$ProjectManagerJoinedFragment_ViewBinding extends BaseProjectFragment_ViewBinding {
  /**
   * Kept separately because the parent's target field is private.
   */
  private BaseProjectManageFragment.ProjectManagerJoinedFragment target;

  @UiThread
  public BaseProjectManageFragment$ProjectManagerJoinedFragment_ViewBinding(BaseProjectManageFragment.ProjectManagerJoinedFragment target, View source) {
    super(target, source);

    this.target = target;

    // Both views must exist in the joined-projects layout, or binding fails.
    target.tvExitProject = Utils.findRequiredViewAsType(source, R.id.tv_frg_project_exit_project, "field 'tvExitProject'", TextView.class);
    target.tvEnterProject = Utils.findRequiredViewAsType(source, R.id.tv_frg_project_enter_project, "field 'tvEnterProject'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseProjectManageFragment.ProjectManagerJoinedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the subclass's own fields first, then super.unbind clears the list view and the
    // parent's own target.
    target.tvExitProject = null;
    target.tvEnterProject = null;

    super.unbind();
  }
}
