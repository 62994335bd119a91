/*
 * Binds a TagPersonManageFragment's title bar and tag grid fields to the views found under the
 * given root, and clears them again on unbind. The constructor throws if either required view is
 * missing or has the wrong type. unbind works once: it nulls target, so a second call throws
 * IllegalStateException.
 */
package com.velreren.youxi.business.tag.person.newmanage.fragment;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class TagPersonManageFragment_ViewBinding implements Unbinder {
  private TagPersonManageFragment target;

  @UiThread
  public TagPersonManageFragment_ViewBinding(TagPersonManageFragment target, View source) {
    this.target = target;

    target.mTbManager = Utils.findRequiredViewAsType(source, R.id.tb_tag_manager, "field 'mTbManager'", CommonTitleBar.class);
    target.mGvManageTag = Utils.findRequiredViewAsType(source, R.id.gv_manage_tag, "field 'mGvManageTag'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagPersonManageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTbManager = null;
    target.mGvManageTag = null;
  }
}
