/*
 * Shows a centred log-off confirmation popup with two buttons. Each button dismisses the popup and
 * then reports its AccountLogOffEnsureAction code to the callback given at construction. The
 * buttons are found and wired in onCreate, after the base class has run its own onCreate. The
 * layout comes from getImplLayoutId.
 */
package com.velreren.youxi.business.personal.logoff.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.R;

import java.lang.ref.WeakReference;

public class AccountLogOffEnsurePopup extends CenterPopupView {

  private WeakReference<Context> contextRef;
  private AccountLogOffEnsureCallback callback;

  public AccountLogOffEnsurePopup(@NonNull Context mcontext,
      @NonNull AccountLogOffEnsureCallback callback) {
    super(mcontext);
    this.contextRef = new WeakReference<>(mcontext);
    this.callback = callback;
  }

  /**
   * Reports nothing when callback is null, even though the constructor parameter is annotated
   * NonNull.
   */
  private void notifyCallback(final int action){
    if(callback != null){
      callback.onLogOffEnsureCallback(action);
    }
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.account_log_off_ensure_popup;
  }

  @Override
  protected void onShow() {
    super.onShow();

  }

  @Override
  protected void onCreate() {
    // The base onCreate runs first, before this method looks up the button views.
    super.onCreate();

    findViewById(R.id.tvThinkLater).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both buttons call dismiss() first and notify the callback second, in the same order.
        dismiss();
        notifyCallback(AccountLogOffEnsureAction.THINK_LATER);
      }
    });

    // Tapping the confirm button sends ENSURE_LOG_OFF (2); the think-later button above sends
    // THINK_LATER (1).
    findViewById(R.id.tvEnsureLogOff).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        notifyCallback(AccountLogOffEnsureAction.ENSURE_LOG_OFF);
      }
    });

    setupViews();
  }


  private void setupViews() {

  }
}
