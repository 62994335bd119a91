/*
 * Bottom popup that shows a phone number in a formatted tip. Tapping the number dismisses the
 * popup and passes the number and activity to CallPhoneHelper.rememberAndCall. The cancel view
 * only dismisses.
 */
package com.velreren.dit.main.memory.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.velreren.dit.R;
import com.velreren.dit.helper.CallPhoneHelper;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;

import java.lang.ref.WeakReference;

public class CallPhonePopup extends BottomPopupView {
  /**
   * Held weakly so the popup keeps no strong reference to the activity; the click handler reads
   * get() again and skips the call if it returns null.
   */
  private WeakReference<Activity> activityRef;
  private String phone;

  public CallPhonePopup(@NonNull final Context context, @NonNull final String phone, @NonNull final Activity activity) {
    super(context);
    this.phone = phone;
    activityRef = new WeakReference<>(activity);
  }


  @Override
  protected void onShow() {
    super.onShow();

  }

  @Override
  protected int getImplLayoutId() {
    // This layout must contain tv_call_phone_popup_phone and tv_call_phone_popup_cancel, which
    // onCreate looks up.
    return R.layout.call_phone_popup;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    TextView callPhone = (TextView) findViewById(R.id.tv_call_phone_popup_phone);
    // The call_phone string is used as a format pattern with the phone as its argument; an empty
    // phone leaves the layout's own text in place.
    String tip = ResourceUtils.getStringValue(activityRef.get(), R.string.call_phone);
    if (!CommonUtils.isNullOrEmpty(phone)) {
      callPhone.setText(String.format(tip, phone));
    }
    callPhone.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(final View v) {
        dismiss();
        if (activityRef.get() != null) {
          CallPhoneHelper.getInstance().rememberAndCall(phone, activityRef.get());
        }
      }
    });
    findViewById(R.id.tv_call_phone_popup_cancel).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(final View v) {
        dismiss();
      }
    });
    initData();
  }

  private void initData() {

  }
}
