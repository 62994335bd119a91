/*
 * Logs in with a phone number and SMS code by posting them, together with client credentials from
 * AppIdConfig, to the mobile login endpoint. The reply is read as raw JSON. A non-empty access
 * token is passed to handleToken, followed by sendPingback, and the stored verify token is reset.
 * Any other body is reparsed as a CommonBean to show an error toast. Network failures go to
 * showLoginError. The progress dialog is dismissed first in every callback.
 */
package com.velreren.login.inputsms;

import com.velreren.login.R;
import com.velreren.login.bean.LoginDataBean;
import com.velreren.login.constants.ApiUrls;
import com.velreren.login.verify.VerifyTokenManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.json.JsonUtils;
import com.velreren.youxi.common.utils.AppIdConfig;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

public class InputSmsPresenter extends InputSmsPresenter2 {

  public InputSmsPresenter(BaseActivity context) {
    super(context);
  }

  public void login(final String mobile, final String sms, final BaseActivity activity) {
    // If either value is empty, it returns before any dialog or request.
    if (CommonUtils.hasEmptyValue(mobile, sms)) {
      return;
    }
    showProgressDialog();
    RequestParams2 requestParams = new RequestParams2();
    requestParams.add("phoneNo", mobile);
    requestParams.add("smsCode", sms);
    // Both credentials are passed through decryptConfig before being added to the request.
    requestParams.add("client_id", AppIdConfig.getInstance().decryptConfig("30A3B017A15D21CBCB6A439CA64C7514E2A0BF8DF6EBDAD3EE5111719D085B3F"));
    requestParams.add("client_secret", AppIdConfig.getInstance().decryptConfig("5CC7A5CFAA62D65705DF049D36AF1561"));
    // The reply is typed as String so the same body can be parsed as more than one bean.
    HttpClient2.getInstance().post(ApiUrls.mobileLoginUrl, requestParams, new HttpResponseHandler<String>() {
      @Override
      public void onFailure(int errCode, String eresp) {
        dismissProgressDialog();
        // The numeric error code is converted to a string for showLoginError, together with the
        // raw error body.
        showLoginError(CommonUtils.intToString(errCode), eresp);
      }

      @Override
      public void onSuccess(final String json) {
        dismissProgressDialog();
        // An empty body, or one that cannot be parsed below, ends the flow with no message after
        // the dialog is closed.
        if (CommonUtils.isNullOrEmpty(json)) {
          return;
        }
        LoginDataBean loginDataBean = JsonUtils.parseObject(json, LoginDataBean.class);
        if (loginDataBean == null) {
          return;
        }
        // A non-empty access_token is the only success signal. Otherwise the same body is parsed
        // again as a CommonBean to show the error.
        if (!CommonUtils.isNullOrEmpty(loginDataBean.getAccess_token())) {
          // 成功
          handleToken(loginDataBean.getAccess_token());
          // Runs only after handleToken has received the token.
          sendPingback();
          // 清除Token
          VerifyTokenManager.getInstance().setToken("");
        } else {
          // 返回登录错误信息，UI提示
          CommonBean baseBean = JsonUtils.parseObject(json, CommonBean.class);
          // The parsed bean and R.string.login_fail are both passed to the toast helper.
          ToastUtils.showCommonBeanError(baseBean, R.string.login_fail);
        }
      }
    });
  }

}
