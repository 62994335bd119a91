/*
 * Sends the request that unbinds the user's WeChat account and reports the result to the
 * safe-center view. unbindWeiXin shows the progress dialog and posts the sourceType parameter to
 * the unbind URL, and both callbacks close that dialog. On a successful result, the locally stored
 * bind status is reset before the view is told to redraw. This order matters because the view
 * reads its state from LoginManager and not from the response.
 */
package com.velreren.youxi.business.personal.safe;

import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;

/**
 * 功能描述:安全中心的Presenter类
 */

public class SafeCenterPresenter extends BasePresenter<ISafeCenterView> {

    public SafeCenterPresenter(BaseActivity context) {
        super(context);
    }

    private String simpleName = SafeCenterPresenter.class.getSimpleName();

    public void unbindWeiXin() {
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        // 2为微信
        params.add("sourceType", CommonUtils.intToString(2));
        HttpClient2.getInstance().post(ApiUrls.URL_UNBIND_THIRD_APP, params, new HttpResponseHandler<CommonBean>() {

            @Override
            public void onFailure(int errCode, String eResp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(mContext);
            }

            @Override
            public void onSuccess(CommonBean bean) {
                dismissProgressDialog();
                // Default text used when the response body is null, in which case no bind status
                // changes and the view is not redrawn.
                String message = ResourceUtils.getStringValue(mContext, R.string.sever_without_response);
                if (bean != null) {
                    // The server's message replaces the default whether or not the call succeeded.
                    message = bean.getMsg();
                    if (bean.isSuccessful()) {
                        //此时解绑成功，则需要进行本地信息的更新
                        LoginManager.resetUserBindStatus(0, "");
                    }
                    // The view is redrawn even for an unsuccessful result, and it then shows the
                    // unchanged state.
                    if (getView() != null) {
                        getView().updateWeiXinStatus();
                    }
                }
                // Shown in every success-callback case, including an unsuccessful result or a null
                // body, with whichever message was chosen above.
                ToastUtils.showSuccessMessage(mContext, message);
            }
        });
    }
}
