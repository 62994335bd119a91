/*
 * Fetches share data for a project from the invite-code endpoint and hands the resulting
 * AppletsBean to the listener given at construction. The three request methods post the same
 * project id and uid and differ only in pageFrom ("1", "2" or "3"). The "3" request also adds an
 * extendParam holding the task id. Successful HTTP responses go through handleInviteCode, and
 * transport failures toast a generic tip. Each handled response or failure ends in exactly one
 * listener call, with null whenever no applets data was obtained.
 */
package com.velreren.youxi.common.share;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.velreren.youxi.common.R;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.invite.bean.AppletsBean;
import com.velreren.youxi.common.invite.bean.InviteCodeBean;
import com.velreren.youxi.common.invite.bean.InviteCodeBeanDataBean;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.ResourceUtils;

public class ShareInviteRequester {

    /**
     * May be null; notifyShareListener then skips the callback.
     */
    private GotShareDataListener mListener;

    public ShareInviteRequester(final GotShareDataListener listener) {
        this.mListener = listener;
    }

    /**
     * result becomes true only for a successful bean whose data and applets are both non-null;
     * every other case falls through to the toast and a null callback.
     */
    private void handleInviteCode(final Activity activity, final InviteCodeBean bean) {
        boolean result = false;
        // Default tip, replaced only by the msg of an unsuccessful response. A successful response
        // with data but null applets therefore still toasts this default.
        String errMsg = ResourceUtils.getStringValue(activity, R.string.share_fail_tips);
        if (bean != null && bean.isSuccessful()) {
            InviteCodeBeanDataBean data = bean.getData();
            if (data != null && data.getApplets() != null) {
                AppletsBean bean1 = data.getApplets();
                if (bean1 != null) {
                    result = true;
                    notifyShareListener(bean1);
                }
            }
        } else {
            // A null bean also lands here and keeps the default tip.
            if (bean != null && bean.getMsg() != null) {
                errMsg = bean.getMsg();
            }
        }
        if (!result) {
            ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), errMsg, false);
            notifyShareListener(null);
        }
    }

    private void notifyShareListener(final AppletsBean shareBean) {
        // Reads the field once into a local so the null check and the call use the same reference.
        GotShareDataListener listener = mListener;
        if (listener != null) {
            listener.onGotShareData(shareBean);
        }
    }

    /**
     * 分享当前工程：邀请码：邀请
     */
    public void requestInviteFromProject(final Activity activity) {
        // The current project id from the service is passed on unchanged, including null.
        String projectId = ProjectServiceImpl.getInstance().getCurrentProjectId();
        requestInviteCode(activity, projectId);
    }

    /**
     * 工程：邀请
     */
    public void requestInviteCode(final Activity activity, final String projectId) {
        RequestParams2 params = new RequestParams2();
        params.add("projectId", projectId);
        // The device's AppConfig.imei serves as the uid.
        params.add("uid", AppConfig.imei);
        params.add("pageFrom", "1");
        // Callbacks may arrive after the activity is gone; activity is only used to read string
        // resources and is passed on to handleInviteCode.
        HttpClient2.getInstance().post(ApiEndpoints.INVITE_CODE_URL, params, new HttpResponseHandler<InviteCodeBean>() {
            @Override
            public void onSuccess(final InviteCodeBean bean) {
                handleInviteCode(activity, bean);
            }

            @Override
            public void onFailure(int errCode, String eresp) {
                // errCode and eresp are ignored; the generic tip is toasted and the listener
                // receives null.
                ToastUtils.showSuccessMessage(AppManager.getInstance().getContext(), ResourceUtils.getStringValue(activity, R.string.share_fail_tips));
                notifyShareListener(null);
            }
        });
    }

    /**
     * 分享当前工程：邀请码分享
     */
    public void requestShareFromProject(final Activity activity) {
        String projectId = ProjectServiceImpl.getInstance().getCurrentProjectId();
        requestShareCode(activity, projectId);
    }

    /**
     * 工程：分享
     */
    public void requestShareCode(final Activity activity, final String projectId) {
        RequestParams2 params = new RequestParams2();
        params.add("projectId", projectId);
        params.add("uid", AppConfig.imei);
        // Same endpoint and handling as requestInviteCode, with pageFrom "2".
        params.add("pageFrom", "2");
        HttpClient2.getInstance().post(ApiEndpoints.INVITE_CODE_URL, params, new HttpResponseHandler<InviteCodeBean>() {
            @Override
            public void onSuccess(final InviteCodeBean bean) {
                handleInviteCode(activity, bean);
            }

            @Override
            public void onFailure(int errCode, String eresp) {
                // Same failure path: generic tip toasted, null sent to the listener.
                ToastUtils.showSuccessMessage(AppManager.getInstance().getContext(), ResourceUtils.getStringValue(activity, R.string.share_fail_tips));
                notifyShareListener(null);
            }
        });
    }

    /**
     * 工程：任务分享
     */
    public void requestTaskShareCode(@NonNull final Activity activity, @NonNull final String projectId, @NonNull String taskId) {
        RequestParams2 params = new RequestParams2();
        params.add("projectId", projectId);
        params.add("uid", AppConfig.imei);
        // Same endpoint again, with pageFrom "3" plus the extendParam below.
        params.add("pageFrom", "3");
        // taskId is inserted without quotes, so taskId "42" yields {"id":42}.
        params.add("extendParam", String.format("{\"id\":%s}", taskId));
        HttpClient2.getInstance().post(ApiEndpoints.INVITE_CODE_URL, params, new HttpResponseHandler<InviteCodeBean>() {
            @Override
            public void onSuccess(final InviteCodeBean bean) {
                handleInviteCode(activity, bean);
            }

            @Override
            public void onFailure(int errCode, String eresp) {
                // Same failure path as the other two requests.
                ToastUtils.showSuccessMessage(AppManager.getInstance().getContext(), ResourceUtils.getStringValue(activity, R.string.share_fail_tips));
                notifyShareListener(null);
            }
        });
    }
}
