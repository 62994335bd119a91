/*
 * Sends the create-to-do POST and handles its reply. jobId, detailContent and projectId are
 * required; deadline and principalUid are added only when non-empty. A progress dialog is shown
 * before the call and dismissed in both callbacks. On success it shows a toast, posts a
 * StringDataRequest carrying projectId on EventBus for other subscribers, and finishes the screen.
 */
package com.velreren.todo.add;

import com.velreren.todo.constant.ApiUrls;
import com.velreren.todo.request.StringDataRequest;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class AddTodoPresenter extends BasePresenter<IAddTodoView> {
    IAddTodoView view;

    public AddTodoPresenter(BaseActivity baseActivity) {
        super(baseActivity);
        // The activity passed in must also implement IAddTodoView, or this cast throws
        // ClassCastException.
        view = (IAddTodoView) baseActivity;
    }


    public void createTodo(final String jobId, final String detailContent, final String projectId, final String deadline, final String managerUid) {
        // Returns silently, with no dialog or toast, when any required value is empty.
        if (CommonUtils.hasEmptyValue(jobId, detailContent, projectId)) {
            return;
        }


        showProgressDialog();
        RequestParams2 params = new RequestParams2();

        params.add("jobId", jobId);
        params.add("detailContent", detailContent);
        // Optional values are left out of the request entirely rather than sent empty.
        if (!CommonUtils.isNullOrEmpty(deadline)) {
            params.add("deadline", deadline);
        }
        if (!CommonUtils.isNullOrEmpty(managerUid)) {
            params.add("principalUid", managerUid);
        }
        params.add("projectId", projectId);
        HttpClient2.getInstance().post(ApiUrls.TODO_TASK_URL, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eresp) {
                dismissProgressDialog();
                // Transport failures show a generic no-response tip; errCode and eresp are not
                // shown.
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }

            @Override
            public void onSuccess(CommonBean bean) {
                dismissProgressDialog();
                // The fallback message is shown when bean is null; when the server reports
                // failure, its own msg replaces it.
                boolean success = false;
                String errorMsg = "创建通告失败";
                if (bean != null) {
                    success = bean.isSuccessful();
                    if (success) {
                        ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), "创建成功", true);
                        //通知已创建待办
                        StringDataRequest stringDataRequest = new StringDataRequest();
                        stringDataRequest.setData(projectId);
                        EventBus.getDefault().post(stringDataRequest);
                        // Closes the screen only after the event is posted, so listeners can
                        // refresh for that projectId.
                        mContext.finish();
                    } else {
                        errorMsg = bean.getMsg();
                    }
                }
                if (!success) {
                    ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), errorMsg, false);
                }
            }
        });
    }

}
