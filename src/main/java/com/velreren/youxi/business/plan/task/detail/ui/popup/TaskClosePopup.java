/*
 * Centre popup for closing a task. It shows a "part-step" title, a close icon that only dismisses,
 * and one action button that dismisses and then reports code 1 through
 * ITaskPopupSelectBtnCallback. Views are looked up and wired in onCreate, and the popup width is
 * capped at 327dp.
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

public class TaskClosePopup extends CenterPopupView {
    private TaskInfo taskInfo;
    private ITaskPopupSelectBtnCallback callback;
    private Context context;

    public TaskClosePopup(@NonNull Context context, @NonNull TaskInfo taskInfo, @NonNull ITaskPopupSelectBtnCallback callback) {
        super(context);
        this.context = context;
        this.taskInfo = taskInfo;
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.task_close_popup;
    }

    private void bindViews() {
        TextView taskNameView = findViewById(R.id.tv_task_name);
        ImageView closeView = findViewById(R.id.iv_task_close);

        TextView finishButton = findViewById(R.id.tv_task_will_get);

        // The title is set only when both names exist; part "A" and step "3" give "A-3". Otherwise
        // the layout's default text stays.
        if (taskInfo != null && taskInfo.getStepName() != null && taskInfo.getPartName() != null) {
            String taskName = String.format("%s-%s", taskInfo.getPartName(), taskInfo.getStepName());
            taskNameView.setText(taskName);
        }
        // The close icon never calls the callback.
        closeView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        // dismiss() is called before the callback is told, in the same order as the other task popups.
        finishButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();

                if (callback != null) {
                    callback.clickCallBack(1);
                }
            }
        });

    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getMaxWidth() {
        // Converts 327dp to pixels for the current screen density; XPopup uses the result as the
        // width limit.
        return DensityUtils.dpToPx(context, 327);
    }

    @Override
    protected void onCreate() {
        // bindViews runs after super.onCreate, when the layout from getImplLayoutId is in place
        // for findViewById.
        super.onCreate();
        bindViews();
    }
}
