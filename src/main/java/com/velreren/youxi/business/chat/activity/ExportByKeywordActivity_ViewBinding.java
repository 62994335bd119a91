/*
 * Binds the four views of ExportByKeywordActivity by resource id and sets them back to null on
 * unbind. The one-argument constructor searches the activity's window decor view. unbind works
 * once; a second call throws.
 */
package com.velreren.youxi.business.chat.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ExportByKeywordActivity_ViewBinding implements Unbinder {
  private ExportByKeywordActivity target;

  @UiThread
  public ExportByKeywordActivity_ViewBinding(ExportByKeywordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExportByKeywordActivity_ViewBinding(ExportByKeywordActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the view is missing or of another type.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_export_by_keyword, "field 'mTb'", CommonTitleBar.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.add_export_keyword_text, "field 'editText'", EditText.class);
    target.exportButton = Utils.findRequiredViewAsType(source, R.id.export_button, "field 'exportButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExportByKeywordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeat unbind fail the check above.
    this.target = null;

    target.mTb = null;
    target.gridView = null;
    target.editText = null;
    target.exportButton = null;
  }
}
