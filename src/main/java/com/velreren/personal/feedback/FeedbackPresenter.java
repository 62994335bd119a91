/*
 * Sends the text from the old feedback screen to the server and reacts to the reply.
 * submitFeedback drops empty input, shows a progress dialog, and posts the current user id and the
 * text as "uid" and "advise" to ApiUrls.FEEDBACK_URL through HttpClient2. Every outcome dismisses
 * the dialog first. A successful reply shows a success toast, clears the view's input box and
 * closes the screen after 2000 ms; a failed or missing reply only shows a toast.
 */
package com.velreren.personal.feedback;

import com.velreren.personal.R;
import com.velreren.personal.config.ApiUrls;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.CurrentUserId;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

public class FeedbackPresenter extends BasePresenter<IFeedbackView> {

    public FeedbackPresenter(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public void submitFeedback(final String content) {

        // Null or empty content returns before showProgressDialog, so no dialog is opened without
        // a request behind it.
        if (CommonUtils.isNullOrEmpty(content)) {
            return;
        }
        showProgressDialog();

        RequestParams2 params = new RequestParams2();
        params.add("uid", CurrentUserId.getInstance().getUserId());
        params.add("advise", content);
        HttpClient2.getInstance().post(ApiUrls.FEEDBACK_URL, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onSuccess(final CommonBean response) {
                dismissProgressDialog();
                // Three cases: a successful reply; a non-null reply that is not successful, which
                // shows the server's own message; and a null reply, which gets the generic
                // no-response tip.
                if (response != null && response.isSuccessful()) {
                    String message = CommonUtils.getStringResource(mContext, R.string.submit_suc_feedback);
                    ToastUtils.showMessageWithState(mContext, message, true);
                    getView().getEtFeedback().setText("");
                    // The screen stays open for 2000 ms after success, then closes through
                    // mContext.finish.
                    AppUtils2.postDelayed(() -> finishActivity(), 2000);
                } else if (response != null) {
                    ToastUtils.showMessageWithState(mContext, response.getMsg(), false);
                } else {
                    ToastUtils.showNoResponseTip(mContext);
                }
            }

            private void finishActivity() {
                mContext.finish();
            }

            @Override
            public void onFailure(int responseCode, String eresp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(mContext);
            }

        });
    }
}
