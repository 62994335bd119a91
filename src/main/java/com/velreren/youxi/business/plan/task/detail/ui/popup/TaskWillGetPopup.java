/*
 * A centered popup that shows a task's part and step names, with a close icon and two text
 * buttons. The popup layout comes from getImplLayoutId, and onCreate calls bindViews only after
 * super.onCreate, so the views can be found. Every button dismisses the popup first. The close
 * icon then reports nothing, while the close text and the get text pass PopupActionType.TYPE_FIRST
 * or TYPE_SECOND to the callback.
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

public class TaskWillGetPopup extends CenterPopupView {

    private Context context;
    private TaskInfo taskInfo;

    private ITaskPopupSelectBtnCallback callback;

    /**
     * The context is kept because getMaxWidth needs it to convert dp to pixels.
     */
    public TaskWillGetPopup(@NonNull Context context, @NonNull TaskInfo taskInfo, @NonNull ITaskPopupSelectBtnCallback callback) {
        super(context);
        this.context = context;
        this.taskInfo = taskInfo;
        this.callback = callback;
    }


    /**
     * The title is set only when taskInfo and both of its names are non-null, giving "Arm-Lift"
     * for part "Arm" and step "Lift"; otherwise the layout's own text stays.
     */
    private void bindViews() {
        TextView tvTaskName = findViewById(R.id.tv_task_name);
        ImageView ivClose = findViewById(R.id.iv_task_close);
        TextView tvClose = findViewById(R.id.tv_task_close);
        TextView tvGet = findViewById(R.id.tv_task_get);
        if (taskInfo != null && taskInfo.getStepName() != null && taskInfo.getPartName() != null) {
            tvTaskName.setText(String.format("%s-%s", taskInfo.getPartName(), taskInfo.getStepName()));
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon only dismisses and never reaches the callback.
                TaskWillGetPopup.this.dismiss();
            }
        });


        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the popup closes even if the callback
                // throws.
                TaskWillGetPopup.this.dismiss();
                if (callback != null) {
                    callback.clickCallBack(PopupActionType.TYPE_FIRST);
                }
            }
        });

        tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskWillGetPopup.this.dismiss();
                if (callback != null) {
                    callback.clickCallBack(PopupActionType.TYPE_SECOND);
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
        // Caps the popup width at 327dp, turned into pixels for the device's density.
        return DensityUtils.dpToPx(context, PopupDimens.MAX_WIDTH_DP);
    }

    /**
     * 返回自定义弹窗的布局
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.task_will_get_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // This must follow super.onCreate, because findViewById only finds the popup's views after
        // that call.
        bindViews();
    }
}
