/*
 * Butterknife-style view binding for GetSmsActivity. The constructor finds each view by id in a
 * root view, assigns the typed views to the activity's fields, and sends clicks on the get-code
 * button, the delete icon, the agreement row and the WeChat icon to the activity's single onClick.
 * unbind reverses this: it clears those fields and removes every listener. It must run at most
 * once, after the views are no longer needed.
 */
package com.velreren.login.getsms;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.login.R;

public class GetSmsActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private GetSmsActivity target;

  /**
   * Click-bound views are kept here so unbind can detach their listeners. Two of them, the
   * agreement row and the WeChat icon, have no field on the activity.
   */
  private View btnGetSmsView;

  private View ivLoginDeleteView;

  private View rlGetSmsAgreeView;

  private View ivLoginWechatView;

  @UiThread
  public GetSmsActivity_ViewBinding(GetSmsActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetSmsActivity_ViewBinding(final GetSmsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the root or the view has the wrong
    // type. The quoted text names the field in that error message.
    target.mCbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'mCbAgree'", CheckBox.class);
    target.mTvLoginProtocol = Utils.findRequiredViewAsType(source, R.id.tv_login_protocol, "field 'mTvLoginProtocol'", TextView.class);
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_get_sms, "field 'mBtnGetSms' and method 'onClick'");
    target.mBtnGetSms = Utils.castView(view, R.id.btn_get_sms, "field 'mBtnGetSms'", Button.class);
    btnGetSmsView = view;
    // The listener filters rapid repeat clicks before calling doClick. It captures the activity,
    // which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View, with no cast and no click handler.
    target.mLine = Utils.findRequiredView(source, R.id.view_inpug_phone_number_line, "field 'mLine'");
    view = Utils.findRequiredView(source, R.id.iv_login_delete, "field 'mIvLoginDelete' and method 'onClick'");
    target.mIvLoginDelete = Utils.castView(view, R.id.iv_login_delete, "field 'mIvLoginDelete'", ImageView.class);
    ivLoginDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound only for its click. The view is stored in this class and not on the activity.
    view = Utils.findRequiredView(source, R.id.rl_get_sms_agree, "method 'onClick'");
    rlGetSmsAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_wechat, "method 'onClick'");
    ivLoginWechatView = view;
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
    GetSmsActivity target = this.target;
    // A second call fails here, because the first call left the field null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbAgree = null;
    target.mTvLoginProtocol = null;
    target.mEtPhoneNumber = null;
    target.mBtnGetSms = null;
    target.mLine = null;
    target.mIvLoginDelete = null;

    // Removing each listener drops the anonymous class's reference to the activity.
    btnGetSmsView.setOnClickListener(null);
    btnGetSmsView = null;
    ivLoginDeleteView.setOnClickListener(null);
    ivLoginDeleteView = null;
    rlGetSmsAgreeView.setOnClickListener(null);
    rlGetSmsAgreeView = null;
    ivLoginWechatView.setOnClickListener(null);
    ivLoginWechatView = null;
  }
}
