/*
 * Sends an unregister POST with no parameters to URL_UNREGISTER behind a progress dialog. On a
 * successful body it opens AccountLogOffResultActivity and finishes the current activity. Any
 * other outcome shows a toast with the server message, or with the log_off_fail string when no
 * body or no connection is available.
 */
package com.velreren.youxi.business.personal.logoff;

import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.personal.logoff.result.AccountLogOffResultActivity;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;

public class AccountLogOffPresenter extends BasePresenter<IAccountLogOffView> {
    private String TAG = AccountLogOffPresenter.class.getSimpleName();

    public AccountLogOffPresenter(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void logOff() {
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        HttpClient2.getInstance().post(ApiUrls.URL_UNREGISTER, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eResp) {
                dismissProgressDialog();
                String errorMsg = ResourceUtils.getStringValue(mContext, R.string.log_off_fail);
                ToastUtils.showSuccessMessage(mContext, errorMsg);
            }

            @Override
            public void onSuccess(CommonBean obj) {
                dismissProgressDialog();
                // The default message is kept only when the body is null. Otherwise the server
                // message replaces it, even when that message is empty.
                String errorMsg =  ResourceUtils.getStringValue(mContext, R.string.log_off_fail);
                boolean hasSuccess = false;
                if (obj != null) {
                    errorMsg = obj.getMsg();
                    if (obj.isSuccessful()) {
                        hasSuccess = true;
                        // The jump and finish are skipped when mContext is null. hasSuccess is
                        // still true then, so no toast appears either.
                        if (mContext != null) {
                            mContext.jumpToActivity(AccountLogOffResultActivity.class);
                            mContext.finish();
                        }

                    }
                }
                if (!hasSuccess) {
                    ToastUtils.showSuccessMessage(mContext, errorMsg);
                }
            }
        });
    }
}
