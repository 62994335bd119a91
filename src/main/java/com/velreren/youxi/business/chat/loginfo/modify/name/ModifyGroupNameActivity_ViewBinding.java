/*
 * Connects ModifyGroupNameActivity's two view fields to the title bar and the edit box in its
 * layout. It looks each one up by id in a source view and checks its type. unbind clears both
 * fields and may be called only once. The one-argument constructor searches the activity's whole
 * window, so the layout must already be set when binding happens.
 */
package com.velreren.youxi.business.chat.loginfo.modify.name;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ModifyGroupNameActivity_ViewBinding implements Unbinder {
  private ModifyGroupNameActivity target;

  @UiThread
  public ModifyGroupNameActivity_ViewBinding(ModifyGroupNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyGroupNameActivity_ViewBinding(ModifyGroupNameActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_modify_group_name, "field 'mTb'", CommonTitleBar.class);
    target.mEtGroupName = Utils.findRequiredViewAsType(source, R.id.ed_group_name, "field 'mEtGroupName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyGroupNameActivity target = this.target;
    // A second unbind throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mEtGroupName = null;
  }
}
