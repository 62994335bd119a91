/*
 * Presenter for the log-off result screen with no behaviour of its own; it only hands the activity
 * to BasePresenter.
 */
package com.velreren.youxi.business.personal.logoff.result;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;

public class AccountLogOffResultPresenter extends BasePresenter<IAccountLogOffResultView> {

  private String tag = AccountLogOffResultPresenter.class.getSimpleName();

  public AccountLogOffResultPresenter(BaseActivity context) {
    super(context);
  }

}
