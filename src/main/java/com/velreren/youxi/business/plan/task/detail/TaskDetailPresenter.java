/*
 * Presents the plan task detail screen. It turns the detail response into a TaskDetailDataBean for
 * the view, and adds export, share, a share guide and a help popup on top of the base presenter's
 * loading, sub-task and voice logic. loadTaskDetail in the base class calls parseTaskDetail here
 * on a successful response, and parseTaskDetail hands the parsed bean to the view's displayData.
 * Sharing is asynchronous: shareTask asks InviteShareHelper for a share code, and the result comes
 * back through the listener built in the constructor. release clears the help popup before the
 * base class tears down speech.
 */
package com.velreren.youxi.business.plan.task.detail;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.business.plan.main.plan.bean.TaskInfo;
import com.velreren.youxi.business.plan.main.plan.ui.TaskDetailHelpPopup;
import com.velreren.youxi.business.plan.task.detail.base.BaseTaskDetailPresenter;
import com.velreren.youxi.business.plan.task.detail.bean.ProgressBean;
import com.velreren.youxi.business.plan.task.detail.bean.TaskDetailDataBean;
import com.velreren.youxi.business.plan.task.detail.ui.popup.PlanGuideSharePopUp;
import com.velreren.youxi.business.share.GotShareDataListener;
import com.velreren.youxi.business.share.InviteShareHelper;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.invite.bean.AppletsBean;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DensityUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.guide.util.GuidePlanPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TaskDetailPresenter extends BaseTaskDetailPresenter<ITaskDetailView> {
    /**
     * Built lazily on the first showHelpPopup call and reused after that, so it stays anchored to
     * the view passed the first time.
     */
    private TaskDetailHelpPopup helpPopup;
    private InviteShareHelper shareHelper;

    public TaskDetailPresenter(BaseActivity baseActivity) {
        super(baseActivity);
        // The listener forwards share data produced by requestTaskShareCode to the view, and drops
        // it when no view is attached.
        shareHelper = new InviteShareHelper(new GotShareDataListener() {
            @Override
            public void onGotShareData(AppletsBean appletsBean) {
                if (getView() != null) {
                    getView().onGotShareData(appletsBean);
                }
            }
        });
    }

    public void showGuideShare(Activity activity, RelativeLayout mRlShare) {
        if (activity == null) {
            return;
        }
        // The guide popup is shown only while this stored flag reads false; nothing in this method
        // sets it.
        boolean isFirstIn = GuidePlanPrefs.readBoolean(AppManager.getInstance().getContext(), "GuidePlanShare", "GuidePlanShareKey");
        if (!isFirstIn) {
            new XPopup.Builder(activity)
                    .atView(mRlShare)
                    .dismissOnTouchOutside(true)
                    .hasShadowBg(false)
                    .popupPosition(PopupPosition.Top)
                    .offsetY(DensityUtils.dpToPx(activity, -13.0F))
                    .offsetX(DensityUtils.dpToPx(activity, 54.0F))
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .asCustom(new PlanGuideSharePopUp(mContext, activity))
                    .show();
        }
    }

    public void showHelpPopup(View atView) {
        if (helpPopup == null) {
            helpPopup = (TaskDetailHelpPopup) new XPopup.Builder(mContext)
                    .atView(atView)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .hasShadowBg(false)
                    .popupPosition(PopupPosition.Right)
                    .asCustom(new TaskDetailHelpPopup(mContext, true));
        }

        // toggle shows the popup when hidden and hides it when showing, so repeated taps open and
        // close it.
        helpPopup.toggle();

    }

    @Override
    public void parseTaskDetail(CommonBean commonBean, boolean isFromEditAfter) {
        TaskDetailDataBean detailDataBean = new TaskDetailDataBean();
        TreeMap<String, List<ProgressBean>> progressData = new TreeMap<>();
        // The response data is expected to be a JSON object; when it parses to null, nothing is
        // built and the view is not called.
        JSONObject dataJson = (JSONObject) JSON.parse(commonBean.getData());
        if (dataJson == null) {
            return;
        }
        String readProgresses = dataJson.getString("readProgress");
        // A missing or empty readProgress field falls back to an empty TreeMap, so the view gets
        // an empty map rather than null.
        detailDataBean.setReadProgress(!CommonUtils.isNullOrEmpty(readProgresses) ? JSON.parseObject(readProgresses, new TypeReference<TreeMap<String, List<ProgressBean>>>() {
        }) : progressData);

        String newProgresses = dataJson.getString("newProgress");
        List<ProgressBean> newProgressData = new ArrayList<>();
        // Same fallback for newProgress: an empty list instead of null when the field is absent or
        // empty.
        detailDataBean.setNewProgress(!CommonUtils.isNullOrEmpty(newProgresses) ? JSON.parseArray(newProgresses, ProgressBean.class) : newProgressData);

        String editTask = dataJson.getString("editTask");
        OnePlanInfo editTaskInfo = new OnePlanInfo();
        if (!CommonUtils.isNullOrEmpty(editTask)) {
            // Without an editTask field the bean carries an empty OnePlanInfo, which still
            // receives the sub-task groups below.
            editTaskInfo = JSON.parseObject(editTask, OnePlanInfo.class);
        }
        detailDataBean.setEditTask(editTaskInfo);

        List<List<TaskInfo>> subTasks = new ArrayList<>();
        JSONArray subTask = dataJson.getJSONArray("subTask");
        if (subTask != null) {
            // Each element of subTask must itself be an array; it is re-serialised and parsed as
            // one TaskInfo list, so [[a,b],[c]] becomes a group of two tasks and a group of one.
            for (Object obj : subTask) {
                JSONArray jsonArray = (JSONArray) obj;
                List<TaskInfo> subTaskInfoList = JSON.parseArray(JSON.toJSONString(jsonArray), TaskInfo.class);
                subTasks.add(subTaskInfoList);
            }
        }

        detailDataBean.setSubTask(subTasks);
        if (detailDataBean.getSubTask() != null) {
            // The edit task and the bean hold the same list object, so a change made through one
            // is visible through the other.
            editTaskInfo.setSubTask(subTasks);
        }
        if (getView() != null) {
            getView().displayData(detailDataBean, isFromEditAfter);
        }
    }

    /**
     * 清理对象资源
     */
    @Override
    public void release() {
        // Only the reference is dropped here; super.release then releases the speech SDK and
        // clears the voice queue.
        if (helpPopup != null) {
            helpPopup = null;
        }
        super.release();
    }

    /**
     * 计划详情页-导出任务
     *
     * @param taskId
     */
    public void exportTask(final long taskId) {
        // Non-positive ids are ignored, with no request and no dialog.
        if (taskId <= 0) {
            return;
        }

        showProgressDialog();

        RequestParams2 exportParam = new RequestParams2();
        exportParam.add("uid", LoginManager.getUserId());
        exportParam.add("id", CommonUtils.positiveLongToString(taskId));

        HttpClient2.getInstance().post(ApiUrls.URL_EDIT_TASK_EXPORT, exportParam, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eResp) {
                // Both callbacks dismiss the progress dialog opened above, so it closes whichever
                // way the request ends.
                dismissProgressDialog();
                ToastUtils.showNoResponseTip(mContext);
            }

            @Override
            public void onSuccess(CommonBean obj) {
                dismissProgressDialog();
                // The response goes to responseCommonOk together with the text to use when the
                // export fails.
                responseCommonOk(obj, "导出失败", null, false);
            }
        });
    }

    /**
     * 分享任务
     *
     * @param taskId
     */
    public void shareTask(long taskId) {
        if (taskId <= 0) {
            return;
        }
        // The share code is requested for the current project and this task; the reply reaches the
        // view through the constructor's listener, not through a return value.
        shareHelper.requestTaskShareCode(mContext, ProjectServiceImpl.getInstance().getCurrentProjectId(), CommonUtils.positiveLongToString(taskId));
    }

}
