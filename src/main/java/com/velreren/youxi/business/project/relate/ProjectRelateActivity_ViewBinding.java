/*
 * Links the relate screen's title bar, id field, result tip and delete icon to the activity's
 * fields by view id and clears them on unbind. The one-argument constructor searches the window's
 * decor view, so the content view must already be set. Each lookup fails if the view is missing or
 * has another type. target is nulled at the start of unbind, so a second call throws
 * IllegalStateException.
 */
package com.velreren.youxi.business.project.relate;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ProjectRelateActivity_ViewBinding implements Unbinder {
  private ProjectRelateActivity target;

  @UiThread
  public ProjectRelateActivity_ViewBinding(ProjectRelateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectRelateActivity_ViewBinding(ProjectRelateActivity target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_project_relate, "field 'mTb'", CommonTitleBar.class);
    target.mProjectRelateId = Utils.findRequiredViewAsType(source, R.id.et_project_relate_id, "field 'mProjectRelateId'", EditText.class);
    target.mTvProgramIdResult = Utils.findRequiredViewAsType(source, R.id.tv_program_id_tips, "field 'mTvProgramIdResult'", TextView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectRelateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mProjectRelateId = null;
    target.mTvProgramIdResult = null;
    target.mIvDelete = null;
  }
}
