/*
 * Posts the phone number, SMS code and external-info id to the third-party-app login endpoint,
 * along with client credentials that are decoded from configuration on each call. A non-empty
 * response is parsed into a login bean, and its access token goes to the parent presenter's
 * handleToken. On failure, the error code and body go to showLoginError. A progress dialog covers
 * the request and both callbacks dismiss it.
 */
package com.velreren.login.bind.inputsms;

import com.alibaba.fastjson.JSON;
import com.velreren.login.bean.LoginDataBean;
import com.velreren.login.constants.ApiUrls;
import com.velreren.login.inputsms.InputSmsPresenter2;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.AppIdConfig;
import com.velreren.youxi.common.utils.CommonUtils;

public class BindInputSmsPresenter extends InputSmsPresenter2 {

    public BindInputSmsPresenter(BaseActivity context) {
        super(context);
    }
    /**
     * 登录
     * @param mobile
     * @param sms
     * @param userExternalInfoId
     * @param activity
     */
    public void loginBySms(final String mobile, final String sms, final String userExternalInfoId, final BaseActivity activity) {

        // Any empty argument ends the call with no dialog and no message, e.g. a missing
        // external-info id does nothing.
        if (CommonUtils.hasEmptyValue(mobile, sms, userExternalInfoId)){
            return;
        }

        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        // Both credentials are kept encoded and decoded through AppIdConfig each time a request is
        // built.
        params.add("client_id", AppIdConfig.getInstance().decryptConfig("30A3B017A15D21CBCB6A439CA64C7514E2A0BF8DF6EBDAD3EE5111719D085B3F"));
        params.add("client_secret", AppIdConfig.getInstance().decryptConfig("5CC7A5CFAA62D65705DF049D36AF1561"));
        params.add("phoneNum", mobile);
        params.add("smsCode", sms);
        params.add("userExternalInfoId", userExternalInfoId);


        HttpClient2.getInstance().post(ApiUrls.thirdAppLoginUrl, params, new HttpResponseHandler<String>() {
            @Override
            public void onSuccess(final String response) {
                dismissProgressDialog();
                // An empty response body only closes the dialog; no token is handled and no error
                // is shown.
                if (!CommonUtils.isNullOrEmpty(response)) {
                    LoginDataBean bean = JSON.parseObject(response, LoginDataBean.class);
                    if(bean!=null){
                        handleToken(bean.getAccess_token());
                    }
                }

            }
            @Override
            public void onFailure(int errorCode, String eresp) {
                dismissProgressDialog();
                // The numeric code is turned into a string for the shared error display.
                showLoginError(CommonUtils.intToString(errorCode), eresp);
            }
        });
    }
}
