package com.velreren.dit.card.apply.will;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.dit.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CardApplyWillDoFragment_ViewBinding implements Unbinder {
  private CardApplyWillDoFragment target;

  @UiThread
  public CardApplyWillDoFragment_ViewBinding(CardApplyWillDoFragment target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_card_apply, "field 'mRv'", RecyclerView.class);
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_no_card_apply_will_tips, "field 'mRlEmpty'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_refresh_card_apply, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardApplyWillDoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mRlEmpty = null;
    target.mRefreshLayout = null;
  }
}
