/*
 * Binds the list, side bar, title bar and export button of ExportByWriterActivity by resource id
 * and sets them back to null on unbind. Without a source view the constructor searches the
 * activity's window decor view, and a second unbind throws.
 */
package com.velreren.youxi.business.chat.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.business.log.SideBar;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ExportByWriterActivity_ViewBinding implements Unbinder {
  private ExportByWriterActivity target;

  @UiThread
  public ExportByWriterActivity_ViewBinding(ExportByWriterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExportByWriterActivity_ViewBinding(ExportByWriterActivity target, View source) {
    this.target = target;

    // A missing or wrongly typed view fails here, with the quoted field name in the error.
    target.peopleList = Utils.findRequiredViewAsType(source, R.id.people_list, "field 'peopleList'", ListView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", SideBar.class);
    target.mTbExportByWriter = Utils.findRequiredViewAsType(source, R.id.tb_export_by_writer, "field 'mTbExportByWriter'", CommonTitleBar.class);
    target.exportButton = Utils.findRequiredViewAsType(source, R.id.export_button, "field 'exportButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportByWriterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeat call fail the check above instead of clearing the fields
    // twice.
    this.target = null;

    target.peopleList = null;
    target.sideBar = null;
    target.mTbExportByWriter = null;
    target.exportButton = null;
  }
}
