/*
 * Looks up ExportLogActivity's list view and title bar by id, assigns them to its fields, and sets
 * both back to null on unbind. The one-argument constructor starts the search at the window's
 * decor view. A missing or wrongly typed view makes construction throw, and a second unbind throws
 * IllegalStateException.
 */
package com.velreren.youxi.business.export;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ExportLogActivity_ViewBinding implements Unbinder {
  private ExportLogActivity activity;

  @UiThread
  public ExportLogActivity_ViewBinding(ExportLogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @CallSuper
  @Override
  public void unbind() {
    ExportLogActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.listView = null;
    target.mTbLogExport = null;
  }

  @UiThread
  public ExportLogActivity_ViewBinding(ExportLogActivity target, View source) {
    this.activity = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_export_data, "field 'listView'", ListView.class);
    target.mTbLogExport = Utils.findRequiredViewAsType(source, R.id.tb_log_export, "field 'mTbLogExport'", CommonTitleBar.class);
  }
}
