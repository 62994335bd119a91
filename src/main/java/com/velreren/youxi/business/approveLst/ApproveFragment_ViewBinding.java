/*
 * ButterKnife binding for ApproveFragment. The constructor finds three views under the given root
 * and stores them in the fragment's fields, and unbind sets those fields back to null.
 */
package com.velreren.youxi.business.approveLst;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class ApproveFragment_ViewBinding implements Unbinder {
  private ApproveFragment target;

  @UiThread
  public ApproveFragment_ViewBinding(ApproveFragment target, View source) {
    this.target = target;

    // Optional lookup: a missing icon leaves the field null. The two required lookups below throw
    // when their view is absent.
    target.ivProjectIcon = Utils.findOptionalViewAsType(source, R.id.iv_project_icon, "field 'ivProjectIcon'", CircleImageView.class);
    target.mRvApprove = Utils.findRequiredViewAsType(source, R.id.rv_approve, "field 'mRvApprove'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_refresh_approve, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApproveFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProjectIcon = null;
    target.mRvApprove = null;
    target.mRefreshLayout = null;
  }
}
