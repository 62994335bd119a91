/*
 * Renders an operation history of ProgressBean entries, each row showing the time of day,
 * operator, a coloured operation label and the content. A day header can appear above the first
 * entry of each day. convert calls bindContent, which ends by calling bindDayHeader. The header
 * compares this entry's day with the previous dataList entry, so it only groups correctly when
 * entries of the same day are adjacent in dataList. Headers stay hidden until
 * setDisplayDate(true). Row taps are only logged.
 */
package com.velreren.youxi.business.plan.task.detail.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.plan.task.detail.bean.ProgressBean;
import com.velreren.youxi.common.calendar.util.CalendarDateUtils;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;
import com.velreren.youxi.guide.util.PlanTaskUtils;

import java.util.List;

public class PlanProgressAdapter extends LQRAdapterForRecyclerView<ProgressBean> {

    private final String TAG = PlanProgressAdapter.class.getSimpleName();

    private List<ProgressBean> dataList;

    private Activity activity;

    /**
     * Off by default, so no day headers are shown until setDisplayDate(true) is called and the
     * rows are rebound.
     */
    private boolean displayDate = false;

    private SelectedCallBack selectedCallBack;

    public interface SelectedCallBack {
        void onSelectedTagCallBack(ProgressBean progressBean, int position);
    }

    public PlanProgressAdapter(@NonNull Activity context, @Nullable List<ProgressBean> data) {
        super(context, data);
        this.dataList = data;
        this.activity = context;
    }

    /**
     * Position 0 always counts as a new day, so the first row can carry a header. For position 3
     * the entry at index 2 is read, both create times are cut to their day part with
     * CalendarDateUtils.truncateToDay, and the method returns true only when the two day strings
     * differ, ignoring case. It returns false when either bean is null or when the previous day
     * string is null.
     */
    private boolean isDateChanged(@NonNull ProgressBean progressBean, int position) {
        if (position == 0) {
            return true;
        }

        ProgressBean lastBean = dataList.get(position - 1);
        if (lastBean == null || progressBean == null) {
            return false;
        }
        String lastTime = lastBean.getCreateTime();
        lastTime = CalendarDateUtils.truncateToDay(lastTime);
        String newCreateTime = progressBean.getCreateTime();
        newCreateTime = CalendarDateUtils.truncateToDay(newCreateTime);

        if (lastTime != null && !lastTime.equalsIgnoreCase(newCreateTime)) {
            return true;
        }

        return false;
    }

    /**
     * Each text is set only when its source is non-null, so a null time or label leaves the
     * recycled view's old text. The colour from getProgressColor is applied to the label only when
     * a label is shown.
     */
    private void bindContent(@NonNull LQRViewHolderForRecyclerView viewHolder,
                             @NonNull ProgressBean progressBean, int position) {
        if (viewHolder == null || progressBean == null) {
            return;
        }
        TextView timeView = viewHolder.getView(R.id.tv_item_plan_time);
        String time = TimeFormatter.extractTimeOfDay(progressBean.getCreateTime());
        if (time != null) {
            timeView.setText(time);
        }
        int color = PlanTaskUtils.getProgressColor(progressBean);
        TextView userView = viewHolder.getView(R.id.tv_item_plan_op_user_name);
        userView.setText(progressBean.getOperatorName());

        TextView opTextView = viewHolder.getView(R.id.tv_item_plan_op);
        String opText = PlanTaskUtils.getProgressText(progressBean, activity);
        if (opText != null) {
            opTextView.setText(opText);
            opTextView.setTextColor(ResourceUtils.getColorValue(activity, color));
        }

        TextView opContentView = viewHolder.getView(R.id.tv_item_plan_content);
        opContentView.setText(progressBean.getOperationContent());

        // Runs last, so the header decision uses the same bean and position as the content above.
        bindDayHeader(viewHolder, progressBean, position);
    }

    private void bindDayHeader(@NonNull LQRViewHolderForRecyclerView viewHolder,
                               @NonNull ProgressBean progressBean, int position) {
        if (viewHolder == null || progressBean == null) {
            return;
        }
        TextView dayView = viewHolder.getView(R.id.tv_item_plan_day);
        boolean dateChanged = isDateChanged(progressBean, position);

        // The header needs both the global switch and a day change. It is set to GONE in every
        // other case, so recycled holders do not keep a stale header.
        if (displayDate && dateChanged) {
            dayView.setText(CalendarDateUtils.truncateToDay(progressBean.getCreateTime()));
            dayView.setVisibility(View.VISIBLE);
        } else {
            dayView.setVisibility(View.GONE);
        }
    }

    /**
     * Only logs the tap; no callback is invoked here.
     */
    private void onItemClick(int position, View view) {
        LogUtils2.log(TAG, "onClickItem=" + position);
    }

    private void bindClickListener(LQRViewHolderForRecyclerView viewHolder, ProgressBean progressBean, int position) {
        if (progressBean == null) {
            return;
        }
        // The listener is attached to the rl_item_plan_progress container, not to itemView, so
        // only taps inside that container are handled.
        RelativeLayout cell = viewHolder.getView(R.id.rl_item_plan_progress);
        cell.setOnClickListener(v -> onItemClick(position, v));
    }

    public void appendData(List<ProgressBean> viewModels) {
        // A null or empty argument is ignored.
        if (CollectionUtils.isCollectionNotEmpty(viewModels)) {
            dataList.addAll(viewModels);
        }
    }

    /**
     * All rows share the item_plan_progress layout.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_plan_progress;
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView viewHolder, ProgressBean progressBean, int position) {
        LogUtils2.log(TAG, "position=" + position);
        if (progressBean == null || viewHolder == null) {
            return;
        }

        try {
            // The exception handling mirrors the other adapters: a failure while binding one row
            // goes to UiUtils.handleException instead of leaving convert.
            int viewType = getItemViewType(position);
            bindContent(viewHolder, progressBean, position);
            bindClickListener(viewHolder, progressBean, position);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public List<ProgressBean> getDataList() {
        return dataList;
    }

    public boolean isDisplayDate() {
        return displayDate;
    }

    /**
     * Clears the current items and then adds all of viewModels, which is not checked for null.
     */
    public void replaceData(List<ProgressBean> viewModels) {
        if (CollectionUtils.isCollectionNotEmpty(dataList)) {
            dataList.clear();
        }
        dataList.addAll(viewModels);
    }

    /**
     * Does not rebind any rows; the caller must refresh the list for the change to show.
     */
    public void setDisplayDate(boolean displayDate) {
        this.displayDate = displayDate;
    }
}
