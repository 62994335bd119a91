/*
 * Binds the real-name activity's title bar, name field and delete icon by view id into its
 * package-private fields, and nulls them on unbind. The activity reference is held only between
 * construction and the single allowed unbind.
 */
package com.velreren.youxi.business.personal.realname;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ModifyRealNameActivity_ViewBinding implements Unbinder {
  private ModifyRealNameActivity activity;

  @UiThread
  public ModifyRealNameActivity_ViewBinding(
      ModifyRealNameActivity activity) {
    // Searches from the window's decor view, so the content view must be set before this
    // constructor runs.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ModifyRealNameActivity_ViewBinding(ModifyRealNameActivity activity,
      View source) {
    this.activity = activity;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view is not
    // of the expected class.
    activity.mTb = Utils.findRequiredViewAsType(source, R.id.tb_modify_real_name, "field 'mTb'", CommonTitleBar.class);
    activity.mEtRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'mEtRealName'", EditText.class);
    activity.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyRealNameActivity target = this.activity;
    // Calling unbind twice throws, because the first call cleared the activity reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.activity = null;

    // Nulls all three bound fields, so the activity drops its references to these views.
    target.mTb = null;
    target.mEtRealName = null;
    target.mIvDelete = null;
  }
}
