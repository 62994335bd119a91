/*
 * Binds the statistics activity's four view fields by id and clears them on unbind. The
 * one-argument constructor looks them up in the window's decor view. Each required lookup fails at
 * once when the id is absent or the view has the wrong type.
 */
package com.velreren.youxi.business.projectedit.statistics;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ProjectStatisticsActivity_ViewBinding implements Unbinder {
  private ProjectStatisticsActivity activity;

  @UiThread
  public ProjectStatisticsActivity_ViewBinding(ProjectStatisticsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectStatisticsActivity_ViewBinding(ProjectStatisticsActivity target, View source) {
    this.activity = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_project_statistics, "field 'mTb'", CommonTitleBar.class);
    target.copyUrlButton = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'copyUrlButton'", LinearLayout.class);
    target.statisticsRecycler = Utils.findRequiredViewAsType(source, R.id.statisticsRecycler, "field 'statisticsRecycler'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectStatisticsActivity target = this.activity;
    // activity is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mTb = null;
    target.copyUrlButton = null;
    target.statisticsRecycler = null;
    target.progressBar = null;
  }
}
