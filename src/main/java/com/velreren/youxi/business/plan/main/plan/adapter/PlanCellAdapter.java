/*
 * Binds one plan's step cells into a grid, with each cell showing its task name on a background
 * chosen by PlanTaskUtils. Every cell click reports the adapter's selectedPlan, not the clicked
 * TaskInfo, together with the cell position to SelectedCallBack, so setSelectedPlan must be called
 * before any click. taskList keeps the list given to the constructor, and bindCell, addTasks and
 * setTasks all work on it.
 */
package com.velreren.youxi.business.plan.main.plan.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.business.plan.main.plan.bean.TaskInfo;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.guide.util.PlanTaskUtils;

import java.util.List;

/**
 * 进展表格单元格列表adapter
 */
public class PlanCellAdapter extends LQRAdapterForRecyclerView<TaskInfo> {

    private final String tag = PlanCellAdapter.class.getSimpleName();

    private Activity activity;
    /**
     * bindCell reads each cell's background status by position from this list rather than from the
     * bound item, so it must line up with the rows being bound.
     */
    private List<TaskInfo> taskList;
    /**
     * The plan reported on every click; PlanListAdapter sets it to its row's plan before attaching
     * this adapter.
     */
    private OnePlanInfo selectedPlan;
    private SelectedCallBack callBack;


    public PlanCellAdapter(@NonNull Activity context, @Nullable List<TaskInfo> data, SelectedCallBack selectedCallBack) {
        super(context, data);
        taskList = data;
        activity = context;
        callBack = selectedCallBack;
    }

    /**
     * 设置进展单元格信息
     */
    private void bindCell(@NonNull LQRViewHolderForRecyclerView helper, @NonNull TaskInfo item, int position) {
        ((TextView) helper.getView(R.id.tv_cell_name)).setText(item.getName());

        //根据状态设置单元格背景
        int backResId = PlanTaskUtils.getStatusBackground(taskList.get(position));
        View taskStatus = helper.getView(R.id.rl_detail_cell);
        taskStatus.setBackgroundResource(backResId);
    }

    //region 绑定列表点击事件：表格单元格

    /**
     * 表格cell单击：通知回调
     */
    private void onCellClicked(int which, View view) {
        LogUtils2.log(tag, "onClickItem=" + which);

        // With no callBack the click is only logged.
        if (callBack != null) {
            callBack.onSelectedTagCallBack(selectedPlan, which);
        }
    }

    private void bindClickListener(LQRViewHolderForRecyclerView helper, TaskInfo item, int position) {
        if (item == null) {
            return;
        }

        ((RelativeLayout) helper.getView(R.id.rl_detail_cell)).setOnClickListener(view -> onCellClicked(position, view));

    }

    //endregion

    public void addTasks(List<TaskInfo> data) {
        // Appends without notifying the RecyclerView; callers must refresh it themselves.
        if (CollectionUtils.isCollectionNotEmpty(data)) {
            taskList.addAll(data);
        }
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView helper, TaskInfo item, int position) {
        LogUtils2.log(tag, "position=" + position);
        if (item == null || helper == null) {
            return;
        }

        // Any exception from binding is handed to UiUtils.handleException instead of propagating.
        try {
            getItemViewType(position);

            bindCell(helper, item, position);
            bindClickListener(helper, item, position);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the same layout id as its view type.
        return R.layout.item_plan_detail_cell;
    }

    public List<TaskInfo> getTaskList() {
        return taskList;
    }

    public void setTasks(List<TaskInfo> data) {
        // Refills the same list object in place and, like addTasks, does not notify.
        if (CollectionUtils.isCollectionNotEmpty(taskList)) {
            taskList.clear();
        }
        taskList.addAll(data);
    }

    public OnePlanInfo getSelectedPlan() {
        return selectedPlan;
    }

    public void setSelectedPlan(OnePlanInfo onePlanInfo) {
        selectedPlan = onePlanInfo;
    }

    public interface SelectedCallBack {
        /**
         * 单元格被点击
         */
        void onSelectedTagCallBack(OnePlanInfo onePlanInfo, int position);
    }

}
