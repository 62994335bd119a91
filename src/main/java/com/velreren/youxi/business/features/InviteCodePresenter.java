/*
 * Requests a project's invite code from the server, passes the returned data to the view from
 * BasePresenter.getView, and formats the code's end time for display. loadInviteCode posts
 * projectId, AppConfig.imei as uid and a fixed pageFrom of 1. Failed requests and null responses
 * show a no-response toast, and unsuccessful ones show the server's message. formatEffectTime only
 * slices strings and is called by the activity.
 */
package com.velreren.youxi.business.features;

import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.invite.bean.InviteCodeBean;
import com.velreren.youxi.common.invite.bean.InviteCodeBeanDataBean;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

public class InviteCodePresenter extends BasePresenter<IProjectQCView> {

    public InviteCodePresenter(BaseActivity activity) {
        super(activity);
    }

    /**
     * Takes chars 5–9 as MM-dd and chars 11–15 as HH:mm; for example, a slice 03-05 with 09:30
     * yields 3月5日09:30, because %d prints the parsed ints without leading zeros. Null, empty or
     * inputs of 17 chars or fewer return an empty string.
     */
    public String formatEffectTime(final String efftime) {
        StringBuffer sbTime = new StringBuffer();

        // input like yyyy-MM-dd HH:mm:ss
        if (!CommonUtils.isNullOrEmpty(efftime) && efftime.length() > 17) {
            String timeDate = efftime.substring(5, 10);
            if (null != timeDate) {
                String[] split = timeDate.split("-");
                if (null != split && split.length == 2) {
                    int month = CommonUtils.parseIntSafe(split[0]);
                    int day = CommonUtils.parseIntSafe(split[1]);
                    String dateFormat = String.format("%d月%d日",
                            month, day);
                    if (null != dateFormat)
                        sbTime.append(dateFormat);
                }

                String timeHHmm = efftime.substring(11, 16);
                if (null != timeHHmm)
                    sbTime.append(timeHHmm);

            }
        }
        return sbTime.toString();
    }

    public void loadInviteCode(String projectId) {
        RequestParams2 params = new RequestParams2();
        params.add("projectId", projectId);
        // The uid here is AppConfig.imei, not the logged-in user's id.
        params.add("uid", AppConfig.imei);
        params.add("pageFrom", "1");
        HttpClient2.getInstance().post(ApiEndpoints.INVITE_CODE_URL, params, new HttpResponseHandler<InviteCodeBean>() {
            @Override
            public void onSuccess(final InviteCodeBean inviteCodeBean) {
                if (inviteCodeBean != null && inviteCodeBean.isSuccessful()) {
                    InviteCodeBeanDataBean inviteCodeBeanData = inviteCodeBean.getData();
                    // Displays only when the data, its InviteCodeInfo and an attached view are all
                    // present; otherwise a successful response changes nothing.
                    if (inviteCodeBeanData != null && inviteCodeBeanData.getInviteCodeInfo() != null && getView() != null) {
                        getView().displayAfterGotInviteCode(inviteCodeBeanData);
                    }
                } else if (inviteCodeBean == null) {
                    ToastUtils.showNoResponseTip(BaseApp.getContext());
                } else {
                    // Shows the server's own message as a failure-state toast.
                    ToastUtils.showMessageWithState(BaseApp.getContext(), inviteCodeBean.getMsg(), false);
                }
            }

            @Override
            public void onFailure(int i, String eresp) {
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }
        });
    }
}
