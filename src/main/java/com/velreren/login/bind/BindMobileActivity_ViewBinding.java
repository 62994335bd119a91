/*
 * Connects BindMobileActivity's view fields and clicks to its layout, and undoes that on unbind.
 * The constructor looks up each required view by id and casts it where the field type needs.
 * Clicks on the send button and the delete icon go through debouncing listeners to the activity's
 * onClick. Those two views are kept in view2 and view3 so unbind can clear their listeners.
 */
package com.velreren.login.bind;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.login.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class BindMobileActivity_ViewBinding implements Unbinder {
  private BindMobileActivity boundActivity;

  @UiThread
  public BindMobileActivity_ViewBinding(BindMobileActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindMobileActivity_ViewBinding(final BindMobileActivity target, View source) {
    this.boundActivity = target;

    target.mTbBindNumber = Utils.findRequiredViewAsType(source, R.id.tb_login_bind_number, "field 'mTbBindNumber'", CommonTitleBar.class);
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_login_bind_phone, "field 'mEtPhoneNumber'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.btn_login_bind_get_sms, "field 'mBtnGetSms' and method 'onClick'");
    target.mBtnGetSms = Utils.castView(view, R.id.btn_login_bind_get_sms, "field 'mBtnGetSms'", Button.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLine = Utils.findRequiredView(source, R.id.view_login_bind_input_line, "field 'mLine'");
    view = Utils.findRequiredView(source, R.id.iv_login_bind_delete, "field 'mIvLoginDelete' and method 'onClick'");
    target.mIvLoginDelete = Utils.castView(view, R.id.iv_login_bind_delete, "field 'mIvLoginDelete'", ImageView.class);
    view3 = view;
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
    BindMobileActivity target = this.boundActivity;
    // A second unbind throws, because boundActivity is cleared on the first. The fields are nulled
    // before the listeners are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.boundActivity = null;

    target.mTbBindNumber = null;
    target.mEtPhoneNumber = null;
    target.mBtnGetSms = null;
    target.mLine = null;
    target.mIvLoginDelete = null;

    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }

  /**
   * Hold the two clickable views so unbind can remove their listeners after the activity fields
   * are cleared.
   */
  private View view2;
  private View view3;
}
