/*
 * Requests the SMS code for binding a phone number and, on success, opens BindInputSmsActivity
 * with the number and userExternalInfoId. The request is a GET carrying the number and
 * VerifyTokenManager's current token. BindMobileActivity calls it only after verification
 * completes. The progress dialog shown before the request is dismissed in both callbacks.
 */
package com.velreren.login.bind;

import android.content.Intent;

import com.velreren.login.bind.inputsms.BindInputSmsActivity;
import com.velreren.login.constants.ApiUrls;
import com.velreren.login.getsms.IGetSmsView;
import com.velreren.login.verify.VerifyTokenManager;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

public class BindMobilePresenter extends BasePresenter<IGetSmsView> {

    public BindMobilePresenter(BaseActivity context) {
        super(context);
    }

    /**
     * 调转到输入短信界面
     *
     * @param mobile
     * @param userExternalInfoId
     */
    private void jumpToInputSms(final String mobile, final String userExternalInfoId) {
        // The SMS screen receives the extras under the keys mobile and userExternalInfoId. The
        // jump goes through the hosting activity's jumpToActivity.
        final Intent intent = new Intent(mContext, BindInputSmsActivity.class);
        intent.putExtra("mobile", mobile);
        intent.putExtra("userExternalInfoId", userExternalInfoId);
        mContext.jumpToActivity(intent);
    }

    /**
     * 请求绑定手机号的短信验证码
     *
     * @param mobile
     * @param userExternalInfoId
     */
    public void requestBindMobile(final String mobile, final String userExternalInfoId) {
        // If either value is empty, the method returns at once, before any dialog is shown, so
        // nothing visible happens.
        if (CommonUtils.hasEmptyValue(mobile, userExternalInfoId)) {
            return;
        }

        showProgressDialog();
        final String url = ApiUrls.smsCodeUrl;//发送短信请求地址
        RequestParams2 params = new RequestParams2();
        params.add("phoneNo", mobile);
        // verifyCenterToken is read from the VerifyTokenManager singleton at call time, not passed
        // in.
        params.add("verifyCenterToken", VerifyTokenManager.getInstance().getToken());

        HttpClient2.getInstance().getWithParams(url, params, new HttpResponseHandler<CommonBean>() {
            // A network failure shows only the generic no-response tip; the error code and body
            // are not shown.
            @Override public void onFailure(int errCode, String eresp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }

            @Override public void onSuccess(final CommonBean bean) {
                dismissProgressDialog();

                // Only a successful response moves on to the SMS page. Otherwise the server
                // message is shown, or a no-response tip when the body is empty.
                if (bean == null) {
                    ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
                } else if (!bean.isSuccessful()) {
                    ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), bean.getMsg(), false);
                } else {
                    jumpToInputSms(mobile, userExternalInfoId);
                }
            }
        });
    }

}
