/*
 * Renders the plan list: each row shows a plan's name, completion percentage, a nested grid of
 * step cells, and a date header. The header appears only on the first plan of each run of same-day
 * plans. Grouping compares each plan's DateBean, such as the one PlanPresenter.fillDateBeans sets,
 * with the previous plan's. Clicking the row, its table or any of its cells opens
 * TaskDetailActivity for that plan. Binding the first row can anchor a task guide popup over it,
 * but only once the main guide flag is set and the task guide flag is not.
 */
package com.velreren.youxi.business.plan.main.plan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.velreren.youxi.R;
import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.business.plan.main.plan.bean.TaskInfo;
import com.velreren.youxi.business.plan.main.plan.ui.PlanGuideTaskPopUp;
import com.velreren.youxi.business.plan.task.detail.TaskDetailActivity;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.date.bean.DateBean;
import com.velreren.youxi.common.guide.GuideChecker;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.DensityUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.guide.util.GuidePlanPrefs;
import com.velreren.youxi.guide.util.PlanTaskUtils;

import java.io.Serializable;
import java.util.List;

public class PlanListAdapter extends LQRAdapterForRecyclerView<OnePlanInfo> {

    private final String tag = PlanListAdapter.class.getSimpleName();

    public static final int VIEW_TYPE_LEFT = 2;
    public static final int VIEW_TYPE_RIGHT = 2;

    /**
     * 任务列表
     */
    private List<OnePlanInfo> planList;

    private Activity activity;

    public PlanListAdapter(@NonNull Activity context, @Nullable List<OnePlanInfo> data) {
        super(context, data);
        planList = data;
        activity = context;
    }

    /**
     * OnePlanInfo是否是新日期分组的开始
     */
    private boolean isNewDateGroup(OnePlanInfo item, int position) {
        // Position 0 always starts a group; a missing neighbour, a missing DateBean or a null
        // previous date also counts as a new group, so its header is shown.
        if (position == 0) {
            return true;
        }

        boolean isNewDate = true;

        OnePlanInfo previous = planList.get(position - 1);
        if (previous == null || item == null) {
            return isNewDate;
        }

        DateBean previousDate = previous.getDateBean();
        DateBean currentDate = item.getDateBean();

        if (previousDate == null || currentDate == null || previousDate.getDate() == null) {
            return isNewDate;
        }

        //与上一条日期相同则不是新分组
        if (previousDate.getDate().equalsIgnoreCase(currentDate.getDate())) {
            isNewDate = false;
        }

        return isNewDate;
    }

    //region Guide Branch

    private boolean isGuideTaskNeeded() {
        Context context = AppManager.getInstance().getContext();

        //主页操作引导是否已展示过
        boolean isGuidePlanMainShown = GuidePlanPrefs.readBoolean(context, "GuidePlanMain", "GuidePlanMainKey");

        //当前操作引导是否显示过
        boolean isGuidePlanTaskUsed = GuidePlanPrefs.readBoolean(context, "GuidePlanTask", "GuidePlanTaskKey");

        //主页引导完成后才显示任务引导
        return isGuidePlanMainShown && !isGuidePlanTaskUsed && GuideChecker.isGuideNeeded();
    }

    //endregion

    /**
     * 设置任务每一步骤（节点）表格信息
     */
    private void bindCellList(@NonNull LQRViewHolderForRecyclerView helper, @NonNull OnePlanInfo item, @NonNull RecyclerView rv) {
        // Rebuilt on every bind with a new layout manager and a new PlanCellAdapter, so a recycled
        // row never keeps another plan's cells.
        List<TaskInfo> taskList = PlanTaskUtils.buildFirstRowTasks(item);
        // One column more than stepNum, e.g. stepNum 4 gives 5 columns; openTaskDetail sends the
        // same value as columnNum.
        int gridCount = item.getStepNum() + 1;//列数

        rv.setLayoutManager(new GridLayoutManager(activity, gridCount, RecyclerView.VERTICAL, false));
        PlanCellAdapter planCellAdapter = new PlanCellAdapter(activity, taskList, new PlanCellAdapter.SelectedCallBack() {
            @Override
            public void onSelectedTagCallBack(OnePlanInfo onePlanInfo, int position) {
                // The cell adapter reports its selectedPlan, which is set just below to this row's
                // item, so every cell opens this plan's detail.
                if (onePlanInfo != null) {
                    openTaskDetail(onePlanInfo);
                }
            }
        });
        planCellAdapter.setSelectedPlan(item);
        rv.setAdapter(planCellAdapter);
        planCellAdapter.notifyDataSetChanged();

    }

    private void bindItem(@NonNull LQRViewHolderForRecyclerView helper, @NonNull OnePlanInfo item, @NonNull RecyclerView rv, int position) {
        //任务名称
        ((TextView) helper.getView(R.id.tvPlanName)).setText(item.getName());

        //进度
        bindProgress(helper, item);

        //任务表格
        bindCellList(helper, item, rv);

        //日期头
        bindDateHeader(helper, item, position);
    }

    /**
     * 设置当前任务日期头：分组的第一个任务显示日期，第二个及以后都不显示
     */
    private void bindDateHeader(LQRViewHolderForRecyclerView helper, OnePlanInfo item, int position) {
        if (helper == null || item == null) {
            return;
        }

        boolean newDateGroup = isNewDateGroup(item, position);
        DateBean dateBean = item.getDateBean();
        RelativeLayout rlPlanDate = (RelativeLayout) helper.getView(R.id.rlPlanDate);
        TextView topGap = (TextView) helper.getView(R.id.tvTopGap);
        TextView tvPlanDate = (TextView) helper.getView(R.id.tvPlanDate);

        // The header shows only when the plan has a DateBean and starts a group; otherwise
        // tvTopGap is shown in its place.
        if (dateBean != null && newDateGroup) {
            //显示日期
            rlPlanDate.setVisibility(View.VISIBLE);
            topGap.setVisibility(View.GONE);

            //日期文本
            String dateText = formatDate(dateBean);
            tvPlanDate.setText(dateText);

        } else {
            //隐藏日期
            rlPlanDate.setVisibility(View.GONE);
            topGap.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 进度显示为具体百分比
     */
    private void bindProgress(LQRViewHolderForRecyclerView helper, @NonNull OnePlanInfo item) {
        ProgressBar progressBar = (ProgressBar) helper.getView(R.id.pb_percent);
        TextView percentTV = (TextView) helper.getView(R.id.tvPlanFinishPercent);

        // finishPercent is scaled by 100 and truncated, e.g. 0.456 gives 45 and the text "(45%)";
        // zero or negative hides the bar and shows "(0%)".
        if (item.getFinishPercent() > 0.0F) {//大于0，显示进度条，否则，不显示
            //百分比
            int percent = (int) (item.getFinishPercent() * 100.0F);

            progressBar.setProgress(percent);
            ViewGroup.LayoutParams progressParam = progressBar.getLayoutParams();
            // The bar's width is set to AppConfig.screenWidth each time it is shown.
            progressParam.width = AppConfig.screenWidth;
            progressBar.setLayoutParams(progressParam);
            progressBar.setVisibility(View.VISIBLE);

            percentTV.setText(new StringBuffer("(").append((percent)).append("%").append(")"));

        } else {
            progressBar.setVisibility(View.GONE);
            percentTV.setText("(0%)");//0

        }

    }

    private String formatDate(@NonNull DateBean timeBean) {
        return new StringBuffer(timeBean.getYear()).append("年").append(timeBean.getMonth()).append("月").append(timeBean.getDay()).append("日").toString();

    }

    private void openTaskDetail(final OnePlanInfo item) {
        Intent intent = new Intent(activity, TaskDetailActivity.class);
        intent.putExtra("taskName", item.getName());
        intent.putExtra("taskId", item.getId());
        // Extras mirror bindCellList: columnNum is stepNum + 1, and taskList is rebuilt from the
        // plan rather than taken from the cell adapter.
        intent.putExtra("columnNum", item.getStepNum() + 1);
        // The cast requires the list returned by buildFirstRowTasks to be Serializable at run
        // time.
        intent.putExtra("taskList", (Serializable) PlanTaskUtils.buildFirstRowTasks(item));
        activity.startActivity(intent);
    }

    private void onTableClick(OnePlanInfo item, View V) {
        openTaskDetail(item);
    }

    private void onPlanClick(OnePlanInfo item, View V) {
        openTaskDetail(item);
    }

    private void bindClickListeners(LQRViewHolderForRecyclerView helper, OnePlanInfo item, int position) {
        if (item == null) {
            return;
        }

        //绑定事件
        ConstraintLayout clPlan = (ConstraintLayout) helper.getView(R.id.clPlan);
        RelativeLayout table = (RelativeLayout) helper.getView(R.id.rl_table);

        // Table and row clicks both lead to openTaskDetail for the same item.
        table.setOnClickListener(view -> onTableClick(item, view));

        clPlan.setOnClickListener(view -> onPlanClick(item, view));

    }

    private void showGuideIfNeeded(LQRViewHolderForRecyclerView helper, int position) {
        if (CollectionUtils.isCollectionEmpty(planList)) {
            return;
        }

        // Only the first row can anchor the guide, and only while isGuideTaskNeeded returns true.
        if (position != 0) {
            return;
        }

        if (!isGuideTaskNeeded()) {
            return;
        }

        //展示操作引导

        //任务标题信息
        View rlPlanInfo = helper.getView(R.id.rlPlanInfo);

        // The popup sits above rlPlanInfo, centred horizontally and raised by the -27 dp offset,
        // and closes on an outside touch.
        new com.lxj.xpopup.XPopup.Builder(activity)
                .atView(rlPlanInfo)
                .dismissOnTouchOutside(Boolean.TRUE)
                .hasShadowBg(Boolean.FALSE)
                .popupPosition(PopupPosition.Top).isCenterHorizontal(true)
                .offsetY(DensityUtils.dpToPx(activity, -27.0F))
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(new PlanGuideTaskPopUp(activity, activity))
                .show();

    }

    public void addPlans(List<OnePlanInfo> dataList) {
        if (CollectionUtils.isCollectionNotEmpty(dataList)) {
            // Appends without notifying the RecyclerView; callers refresh it themselves.
            planList.addAll(dataList);
        }

    }

    @Override
    public void convert(LQRViewHolderForRecyclerView helper, OnePlanInfo item, int position) {
        LogUtils2.log(tag, "position=" + position);
        if (item == null || helper == null) {
            return;
        }

        // Exceptions while binding go to UiUtils.handleException instead of propagating.
        try {
            getItemViewType(position);

            bindItem(helper, item, (RecyclerView) helper.getView(R.id.rv_plan), position);

            bindClickListeners(helper, item, position);

            //显示新手操作引导
            showGuideIfNeeded(helper, position);

        } catch (Exception e) {
            UiUtils.handleException(e);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Single view type: every row uses the item_plan layout id.
        return R.layout.item_plan;
    }

    public List<OnePlanInfo> getPlanList() {
        return planList;
    }

    public void setPlanList(List<OnePlanInfo> data) {
        // Clears and refills the same list object in place without notifying; the date grouping
        // then reads the new order.
        if (CollectionUtils.isCollectionNotEmpty(planList)) {
            planList.clear();
        }
        planList.addAll(data);
    }
}
