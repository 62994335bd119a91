/*
 * Sends a create-task request for a project and, when the response is judged successful, posts a
 * ColorHolder built from the project id on the default EventBus. A progress dialog is shown for
 * the lifetime of the request and dismissed in both callbacks.
 */
package com.velreren.youxi.business.plan.task.create;

import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.holder.ColorHolder;

import org.greenrobot.eventbus.EventBus;

public class CreateTaskPresenter extends BasePresenter<ICreateTaskView> {
    public CreateTaskPresenter(BaseActivity context) {
        super(context);
    }

    public void createTask(final String taskName, final String stepNames,
                           final String partNames, final String projectId) {

        // When CommonUtils.hasEmptyValue reports any argument empty, the method returns with no
        // dialog, no request and no message to the user.
        if (CommonUtils.hasEmptyValue(taskName, stepNames, partNames, projectId)) {
            return;
        }

        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        params.add("projectId", projectId);
        params.add("name", taskName);
        params.add("stepNames", stepNames);
        params.add("partNames", partNames);
        // The creator id is taken from AppConfig.imei rather than from the caller.
        params.add("createUid", AppConfig.imei);

        HttpClient2.getInstance().post(ApiUrls.URL_EDIT_TASK_CREATE, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onSuccess(final CommonBean bean) {
                dismissProgressDialog();
                // responseCommonOk decides success and receives the failure text used otherwise;
                // only on success is the event posted.
                if (responseCommonOk(bean, "创建任务失败", null, true)) {
                    ColorHolder event = new ColorHolder(projectId);
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(int errCode, String eresp) {
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(BaseApp.getContext());
            }
        });
    }
}
