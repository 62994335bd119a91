/*
 * Butter Knife binder that fills SupplySendCardActivity's annotated view fields from the layout
 * and wires the card-type row to its onClick. It must run after the content view is set, since
 * each lookup fails when an id is missing or the view has another type. unbind clears every field
 * and the click listener, and throws if called twice.
 */
package com.velreren.dit.card.supply;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.dit.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class SupplySendCardActivity_ViewBinding implements Unbinder {
  private SupplySendCardActivity target;

  private View viewCardTypeSelect;

  @UiThread
  public SupplySendCardActivity_ViewBinding(SupplySendCardActivity target) {
    // With no source given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SupplySendCardActivity_ViewBinding(final SupplySendCardActivity target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_supply_send_card, "field 'mTb'", CommonTitleBar.class);
    target.mTvApplyUser = Utils.findRequiredViewAsType(source, R.id.tv_supply_send_card_user_value, "field 'mTvApplyUser'", TextView.class);
    target.mTvCameraType = Utils.findRequiredViewAsType(source, R.id.tv_supply_send_card_camera_type_value, "field 'mTvCameraType'", TextView.class);
    target.mTvCardType = Utils.findRequiredViewAsType(source, R.id.tv_modify_card_type_value, "field 'mTvCardType'", TextView.class);
    target.mLlSendCards = Utils.findRequiredViewAsType(source, R.id.ll_supply_send_cards, "field 'mLlSendCards'", LinearLayout.class);
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.et_supply_card_remark, "field 'mEtRemark'", EditText.class);
    target.mTvCardNum = Utils.findRequiredViewAsType(source, R.id.tv_supply_send_card_num, "field 'mTvCardNum'", TextView.class);
    viewCardTypeSelect = Utils.findRequiredView(source, R.id.rl_modify_card_type_will_cardno, "method 'onClick'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, in
    // addition to the activity's own isFastDoubleClick check.
    viewCardTypeSelect.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SupplySendCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the IllegalStateException above.
    this.target = null;

    target.mTb = null;
    target.mTvApplyUser = null;
    target.mTvCameraType = null;
    target.mTvCardType = null;
    target.mLlSendCards = null;
    target.mEtRemark = null;
    target.mTvCardNum = null;

    viewCardTypeSelect.setOnClickListener(null);
    viewCardTypeSelect = null;
  }
}
