/*
 * Centre popup for a finished task, showing the receiver, receive time, finish time, the time
 * between them and a "part-step" title. The close icon only dismisses. The two action buttons go
 * through onButtonClick with codes 1 and 2. bindViews reads taskInfo before its null check, so a
 * non-null task is required.
 */
package com.velreren.youxi.business.plan.task.detail.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.plan.main.plan.bean.TaskInfo;
import com.velreren.youxi.common.utils.DensityUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;

public class TaskFinishPopup extends CenterPopupView {
    private TaskInfo taskInfo;
    private ITaskPopupSelectBtnCallback callback;
    private Context context;

    public TaskFinishPopup(@NonNull Context context, @NonNull TaskInfo taskInfo, @NonNull ITaskPopupSelectBtnCallback callback) {
        super(context);
        this.context = context;
        this.taskInfo = taskInfo;
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.task_finish_popup;
    }

    /**
     * Every action button goes through here, so dismiss() always runs before the callback. The close
     * icon calls only dismiss().
     */
    private void onButtonClick(int position) {
        dismiss();
        if (callback != null) {
            callback.clickCallBack(position);
        }
    }

    private void bindViews() {
        TextView taskNameView = findViewById(R.id.tv_task_name);
        ImageView closeView = findViewById(R.id.iv_task_close);

        TextView finishButton = findViewById(R.id.tv_task_close);
        TextView redoButton = findViewById(R.id.tv_task_redo);

        TextView task_status_op_user = findViewById(R.id.tv_task_status_op_user);
        // Each value is written only when non-null; a missing one leaves the layout's default
        // text.
        if (taskInfo.getReceiveName() != null) {
            task_status_op_user.setText(taskInfo.getReceiveName());
        }

        TextView task_status_rev_time = findViewById(R.id.tv_task_rev_time_value);
        if (taskInfo.getTaskReceiveTime() != null) {
            task_status_rev_time.setText(taskInfo.getTaskReceiveTime());
        }

        TextView task_status_commit_time = findViewById(R.id.tv_task_commit_time_value);
        if (taskInfo.getTaskFinishTime() != null) {
            task_status_commit_time.setText(taskInfo.getTaskFinishTime());
        }

        TextView task_status_duration_time = findViewById(R.id.tv_task_produce_duration_value);
        // Only the finish time is checked. The receive time goes to
        // TimeFormatter.formatTimeBetween as it is, so a null receive time is left to that method.
        if (taskInfo.getTaskFinishTime() != null) {
            String duration = TimeFormatter.formatTimeBetween(taskInfo.getTaskReceiveTime(), taskInfo.getTaskFinishTime());
            task_status_duration_time.setText(duration);
        }

        // Part "A" and step "3" give the title "A-3"; if either name is missing, the default text
        // stays.
        if (taskInfo != null && taskInfo.getStepName() != null && taskInfo.getPartName() != null) {
            String taskName = String.format("%s-%s", taskInfo.getPartName(), taskInfo.getStepName());
            taskNameView.setText(taskName);
        }
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The button found by tv_task_close reports code 1.
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(1);
            }
        });

        //重做
        redoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(2);
            }
        });

    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getMaxWidth() {
        // Same 327dp width cap as the other task popups, converted to pixels for the screen
        // density.
        return DensityUtils.dpToPx(context, 327);
    }

    @Override
    protected void onCreate() {
        // bindViews needs the layout inflated by super.onCreate.
        super.onCreate();
        bindViews();
    }
}
