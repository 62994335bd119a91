/*
 * ButterKnife binding for CardRevWillDoFragment. The constructor lets the base binding handle
 * inherited views, then looks up this fragment's four views in the source view. unbind nulls those
 * fields before delegating back to the base.
 */
package com.velreren.dit.card.rev.will;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.velreren.dit.R;
import com.velreren.dit.card.rev.ui.BaseCardRevFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CardRevWillDoFragment_ViewBinding extends BaseCardRevFragment_ViewBinding {
  private CardRevWillDoFragment target4;

  @UiThread
  public CardRevWillDoFragment_ViewBinding(CardRevWillDoFragment target, View source) {
    super(target, source);

    this.target4 = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_card_rev, "field 'mRv'", RecyclerView.class);
    target.mTvEmptyTips = Utils.findRequiredViewAsType(source, R.id.tv_no_card_rev_will_tips, "field 'mTvEmptyTips'", TextView.class);
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_no_card_rev_will_tips, "field 'mRlEmpty'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_refresh_card_rev, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CardRevWillDoFragment target = this.target4;
    // A second unbind fails here because target4 was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target4 = null;

    target.mRv = null;
    target.mTvEmptyTips = null;
    target.mRlEmpty = null;
    target.mRefreshLayout = null;

    super.unbind();
  }
}
