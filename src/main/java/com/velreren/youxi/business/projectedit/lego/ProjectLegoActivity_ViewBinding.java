/*
 * Binds the activity's view fields to layout views by id and clears them again on unbind. The
 * constructor that takes only the activity searches its window's decor view. The two-argument
 * constructor does the lookups, and each required lookup fails at once if the id is missing or the
 * view has another type.
 */
package com.velreren.youxi.business.projectedit.lego;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ProjectLegoActivity_ViewBinding implements Unbinder {
  private ProjectLegoActivity activity;

  @UiThread
  public ProjectLegoActivity_ViewBinding(ProjectLegoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectLegoActivity_ViewBinding(ProjectLegoActivity target, View source) {
    this.activity = target;

    target.buttonLocal = Utils.findRequiredViewAsType(source, R.id.buttonLocal, "field 'buttonLocal'", TextView.class);
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_project_logo, "field 'mTb'", CommonTitleBar.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'headImage'", ImageView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.ConstraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    // line stays a plain View, so no type check is made for it.
    target.line = Utils.findRequiredView(source, R.id.line_dividing, "field 'line'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectLegoActivity target = this.activity;
    // activity is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.buttonLocal = null;
    target.mTb = null;
    target.headImage = null;
    target.constraintLayout = null;
    target.line = null;
    target.progressBar = null;
  }
}
