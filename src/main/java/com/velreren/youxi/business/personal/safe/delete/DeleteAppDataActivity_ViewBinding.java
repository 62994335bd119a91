/*
 * Binds DeleteAppDataActivity's title bar and two row fields to their layout views by resource id,
 * and clears them on unbind. The one-argument constructor searches the window's decor view. A
 * lookup fails with an error naming the field if its view is absent or of the wrong type.
 */
package com.velreren.youxi.business.personal.safe.delete;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class DeleteAppDataActivity_ViewBinding implements Unbinder {
  private DeleteAppDataActivity target;

  @UiThread
  public DeleteAppDataActivity_ViewBinding(DeleteAppDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeleteAppDataActivity_ViewBinding(DeleteAppDataActivity target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_delete_app_data, "field 'mTb'", CommonTitleBar.class);
    target.mRlDeleteProjectGo = Utils.findRequiredViewAsType(source, R.id.rl_delete_project_go, "field 'mRlDeleteProjectGo'", RelativeLayout.class);
    target.mRlExitProjectGo = Utils.findRequiredViewAsType(source, R.id.rl_exit_project_go, "field 'mRlExitProjectGo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteAppDataActivity target = this.target;
    // The target is dropped first, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mRlDeleteProjectGo = null;
    target.mRlExitProjectGo = null;
  }
}
