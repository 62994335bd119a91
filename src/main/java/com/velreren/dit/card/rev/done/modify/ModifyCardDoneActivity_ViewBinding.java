/*
 * Finds the activity's views by id, sets its fields, and routes three views' taps to its onClick,
 * in the way ButterKnife bindings work. Each required lookup fails with a message naming the field
 * or method when the view is missing. The minus button, the add button and the card-type row all
 * go through DebouncingOnClickListener to target.onClick. unbind clears the fields and listeners
 * and may run only once; a second call throws IllegalStateException.
 */
package com.velreren.dit.card.rev.done.modify;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.dit.R;
import com.velreren.youxi.common.ui.custom.ClearEditText;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ModifyCardDoneActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings; set to null by unbind to mark the binding as cleared.
   */
  private ModifyCardDoneActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View viewMinus;

  private View viewAdd;

  private View viewCardType;

  @UiThread
  public ModifyCardDoneActivity_ViewBinding(ModifyCardDoneActivity target) {
    // Uses the window's decor view as the root to search for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyCardDoneActivity_ViewBinding(final ModifyCardDoneActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup checks the view's type, so a layout change to a different widget type fails here
    // rather than later.
    target.mTvCardTypeValue = Utils.findRequiredViewAsType(source, R.id.tv_modify_card_type_value, "field 'mTvCardTypeValue'", TextView.class);
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_modify_card_done, "field 'mTb'", CommonTitleBar.class);
    target.mEtCardNo = Utils.findRequiredViewAsType(source, R.id.et_modify_card_done_cardno, "field 'mEtCardNo'", EditText.class);
    target.mEtCameraNo = Utils.findRequiredViewAsType(source, R.id.et_modify_card_done_camera_no, "field 'mEtCameraNo'", EditText.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_modify_card_done_content, "field 'mEtContent'", ClearEditText.class);
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.et_modify_card_done_remark, "field 'mEtRemark'", ClearEditText.class);
    target.mEtVideoNum = Utils.findRequiredViewAsType(source, R.id.et_modify_card_done_video_num, "field 'mEtVideoNum'", EditText.class);
    // The same view is both a field and a click source, so it is looked up once and cast
    // afterwards.
    view = Utils.findRequiredView(source, R.id.iv_modify_card_done_video_num_minus, "field 'mIvMinus' and method 'onClick'");
    target.mIvMinus = Utils.castView(view, R.id.iv_modify_card_done_video_num_minus, "field 'mIvMinus'", ImageView.class);
    viewMinus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_modify_card_done_video_num_add, "field 'mIvAdd' and method 'onClick'");
    target.mIvAdd = Utils.castView(view, R.id.iv_modify_card_done_video_num_add, "field 'mIvAdd'", ImageView.class);
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The card-type row has no field in the activity; it is bound only for its click.
    view = Utils.findRequiredView(source, R.id.rl_modify_card_type_will_cardno, "method 'onClick'");
    viewCardType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyCardDoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    target.mTvCardTypeValue = null;
    target.mTb = null;
    target.mEtCardNo = null;
    target.mEtCameraNo = null;
    target.mEtContent = null;
    target.mEtRemark = null;
    target.mEtVideoNum = null;
    target.mIvMinus = null;
    target.mIvAdd = null;

    // Removing the listeners drops their reference to the activity along with the fields.
    viewMinus.setOnClickListener(null);
    viewMinus = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewCardType.setOnClickListener(null);
    viewCardType = null;
  }
}
