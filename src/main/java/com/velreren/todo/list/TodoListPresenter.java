/*
 * Fetches a project's to-do lists and completes tasks over the network, then reports results to
 * the attached view. fetchTodoList sends jobId and projectId through an HTTP client. A successful
 * response hands its data to dispalyTodoList with the caller's refresh flag; any other outcome
 * shows a toast. completeTasks sends its request through the Retrofit client, and success asks the
 * view to reload. The view may be detached when a response arrives, so each success path checks
 * getView() first.
 */
package com.velreren.todo.list;

import com.velreren.todo.list.bean.TodoListBean;
import com.velreren.todo.list.bean.TodoListItemBean;
import com.velreren.todo.constant.ApiUrls;
import com.velreren.todo.service.TodoDoneRequest;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.nhttp.RetrofitClient;
import com.velreren.youxi.common.nhttp.subscribers.HttpOnNextListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class TodoListPresenter extends BasePresenter<ITodoListFragmentView> {
    
    private List<Subscription> subscriptions = new ArrayList<>();
    private List<Observable> observables = new ArrayList<>();

    public TodoListPresenter(BaseActivity context) {
        super(context);
    }


    /**
     * 将截止时间早于当前时间的任务标记为已过期
     */
    public List<TodoListItemBean> filterExpired(final List<TodoListItemBean> list, final String currentTime) {
        if (CollectionUtils.isCollectionEmpty(list) || CommonUtils.isNullOrEmpty(currentTime)) {
            return list;
        }

        for (TodoListItemBean bean : list) {
            if (bean != null && bean.getDeadline() != null && bean.getDeadline().compareTo(currentTime) < 0) {
                bean.setExpired(true);
            }
        }
        return list;
    }

    public void fetchTodoList(final String departmentId, final String projectId, final boolean refresh) {
        RequestParams2 params = new RequestParams2();
        // The department id is sent under the name jobId.
        params.add("jobId", departmentId);
        params.add("projectId", projectId);
        HttpClient2.getInstance().getWithParams(ApiUrls.TODO_TASK_URL, params, new HttpResponseHandler<TodoListBean>() {
            @Override
            public void onSuccess(TodoListBean obj) {
                // This default message is shown when the response body is null.
                String errMsg = "获取待办列表失败";
                boolean success = false;
                if (obj != null) {
                    if (obj.isSuccessful()) {
                        success = true;
                        // The view can be detached before the response arrives, so the data is
                        // dropped in that case.
                        if (getView() != null) {
                            getView().dispalyTodoList(obj.getData(), refresh);
                        }
                    } else {
                        // For a response that is not successful, the server's message replaces the
                        // default.
                        errMsg = obj.getMsg();
                    }
                }
                if (!success) {
                    ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), errMsg, false);
                }

            }

            @Override
            public void onFailure(int errcode, String eresp) {
                // A request that fails or gets no response shows the generic no-response tip.
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }
        });
    }

    public void completeTasks(final String taskIds) {
        HttpOnNextListener<CommonBean> nextListener = new HttpOnNextListener<CommonBean>() {
            @Override
            public void onNext(CommonBean obj) {
                // Same handling as the fetch: default message for a null body, the server's
                // message for an unsuccessful one.
                String errorMsg = "更新失败";
                boolean success = false;
                if (obj != null) {
                    if (obj.isSuccessful()) {
                        success = true;
                        if (getView() != null) {
                            // A successful completion reloads the whole list, not just the changed
                            // row.
                            getView().refreshTodoList();
                        }
                    } else {
                        errorMsg = obj.getMsg();
                    }
                }
                if (!success) {
                    ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), errorMsg, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }

            @Override
            public void onCancel() {
            }
        };

        // The task id string is forwarded unchanged; the fragment passes the id from the confirm
        // popup.
        TodoDoneRequest request = new TodoDoneRequest(nextListener, mContext, taskIds);
        RetrofitClient.getInstance().request(request);
    }

    public void release() {
    }

}
