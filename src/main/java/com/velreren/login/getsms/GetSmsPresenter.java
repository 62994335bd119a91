/*
 * Asks the server to send an SMS code to a phone number, with a verification token, and opens the
 * code-entry screen if the server accepts. A progress dialog covers the request and is dismissed
 * in both callbacks before anything else happens. Network failures and null replies show a generic
 * no-response tip. A reply that is not successful shows the server's own message.
 */
package com.velreren.login.getsms;

import android.content.Intent;

import com.velreren.login.constants.ApiUrls;
import com.velreren.login.inputsms.InputSmsActivity;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

public class GetSmsPresenter extends BasePresenter<IGetSmsView> {

  public GetSmsPresenter(BaseActivity context) {
    super(context);
  }

  /**
   * The "mobile" extra key must match the key InputSmsActivity reads in initData.
   */
  private void navigateToInputSms(final String mobile) {
    Intent intent = new Intent(mContext, InputSmsActivity.class);
    intent.putExtra("mobile", mobile);
    mContext.startActivity(intent);
  }

  public void sendSmsCode(final String mobile, final String verifyToken) {

    // If either argument is empty, it returns without a request or any message, and no dialog is
    // shown.
    if (CommonUtils.hasEmptyValue(mobile, verifyToken)) {
      return;
    }
    showProgressDialog();
    RequestParams2 requestParams = new RequestParams2();
    requestParams.add("phoneNo", mobile);
    requestParams.add("verifyCenterToken", verifyToken);
    HttpClient2.getInstance().post(ApiUrls.smsCodeUrl, requestParams, new HttpResponseHandler<CommonBean>() {
      @Override
      public void onFailure(int errCode, String eresp) {
        dismissProgressDialog();
        ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
      }

      @Override
      public void onSuccess(final CommonBean bean) {
        dismissProgressDialog();
        // Three cases: a successful bean navigates; a null bean is treated like a network failure;
        // any other bean shows its getMsg text as a failure toast.
        if (bean != null && bean.isSuccessful()) {
          navigateToInputSms(mobile);
        } else if (bean == null) {
          ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
        } else {
          ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), bean.getMsg(), false);
        }
      }
    });
  }

}
