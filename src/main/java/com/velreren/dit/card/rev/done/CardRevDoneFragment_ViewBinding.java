/*
 * Binds the recycler view, empty-state layout and refresh layout for the done-list fragment, after
 * the base binding handles its own fields. unbind clears these three and then calls the base
 * unbind.
 */
package com.velreren.dit.card.rev.done;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.velreren.dit.R;
import com.velreren.dit.card.rev.ui.BaseCardRevFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CardRevDoneFragment_ViewBinding extends BaseCardRevFragment_ViewBinding {
  /**
   * Kept apart from the base class's own target reference, so each class checks and clears its
   * own.
   */
  private CardRevDoneFragment target2;

  @UiThread
  public CardRevDoneFragment_ViewBinding(CardRevDoneFragment target, View source) {
    super(target, source);

    this.target2 = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_card_rev, "field 'mRv'", RecyclerView.class);
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_no_card_rev_done_tips, "field 'mRlEmpty'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_refresh_card_rev, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CardRevDoneFragment target = this.target2;
    // A second unbind throws, because the first one nulls target2.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    target.mRv = null;
    target.mRlEmpty = null;
    target.mRefreshLayout = null;

    // The base unbind runs last, after this class's fields are nulled.
    super.unbind();
  }
}
