/*
 * Binds the activity's view fields by id from a root view and routes clicks on the card-type row
 * to activity.onClick through a DebouncingOnClickListener. The one-argument constructor uses the
 * window's decor view as that root. unbind nulls every bound field, removes the click listener and
 * clears the activity reference, so a second unbind throws IllegalStateException.
 */
package com.velreren.dit.card.rev.will.modify;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.dit.R;
import com.velreren.youxi.common.ui.custom.ClearEditText;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ModifyCardWillActivity_ViewBinding implements Unbinder {
  private ModifyCardWillActivity activity;

  /**
   * Kept so that unbind can detach the click listener from the same view it was set on.
   */
  private View cardTypeView;

  @UiThread
  public ModifyCardWillActivity_ViewBinding(ModifyCardWillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyCardWillActivity_ViewBinding(final ModifyCardWillActivity activity, View source) {
    this.activity = activity;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has the wrong type. The quoted
    // text names the field in that error.
    activity.mTvCardTypeValue = Utils.findRequiredViewAsType(source, R.id.tv_modify_card_type_value, "field 'mTvCardTypeValue'", TextView.class);
    activity.mTb = Utils.findRequiredViewAsType(source, R.id.tb_modify_card_will, "field 'mTb'", CommonTitleBar.class);
    activity.mEtRemark = Utils.findRequiredViewAsType(source, R.id.et_modify_card_will_send_remark, "field 'mEtRemark'", ClearEditText.class);
    activity.mEtCardNo = Utils.findRequiredViewAsType(source, R.id.et_modify_card_will_cardno, "field 'mEtCardNo'", EditText.class);
    activity.mShStatus = Utils.findRequiredViewAsType(source, R.id.sh_modify_card_will_recover, "field 'mShStatus'", Switch.class);
    // A single lookup serves both the mRlCardType field and the click handler, and the view is
    // cast separately afterwards.
    view = Utils.findRequiredView(source, R.id.rl_modify_card_type_will_cardno, "field 'mRlCardType' and method 'onClick'");
    activity.mRlCardType = Utils.castView(view, R.id.rl_modify_card_type_will_cardno, "field 'mRlCardType'", RelativeLayout.class);
    cardTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyCardWillActivity target = activity;
    // A null activity means bindings were already cleared, which guards against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.mTvCardTypeValue = null;
    target.mTb = null;
    target.mEtRemark = null;
    target.mEtCardNo = null;
    target.mShStatus = null;
    target.mRlCardType = null;

    cardTypeView.setOnClickListener(null);
    cardTypeView = null;
  }
}
