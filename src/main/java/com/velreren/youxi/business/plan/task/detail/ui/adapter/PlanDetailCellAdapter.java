/*
 * Binds a list of TaskInfo items into RecyclerView cells that all use one layout, each showing a
 * status background and either the task name or the receiver's name. convert runs bindCell and
 * then bindClickListener for every non-null item. Taps reach SelectedCallBack only when the task's
 * click flag is set. dataList keeps the list reference given to the constructor. appendData and
 * replaceData change that list in place and call no notify method, so the caller must refresh the
 * view afterwards; both need a non-null list from the constructor.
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
import com.velreren.youxi.business.plan.main.plan.bean.TaskInfo;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.guide.util.PlanTaskUtils;

import java.util.List;

public class PlanDetailCellAdapter extends LQRAdapterForRecyclerView<TaskInfo> {

    /**
     * Status value for which bindCell shows the task name instead of the receiver's name.
     */
    public static final int STATUS_FINISHED = 3;

    private final String TAG = PlanDetailCellAdapter.class.getSimpleName();

    /**
     * Stays 0 unless the four-argument constructor supplies a value.
     */
    private int columnCount = 0;

    private List<TaskInfo> dataList;

    private Activity activity;

    private SelectedCallBack selectedCallBack;

    public static final int CELL_HEIGHT = 80;

    /**
     * Receives the tapped task and the adapter position it was bound at.
     */
    public interface SelectedCallBack {
        void onSelectedTagCallBack(TaskInfo taskInfo, int position);
    }

    public PlanDetailCellAdapter(@NonNull Activity context, @Nullable List<TaskInfo> data,
                                 SelectedCallBack callBack) {
        super(context, data);
        this.dataList = data;
        this.activity = context;
        selectedCallBack = callBack;
    }

    public PlanDetailCellAdapter(@NonNull Activity context, @Nullable List<TaskInfo> data,
                                 SelectedCallBack callBack, int columnCount) {
        super(context, data);
        this.dataList = data;
        this.activity = context;
        selectedCallBack = callBack;
        this.columnCount = columnCount;
    }

    /**
     * The background and the branch choice come from the dataList entry at position (editVersion),
     * while the name, receiver and text colour come from the taskInfo argument. A finished task
     * shows its name. Any other status shows the receiver in a status colour, or empty text when
     * editVersion has no receiver. When editVersion is null the background is still set but the
     * text is left as the recycled view had it.
     */
    private void bindCell(@NonNull LQRViewHolderForRecyclerView viewHolder,
                          @NonNull TaskInfo taskInfo, int position) {
        TextView cell = viewHolder.getView(R.id.tv_cell_name);
        TaskInfo editVersion = dataList.get(position);
        int statusBgId = PlanTaskUtils.getStatusBackground(editVersion);
        viewHolder.getView(R.id.rl_detail_cell).setBackgroundResource(statusBgId);

        if (editVersion != null) {
            if (STATUS_FINISHED == editVersion.getStatus()) {
                cell.setText(taskInfo.getName());
            } else {
                if (!CommonUtils.isNullOrEmpty(editVersion.getReceiveName())) {
                    int textColor = PlanTaskUtils.getStatusTextColor(taskInfo);
                    cell.setTextColor(ResourceUtils.getColorValue(activity, textColor));

                    cell.setText(taskInfo.getReceiveName());
                } else {
                    cell.setText("");
                }
            }
        }
    }

    /**
     * Every tap is logged, but it is forwarded only when a callback exists and
     * taskInfo.getClickFlag() is true; otherwise nothing else happens.
     */
    private void onItemClick(int position, TaskInfo taskInfo, View view) {
        LogUtils2.log(TAG, "onClickItem=" + position);

        if (selectedCallBack != null && taskInfo != null) {
            if (taskInfo.getClickFlag()) {
                selectedCallBack.onSelectedTagCallBack(taskInfo, position);
            }
        }
    }

    private void bindClickListener(LQRViewHolderForRecyclerView viewHolder, TaskInfo taskInfo, int position) {
        RelativeLayout container = viewHolder.getView(R.id.rl_detail_cell);
        // Set on the whole itemView on every bind, replacing the previous listener, so the
        // position and task captured here are the ones from the latest bind.
        viewHolder.itemView.setOnClickListener(v -> onItemClick(position, taskInfo, v));
    }

    /**
     * A null or empty argument is ignored, so no change is made.
     */
    public void appendData(List<TaskInfo> viewModels) {
        if (CollectionUtils.isCollectionNotEmpty(viewModels)) {
            dataList.addAll(viewModels);
        }
    }

    /**
     * Every position returns the same layout id, so all cells share one holder type.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_plan_task_detail_cell;
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView viewHolder, TaskInfo taskInfo, int position) {
        // Null items are skipped, so their holder keeps whatever it showed before.
        if (taskInfo == null || viewHolder == null) {
            return;
        }

        // Any exception from binding is caught and passed to UiUtils.handleException instead of
        // leaving convert.
        try {
            int viewType = getItemViewType(position);
            bindCell(viewHolder, taskInfo, position);
            bindClickListener(viewHolder, taskInfo, position);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public List<TaskInfo> getDataList() {
        return dataList;
    }

    /**
     * Clears the current items and adds the new ones. Unlike appendData, it does not check
     * viewModels for null or empty first.
     */
    public void replaceData(List<TaskInfo> viewModels) {
        if (CollectionUtils.isCollectionNotEmpty(dataList)) {
            dataList.clear();
        }
        dataList.addAll(viewModels);
    }
}
