/*
 * Completes the WeChat step of login. With a WeChat code, it either binds WeChat to the account
 * already signed in or logs in through the third-party endpoint. Each request shows a progress
 * dialog and posts form parameters through HttpClient2. Each callback then dismisses the dialog,
 * shows a toast where needed and finishes the hosting activity through mContext. A login that
 * returns a token goes to the inherited handleToken. A login that needs a phone number routes to
 * /login/BindMobile with the userExternalInfoId the server returned.
 */
package com.velreren.login.auth;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.login.R;
import com.velreren.login.constants.ApiUrls;
import com.velreren.login.constants.SmsErrorCodes;
import com.velreren.login.inputsms.InputSmsPresenter2;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.business.login.UserInfoLoader;
import com.velreren.youxi.common.event.ContentEvent;
import com.velreren.youxi.common.event.ImageEvent;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.json.JsonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.velreren.youxi.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class WeiXinAuthPresenter extends InputSmsPresenter2 {

    public WeiXinAuthPresenter(BaseActivity context) {
        super(context);
    }

    /**
     * Finishes the hosting activity if the presenter still has one. Both loginThirdApp callbacks
     * end here, except when the success body is empty.
     */
    private void closeActivity() {
        if (mContext != null) {
            mContext.finish();
        }
    }

    private void postCloseInputSmsEvent() {
        ImageEvent imageEvent = new ImageEvent("");
        EventBus.getDefault().post(imageEvent);
    }

    /**
     * 绑定微信
     * @param wxCode
     */
    public void bindWeiXin(String wxCode) {
        // An empty code sends no request, shows no dialog and leaves the activity open.
        if (CommonUtils.isNullOrEmpty(wxCode)) {
            return;
        }

        final String requestUrl = ApiUrls.bindWeChatUrl;
        RequestParams2 requestParams = new RequestParams2();
        requestParams.add("wxCode", wxCode);
        showProgressDialog();

        HttpClient2.getInstance().post(requestUrl, requestParams, new HttpResponseHandler<CommonBean>() {
            // On failure, the raw error code and body are shown as a toast and the activity is
            // finished.
            @Override public void onFailure(int errCode, String eResp) {
                dismissProgressDialog();
                LogUtils2.e("WeiXin", "errCode=" + errCode + " eResp" + eResp);
                ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), "errCode=" + errCode + " eResp"
                        + eResp, false);
                if (mContext != null) {
                    mContext.finish();
                }
            }

            @Override public void onSuccess(final CommonBean obj) {
                dismissProgressDialog();
                LogUtils2.d("\n BIND_WECHAT return string=" + obj);
                LogUtils2.e("WeiXin", "\n BIND_WECHAT get obj=" + obj);
                String message = "";

                // A successful bind refreshes user info with AppConfig.sign, sets the bind status
                // to 1 and posts a ContentEvent for subscribers. A failed bind shows the server
                // msg. A null body leaves message empty, so the toast is empty.
                if (null != obj) {
                    if (obj.isSuccessful()) {
                        UserInfoLoader.fetchUserInfo(AppConfig.sign);
                        LoginManager.resetUserBindStatus(1, "");
                        ContentEvent contentEvent = new ContentEvent("");
                        EventBus.getDefault().post(contentEvent);

                        message = "绑定成功";
                    } else {
                        message = obj.getMsg();
                    }
                }

                ToastUtils.showSuccessMessage(AppManager.getInstance().getContext(), message);
                if (mContext != null) {
                    mContext.finish();
                }
            }
        });
    }

    public void loginThirdApp(String wxCode) {
        if (CommonUtils.isNullOrEmpty(wxCode)) {
            return;
        }

        final String requestUrl = ApiUrls.thirdAppLoginUrl;
        RequestParams2 requestParams = new RequestParams2();
        requestParams.add("client_id", "YOUR_CLIENT_ID");
        requestParams.add("client_secret", "YOUR_CLIENT_SECRET");
        // sourceType is sent as the string form of 2, made through CommonUtils.intToString.
        requestParams.add("sourceType", CommonUtils.intToString(2));
        requestParams.add("wxCode", wxCode);
        showProgressDialog();
        LogUtils2.d("\n LOGIN_THIRD_APP request pararmeter wxCode=" + wxCode);
        HttpClient2.getInstance().post(requestUrl, requestParams, new HttpResponseHandler<String>() {
            @Override public void onSuccess(final String json) {
                dismissProgressDialog();
                LogUtils2.d("\n thirdApp return string=" + json);

                // The default failure text is resolved before the empty-body check. An empty body
                // returns with no toast and does not finish the activity.
                String msg = ResourceUtils.getStringValue(mContext, R.string.login_fail);

                if (CommonUtils.isNullOrEmpty(json)) {
                    return;
                }

                // The body is read as a JSON object, and its code field picks one of three
                // outcomes. For example, a body with no code but with an accessToken logs in
                // directly. A body whose code equals smsSendErrorCode and whose data holds a
                // userExternalInfoId opens the bind-phone page instead.
                JSONObject jsonObject = (JSONObject) JSON.parse(json);
                String code = jsonObject.getString("code");
                // hasError stays true unless a branch succeeds. In that case the default
                // login-failure text is toasted, or the server msg in the smsVerifyErrorCode case.
                boolean hasError = true;

                if (CommonUtils.isNullOrEmpty(code)) {
                    AccessTokenBean accessTokenBean = JsonUtils.parseObject(json, AccessTokenBean.class);
                    if (null != accessTokenBean && null != accessTokenBean.getAccessToken()) {
                        // 直接登录
                        handleToken(accessTokenBean.getAccessToken());
                        hasError = false;
                    }
                } else if (SmsErrorCodes.smsSendErrorCode.equalsIgnoreCase(code)) {
                    // /login/BindMobile is the @Route path of BindMobileActivity, which reads a
                    // userExternalInfoId extra. A missing data object or id falls through to the
                    // failure toast.
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (null != data) {
                        String userExternalInfoId = data.getString("userExternalInfoId");
                        if (null != userExternalInfoId) {
                            hasError = false;
                            // 跳转到绑定手机号页面
                            RouterNavigator.navigateWithUserExternalInfo("/login/BindMobile", userExternalInfoId);
                        }
                    }
                } else if (SmsErrorCodes.smsVerifyErrorCode.equalsIgnoreCase(code)) {
                    msg = jsonObject.getString("msg");
                }

                if (hasError) {
                    ToastUtils.showSuccessMessage(AppManager.getInstance().getContext(), msg);
                }

                // The activity is finished after every non-empty response, including a successful
                // token login and the bind-phone redirect.
                closeActivity();
            }

            // Network failures toast the raw error code and body, then close the activity just as
            // a parsed response does.
            @Override public void onFailure(int errCode, String eResp) {
                dismissProgressDialog();
                LogUtils2.e("WXEntryActivity", "errCode=" + errCode + " eResp" + eResp);
                ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), "errCode=" + errCode + " eResp"
                        + eResp, false);

                closeActivity();
            }
        });
    }
}
