/*
 * Sets projectListView on a BaseProjectFragment to the project_list_view view of the inflated
 * layout, and clears it again on unbind.
 */
package com.velreren.youxi.ui.fragment.project;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class BaseProjectFragment_ViewBinding implements Unbinder {
  private BaseProjectFragment target;

  @UiThread
  public BaseProjectFragment_ViewBinding(BaseProjectFragment target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no view with this id or it is not a ListView.
    target.projectListView = Utils.findRequiredViewAsType(source, R.id.project_list_view, "field 'projectListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseProjectFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectListView = null;
  }
}
