/*
 * Binds FuntionTagAddActivity's title bar, tag name input, tag grid and add button fields to their
 * views, and nulls them on unbind.
 */
package com.velreren.youxi.business.tag.scene.add;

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

public class FuntionTagAddActivity_ViewBinding implements Unbinder {
  private FuntionTagAddActivity target;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   */
  @UiThread
  public FuntionTagAddActivity_ViewBinding(FuntionTagAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its view id is absent or the view has an unexpected type, so the layout
   * must contain all four views.
   */
  @UiThread
  public FuntionTagAddActivity_ViewBinding(FuntionTagAddActivity target, View source) {
    this.target = target;

    target.mTbAddTag = Utils.findRequiredViewAsType(source, R.id.tb_add_tag, "field 'mTbAddTag'", CommonTitleBar.class);
    target.mEdInputTag = Utils.findRequiredViewAsType(source, R.id.et_add_tag_name, "field 'mEdInputTag'", EditText.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gv_function_add_tag, "field 'mGridView'", GridView.class);
    target.mBtnFunctionAdd = Utils.findRequiredViewAsType(source, R.id.btn_function_add, "field 'mBtnFunctionAdd'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clears target first, so a second unbind throws instead of clearing the fields twice.
    FuntionTagAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTbAddTag = null;
    target.mEdInputTag = null;
    target.mGridView = null;
    target.mBtnFunctionAdd = null;
  }
}
