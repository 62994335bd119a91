/*
 * Turns a task detail response into a TaskDetailDataBean for the landscape view: the data string
 * is parsed as a JSON object, editTask becomes a OnePlanInfo and each inner array of subTask
 * becomes one row of TaskInfo.
 */
package com.velreren.youxi.business.plan.task.detail.landscape;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.business.plan.main.plan.bean.TaskInfo;
import com.velreren.youxi.business.plan.task.detail.base.BaseTaskDetailPresenter;
import com.velreren.youxi.business.plan.task.detail.bean.TaskDetailDataBean;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailLandscapePresenter extends BaseTaskDetailPresenter<ITaskDetailLandscapeView> {


    public TaskDetailLandscapePresenter(BaseActivity context) {
        super(context);

    }


    @Override
    public void parseTaskDetail(CommonBean commonBean, boolean refreshFlag) {

        TaskDetailDataBean mDetailData = new TaskDetailDataBean();
        String response = commonBean.getData();

        // The data must parse to a JSON object; a null result ends the call without updating the
        // view.
        JSONObject jsonObject = (JSONObject) JSON.parse(response);
        if(jsonObject == null) {
            return;

        }

        String data = jsonObject.getString("editTask");
        // This new OnePlanInfo is kept when editTask is absent or empty, so the view still gets a
        // plan info object.
        OnePlanInfo dataBean = new OnePlanInfo();
        if(!CommonUtils.isNullOrEmpty(data)) {

            dataBean = (OnePlanInfo) JSON.parseObject(data, OnePlanInfo.class);

        }

        mDetailData.setEditTask(dataBean);

        List<List<TaskInfo>> subTasks = new ArrayList<>();
        List<TaskInfo> children = new ArrayList<>();
        JSONArray array = jsonObject.getJSONArray("subTask");
        if(array != null) {
            for (Object object : array) {
                // Each element is re-serialized and parsed as a TaskInfo list, e.g. subTask
                // [[a,b],[c]] yields two rows of two and one tasks.
                subTasks.add((List<TaskInfo>) JSON.parseArray(JSON.toJSONString((JSONArray) object), TaskInfo.class));
            }
        }

        mDetailData.setSubTask(subTasks);

        if (mDetailData.getSubTask() != null) {
            // The same rows list is also attached to the plan info.
            dataBean.setSubTask(subTasks);
        }
        // Nothing is displayed when no view is attached.
        if(getView() != null) {
            getView().displayData(mDetailData, refreshFlag);
        }
    }


}
