/*
 * Looks up the activity's title bar, date label and two edit boxes in a view tree and assigns them
 * to its fields. unbind sets those fields back to null, and it can run only once.
 */
package com.velreren.dit.card.rev.detail.modify;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.dit.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class CardDetailModifyActivity_ViewBinding implements Unbinder {
  private CardDetailModifyActivity target;

  @UiThread
  public CardDetailModifyActivity_ViewBinding(CardDetailModifyActivity target) {
    // With no root given, the window's decor view is searched, so any view in the activity's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardDetailModifyActivity_ViewBinding(CardDetailModifyActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent or the view is of another type, and the quoted field
    // name goes into that error.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_card_detail_modify, "field 'mTb'", CommonTitleBar.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_rev_card_date, "field 'mTvDate'", TextView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_rev_card_photo_content, "field 'mEtContent'", EditText.class);
    target.mEtPlace = Utils.findRequiredViewAsType(source, R.id.et_rev_card_place, "field 'mEtPlace'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardDetailModifyActivity target = this.target;
    // A second unbind throws, because the first one nulls the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mTvDate = null;
    target.mEtContent = null;
    target.mEtPlace = null;
  }
}
