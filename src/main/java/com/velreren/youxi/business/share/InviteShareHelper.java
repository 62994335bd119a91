/*
 * Requests share data from the invite-code endpoint and reports the outcome to an optional
 * GotShareDataListener. The three request methods post to the same endpoint with projectId,
 * AppConfig.imei as uid and a pageFrom of "1", "2" or "3"; the task variant also sends an
 * extendParam carrying the task id. shareFromProject and shareFromProjectPage take the project id
 * from ProjectServiceImpl's current project. Each response ends in one notifyListener call: an
 * AppletsBean on success, otherwise a toast followed by null.
 */
package com.velreren.youxi.business.share;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.invite.bean.AppletsBean;
import com.velreren.youxi.common.invite.bean.InviteCodeBean;
import com.velreren.youxi.common.invite.bean.InviteCodeBeanDataBean;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.ToastUtils;

public class InviteShareHelper {
	/**
	 * May be null, in which case notifyListener drops every result.
	 */
	private GotShareDataListener listener;

	public InviteShareHelper(final GotShareDataListener listener) {
		this.listener = listener;
	}

	private void handleInviteCode(final Activity activity, final InviteCodeBean inviteCodeBean) {
		// The default text is kept when the response is null, when it succeeds without applets, or
		// when it fails without a msg.
		String errorMsg = ResourceUtils.getStringValue(activity, R.string.share_fail_tips);
		boolean hasResult = false;
		// A successful bean with null data or applets leaves hasResult false and is reported as a
		// failure with the default text; only an unsuccessful bean can supply its own message.
		if (inviteCodeBean != null && inviteCodeBean.isSuccessful()) {
			InviteCodeBeanDataBean dataBean = inviteCodeBean.getData();
			if (dataBean != null && dataBean.getApplets() != null) {
				AppletsBean appletsBean = dataBean.getApplets();
				if (appletsBean != null) {
					hasResult = true;
					notifyListener(appletsBean);
				}
			}
		} else {
			if (inviteCodeBean != null && inviteCodeBean.getMsg() != null) {
				errorMsg = inviteCodeBean.getMsg();
			}
		}

		if (!hasResult) {
			// Uses the application context from BaseApp rather than the activity.
			ToastUtils.showMessageWithState(BaseApp.getContext(), errorMsg, false);
			notifyListener(null);
		}
	}

	private void notifyListener(final AppletsBean appletsBean) {
		if (listener != null) {
			listener.onGotShareData(appletsBean);
		}
	}

	public void shareFromProject(final Activity activity) {
		String projectId = ProjectServiceImpl.getInstance().getCurrentProjectId();
		requestInviteCode(activity, projectId);
	}

	public void requestInviteCode(final Activity activity, final String projectId) {
		RequestParams2 rp2 = new RequestParams2();
		rp2.add("projectId", projectId);
		// The uid parameter is filled from AppConfig.imei, not from a login user id.
		rp2.add("uid", AppConfig.imei);
		// This pageFrom value is the only difference from requestShareCode, which sends "2".
		rp2.add("pageFrom", "1");
		HttpClient2.getInstance().post(ApiEndpoints.INVITE_CODE_URL, rp2,
										new HttpResponseHandler<InviteCodeBean>() {
			@Override
			public void onSuccess(final InviteCodeBean data) {
				handleInviteCode(activity, data);
			}

			@Override
			public void onFailure(final int errorNo, final String errMsg) {
				// errorNo and errMsg are not used; the fixed share_fail_tips text is shown through
				// showSuccessMessage, then the listener gets null.
				ToastUtils.showSuccessMessage(BaseApp.getContext(), ResourceUtils.getStringValue(activity, R.string.share_fail_tips));
				notifyListener(null);
			}
		});
	}

	public void shareFromProjectPage(final Activity activity) {
		String projectId = ProjectServiceImpl.getInstance().getCurrentProjectId();
		requestShareCode(activity, projectId);
	}

	public void requestShareCode(final Activity activity, final String projectId) {
		RequestParams2 rp2 = new RequestParams2();
		rp2.add("projectId", projectId);
		rp2.add("uid", AppConfig.imei);
		rp2.add("pageFrom", "2");
		HttpClient2.getInstance().post(ApiEndpoints.INVITE_CODE_URL, rp2,
				new HttpResponseHandler<InviteCodeBean>() {
					@Override
					public void onSuccess(final InviteCodeBean data) {
						handleInviteCode(activity, data);
					}

					@Override
					public void onFailure(final int errorNo, final String errMsg) {
						ToastUtils.showSuccessMessage(BaseApp.getContext(), ResourceUtils.getStringValue(activity, R.string.share_fail_tips));
						notifyListener(null);
					}
				});
	}

	/**
	 * 请求任务的分享参数
	 */
	public void requestTaskShareCode(@NonNull final Activity activity,
									 @NonNull final String projectId,
									 @NonNull String taskId) {
		RequestParams2 rp2 = new RequestParams2();
		rp2.add("projectId", projectId);
		rp2.add("uid", AppConfig.imei);
		rp2.add("pageFrom", "3");
		// taskId is inserted as-is after the colon, e.g. "42" gives {"id":42}.
		String extendParam = String.format("{\"id\":%s}", taskId);
		rp2.add("extendParam", extendParam);

		HttpClient2.getInstance().post(ApiEndpoints.INVITE_CODE_URL, rp2,
				new HttpResponseHandler<InviteCodeBean>() {
					@Override
					public void onSuccess(final InviteCodeBean data) {
						handleInviteCode(activity, data);
					}

					@Override
					public void onFailure(final int errorNo, final String errMsg) {
						ToastUtils.showSuccessMessage(BaseApp.getContext(), ResourceUtils.getStringValue(activity, R.string.share_fail_tips));
						notifyListener(null);
					}
				});
	}
}
