/*
 * Butter Knife binding for the confirm list fragment. The constructor lets the base binding bind
 * its own fields first, then finds the list, the empty-tips layout and the refresh layout by id in
 * the root view. unbind clears these fields before calling the base unbind.
 */
package com.velreren.dit.card.rev.ensure;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.velreren.dit.R;
import com.velreren.dit.card.rev.ui.BaseCardRevFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CardRevEnsureFragment_ViewBinding extends BaseCardRevFragment_ViewBinding {
  private CardRevEnsureFragment target;

  @UiThread
  public CardRevEnsureFragment_ViewBinding(CardRevEnsureFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout and the fields must match.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_card_rev, "field 'mRv'", RecyclerView.class);
    target.mRlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_no_card_rev_done_tips, "field 'mRlEmpty'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_refresh_card_rev, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CardRevEnsureFragment target = this.target;
    // A second unbind fails here because the first unbind already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mRlEmpty = null;
    target.mRefreshLayout = null;

    super.unbind();
  }
}
