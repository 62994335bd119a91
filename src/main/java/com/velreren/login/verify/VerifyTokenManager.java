/*
 * Keeps one process-wide instance that caches the verification token and opens VerifyPopup. verify
 * shows the popup at once when a token is cached. Otherwise fetchToken requests a token over HTTP,
 * sending the mobile number as uid and the optional fingerprint as dfp, stores it, and opens the
 * popup on success. VerifyPopup reads the token back through getToken, so the popup must open only
 * after the token is stored. Failures show a toast, using a default message when none is given.
 */
package com.velreren.login.verify;

import com.lxj.xpopup.XPopup;
import com.velreren.login.R;
import com.velreren.login.constants.ApiUrls;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;

/**
 * 验证 token 获取
 */
public class VerifyTokenManager {

    /**
     * Shared by every caller of the singleton; VerifyPopup reads it when building its URL.
     */
    private String token;

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final VerifyTokenManager instance = new VerifyTokenManager();
    }

    private void showTokenError(String tip) {
        String toast;
        // Worked example: onFailure passes "", so the user sees the got_token_fail text.
        if (CommonUtils.isNullOrEmpty(tip)) {
            toast = ResourceUtils.getStringValue(AppManager.getInstance().getContext(), R.string.got_token_fail);
        } else {
            toast = tip;
        }
        ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), toast, false);
    }

    private VerifyTokenManager() {
    }

    public static VerifyTokenManager getInstance() {
        return InstanceHolder.instance;
    }

    private void fetchToken(BaseActivity activity, final String mobile, final String dfp, VerifyListener listener) {
        // With an empty mobile, a null activity or a null presenter, nothing happens: no request,
        // no toast and no callback.
        if (!CommonUtils.isNullOrEmpty(mobile) && null != activity) {
            final BasePresenter presenter = activity.getmPresenter();
            if (null == presenter) {
                return;
            }
            // The progress dialog is dismissed again in both onSuccess and onFailure.
            presenter.showProgressDialog();
            RequestParams2 params = new RequestParams2();
            params.add("uid", mobile);
            if (!CommonUtils.isNullOrEmpty(dfp)) {
                params.add("dfp", dfp);
            }

            HttpClient2.getInstance().getWithParams(ApiUrls.initTokenUrl, params, new HttpResponseHandler<TokenBean>() {
                @Override
                public void onSuccess(final TokenBean result) {
                    presenter.dismissProgressDialog();
                    String errorTip = ResourceUtils.getStringValue(AppManager.getInstance().getContext(), R.string.got_token_fail);
                    boolean isSuccess = false;
                    if (result != null) {
                        if (result.isSuccessful() && null != result.getData()) {
                            // The cached token is overwritten with whatever came back, even an
                            // empty value, before the emptiness check.
                            token = result.getData().getToken();
                            if (!CommonUtils.isNullOrEmpty(token)) {
                                isSuccess = true;
                                showVerifyPopup(activity, listener);
                            }
                        }
                    }
                    if (!isSuccess) {
                        //显示失败提示
                        String tip = null != result ? result.getMsg() : errorTip;
                        showTokenError(tip);
                    }
                }

                @Override
                public void onFailure(int errcode, String eresp) {
                    presenter.dismissProgressDialog();
                    showTokenError("");
                }
            });
        }
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        // Lets callers replace or clear the cached token; an empty value makes the next verify
        // fetch a new one.
        this.token = token;
    }

    public void verify(BaseActivity baseActivity, final String mobile, final String dfp, VerifyListener listener) {
        // A cached token skips the request, so the popup reuses it.
        if (!CommonUtils.isNullOrEmpty(token)) {
            showVerifyPopup(baseActivity, listener);
        } else {
            fetchToken(baseActivity, mobile, dfp, listener);
        }
    }

    /**
     * 显示验证滑动验证码提示框
     *
     * @param activity
     * @param listener 验证结果回调
     */
    public void showVerifyPopup(BaseActivity activity, VerifyListener listener) {
        // The activity serves as the context and as the popup's held activity. Outside touches and
        // back both dismiss, no shadow is drawn, and the popup is destroyed on dismiss.
        VerifyPopup verifyPopup = new VerifyPopup(activity, listener, activity);
        new XPopup.Builder(activity)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .hasShadowBg(false)
                .isDestroyOnDismiss(true)
                .asCustom(verifyPopup)
                .show();
    }

}
