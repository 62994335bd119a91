/*
 * Drives the edit-task screen's server calls: loading a task into the view, saving its name, step
 * names and part names, and deleting it once the user confirms in a popup. Each request shows a
 * progress dialog that both the success and the failure callback dismiss, and a failure shows the
 * shared no-response toast. A successful save or delete is not reported to the view. Instead it
 * posts an EventBus event built from the parsed task id: a TimestampHolder after a save, a
 * TaskIdHolder after a delete.
 */
package com.velreren.youxi.business.plan.task.modify;

import com.lxj.xpopup.XPopup;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.plan.task.detail.bean.TaskInfoBean;
import com.velreren.youxi.business.plan.task.modify.ui.DeleteTaskPopup;
import com.velreren.youxi.business.project.create.IPopupSelectBtnCallback;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.holder.TaskIdHolder;
import com.velreren.youxi.holder.TimestampHolder;

import org.greenrobot.eventbus.EventBus;

public class ModifyTaskPresenter extends BasePresenter<IModifyTaskView> {
    public ModifyTaskPresenter(BaseActivity context) {
        super(context);
    }

    /**
     * An id that CommonUtils.isNullOrEmpty rejects returns before showProgressDialog, so no dialog
     * is left open. Otherwise the id is sent as a DELETE request parameter.
     */
    public void deleteTask(final String id) {
        if (CommonUtils.isNullOrEmpty(id)) {
            return;
        }
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        params.add("id", id);
        HttpClient2.getInstance().delete(ApiUrls.URL_EDIT_TASK_DELETE, params,
                new HttpResponseHandler<CommonBean>() {
                    @Override
                    public void onFailure(int errCode, String eresp) {
                      dismissProgressDialog();
                      ToastUtils.showNoResponseTip(BaseApp.getContext());
                    }

                    @Override
                    public void onSuccess(final CommonBean bean) {
                   dismissProgressDialog();
                   // The TaskIdHolder event is posted only when responseCommonOk returns true. The
                   // id string is converted for the event with CommonUtils.parseLongSafe.
                   if (responseCommonOk(bean, "删除任务失败", null, true)) {
                     TaskIdHolder event = new TaskIdHolder(CommonUtils.parseLongSafe(id));
                     EventBus.getDefault().post(event);
                   }
                    }
                });
    }

    public void loadTask(final String taskId) {
        if (CommonUtils.isNullOrEmpty(taskId)) {
            return;
        }
        RequestParams2 params = new RequestParams2();
        showProgressDialog();
        // The task id goes into the URL path, appended to URL_EDIT_TASK_PREFIX, so the params
        // object stays empty. For example, id 42 requests the prefix followed directly by 42.
        StringBuilder builder = new StringBuilder(ApiUrls.URL_EDIT_TASK_PREFIX).append(taskId);
        HttpClient2.getInstance().getWithParams(builder.toString(), params,
                new HttpResponseHandler<TaskInfoBean>() {
                    @Override
                    public void onSuccess(final TaskInfoBean bean) {
                   dismissProgressDialog();
                   // An unsuccessful bean, null data or a null view shows nothing. Only the dialog
                   // is dismissed.
                   if (bean != null && bean.isSuccessful()) {
                    if(bean.getData() != null && getView() != null) {
                     getView().dispalyData(bean.getData());
                    }
                   }
                    }

                    @Override
                    public void onFailure(int errCode, String eresp) {
                  dismissProgressDialog();
                  ToastUtils.showNoResponseTip(BaseApp.getContext());
                    }
                });
    }

    public void updateTask(final String taskName, final String stepNames, final String partNames, final String id) {
        // If CommonUtils.hasEmptyValue flags any of the four values, the method returns with no
        // request and no dialog.
        if (CommonUtils.hasEmptyValue(taskName, stepNames, partNames, id)) {
            return;
        }
        showProgressDialog();
        RequestParams2 params = new RequestParams2();
        params.add("id", id);
        params.add("name", taskName);
        params.add("stepNames", stepNames);
        params.add("partNames", partNames);
        HttpClient2.getInstance().post(ApiUrls.URL_EDIT_TASK_SAVE, params,
                new HttpResponseHandler<CommonBean>() {
                    @Override
                    public void onFailure(int errCode, String eresp) {
                  dismissProgressDialog();
                  ToastUtils.showNoResponseTip(BaseApp.getContext());
                    }

                    @Override
                    public void onSuccess(final CommonBean bean) {
                   dismissProgressDialog();
                   // The result of responseCommonOk is ignored here. Whether to post the
                   // TimestampHolder is decided separately by bean.isSuccessful().
                   responseCommonOk(bean, "修改任务失败", null, true);
                   if(bean != null && bean.isSuccessful()) {
                    TimestampHolder event = new TimestampHolder(CommonUtils.parseLongSafe(id));
                    EventBus.getDefault().post(event);
                   }
                    }
                });
    }

    /**
     * Returns without a popup when mContext is null. Only result code 2 from DeleteTaskPopup leads
     * to deleteTask; code 1, from cancel, does nothing.
     */
    public void confirmDelete(final String id) {
        if(mContext == null) {
            return;
        }
        DeleteTaskPopup popup = new DeleteTaskPopup(mContext, new IPopupSelectBtnCallback() {
            @Override
            public void clickCallBack(int result) {
                // 2: delete button
                if(2 == result) {
                    // The view is checked when the button is tapped, not when the popup was built.
                    if(getView() != null) {
                        deleteTask(id);
                    }
                }
            }
        });
        new XPopup.Builder(mContext).asCustom(popup).show();
    }
}
