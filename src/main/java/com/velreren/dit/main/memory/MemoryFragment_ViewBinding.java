/*
 * Looks up each of MemoryFragment's view fields by id in the given root view and assigns it, then
 * clears them all in unbind. Every view except the project icon is required, so a layout missing
 * one of them fails during construction, while a missing icon only leaves ivProjectIcon null.
 * unbind can run once only; a second call throws IllegalStateException.
 */
package com.velreren.dit.main.memory;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.dit.R;
import com.velreren.youxi.common.ui.custom.MyGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class MemoryFragment_ViewBinding implements Unbinder {
  private MemoryFragment target;

  @UiThread
  public MemoryFragment_ViewBinding(MemoryFragment target, View source) {
    this.target = target;

    // Looked up as optional, in line with the field's @Nullable mark.
    target.ivProjectIcon = Utils.findOptionalViewAsType(source, R.id.iv_project_icon, "field 'ivProjectIcon'", CircleImageView.class);
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_memory, "field 'mTb'", CommonTitleBar.class);
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_memory_card_empty_tips, "field 'mRlEmpty'", RelativeLayout.class);
    target.mGv = Utils.findRequiredViewAsType(source, R.id.gv_memory, "field 'mGv'", MyGridView.class);
    target.mTvCardNum = Utils.findRequiredViewAsType(source, R.id.tv_memory_card_num, "field 'mTvCardNum'", TextView.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_memory_card_empty, "field 'mTvEmpty'", TextView.class);
    target.mTvCardName = Utils.findRequiredViewAsType(source, R.id.tv_memory_card_name, "field 'mTvCardName'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_memory, "field 'mRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_refresh_memory, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind is caught by the check above.
    this.target = null;

    target.ivProjectIcon = null;
    target.mTb = null;
    target.mRlEmpty = null;
    target.mGv = null;
    target.mTvCardNum = null;
    target.mTvEmpty = null;
    target.mTvCardName = null;
    target.mRv = null;
    target.mRefreshLayout = null;
  }
}
