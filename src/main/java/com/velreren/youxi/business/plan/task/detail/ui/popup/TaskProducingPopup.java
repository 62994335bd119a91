/*
 * Centre popup for a task in production. It shows the receiver, receive time and a live elapsed
 * time since receipt, with three action buttons reporting codes 1, 2 and 3. startTimer creates a
 * one-thread scheduled executor that runs TickTask once a second, and each run posts an empty
 * message to durationHandler, which recomputes the elapsed time. dismiss is the only place the
 * executor and handler are released, and the close icon and every button reach it.
 */
package com.velreren.youxi.business.plan.task.detail.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.plan.main.plan.bean.TaskInfo;
import com.velreren.youxi.common.utils.DensityUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskProducingPopup extends CenterPopupView {
    private TaskInfo taskInfo;
    private String receiveTime;
    private TextView durationView;
    private Context context;
    /**
     * Created in startTimer and shut down and cleared in dismiss.
     */
    private ScheduledExecutorService scheduledThreadPool;

    // Refreshes the elapsed production time on every timer tick
    private Handler durationHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Handler was built with only a Callback, so it uses the looper of the thread that
            // constructed the popup, and this code runs on that thread. The elapsed time is
            // recomputed from the receive time on every tick rather than counted up, so a late
            // tick does not make the shown value drift.
            try {
                // Returning true marks the message as handled. Ticks are ignored while the task
                // has no receive time.
                if (msg == null || taskInfo.getTaskReceiveTime() == null) {
                    return true;
                }

                if (durationView != null) {
                    String timeCost = TimeFormatter.formatTimeBetween(taskInfo.getTaskReceiveTime(),
                        TimeFormatter.currentDateTime());
                    durationView.setText(timeCost);
                }
            } catch (Exception e) {
                UiUtils.handleException(e);
            }

            return true;
        }
    });

    /**
     * Receives 1, 2 or 3 from onButtonClick after the popup is dismissed.
     */
    private ITaskPopupSelectBtnCallback callback;

    public TaskProducingPopup(@NonNull Context context, @NonNull TaskInfo taskInfo,
                              @NonNull ITaskPopupSelectBtnCallback callback) {
        super(context);

        this.context = context;
        this.taskInfo = taskInfo;
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.task_producing_popup;
    }

    /**
     * Every action button goes through here, so dismiss() always runs before the callback with that
     * button's code.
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
        TextView willFinishButton = findViewById(R.id.tv_task_will_get);
        TextView task_status_op_user = findViewById(R.id.tv_task_status_op_user);
        if (taskInfo.getReceiveName() != null) {
            task_status_op_user.setText(taskInfo.getReceiveName());
        }

        TextView task_status_rev_time = findViewById(R.id.tv_task_rev_time_value);
        if (taskInfo.getTaskReceiveTime() != null) {
            task_status_rev_time.setText(taskInfo.getTaskReceiveTime());
        }

        // Kept in a field so durationHandler can update it on later ticks.
        durationView = findViewById(R.id.tv_task_produce_duration_value);
        // The first value is shown at once, so the field is not blank for the second before the
        // first tick.
        if (taskInfo.getTaskReceiveTime() != null) {
            receiveTime = taskInfo.getTaskReceiveTime();
            String duration = TimeFormatter.formatTimeBetween(taskInfo.getTaskReceiveTime(),
                TimeFormatter.currentDateTime());
            durationView.setText(duration);
        }

        // The timer starts even without a receive time, in which case the handler ignores every
        // tick. Its two arguments are not read inside startTimer.
        startTimer(receiveTime, durationView);
        TextView passButton = findViewById(R.id.tv_task_set_to_finish);
        if (taskInfo != null && taskInfo.getStepName() != null && taskInfo.getPartName() != null) {
            String taskName = String.format("%s-%s", taskInfo.getPartName(),
                taskInfo.getStepName());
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

        // The button found by tv_task_will_get reports code 2.
        willFinishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(2);
            }
        });

        //直接通过
        passButton.setOnClickListener(new OnClickListener() {
            // Reports code 3.
            @Override
            public void onClick(View v) {
                onButtonClick(3);
            }
        });
    }

    /**
     * The first tick comes one second after the call and then one every second at a fixed rate.
     * Each call creates a new executor and overwrites the field; onCreate calls it once.
     */
    private void startTimer(@NonNull String receiveTime, @NonNull TextView durationView) {
        scheduledThreadPool = Executors.newScheduledThreadPool(1);
        TickTask tickTask = new TickTask("job", durationHandler);
        scheduledThreadPool.scheduleAtFixedRate(tickTask, 1, 1, TimeUnit.SECONDS);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getMaxWidth() {
        return DensityUtils.dpToPx(context, 327);
    }

    /**
     * 取消弹窗
     */
    @Override
    public void dismiss() {
        // The executor is shut down before the handler is emptied, so no new tick can be queued
        // after the pending messages are removed. Both fields are then set to null, so a second
        // dismiss only reaches super.dismiss.
        super.dismiss();
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdownNow();
            scheduledThreadPool = null;
        }
        if (durationHandler != null) {
            durationHandler.removeCallbacksAndMessages(null);
            durationHandler = null;
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        bindViews();
    }

    /**
     * Static, so it holds only the Handler it is given and not the popup; each run sends an empty
     * message with what = 0, which the handler does not inspect.
     */
    public static class TickTask implements Runnable {
        private String jobName = "";

        private Handler handler;

        public TickTask(String s, @NonNull Handler handler) {
            jobName = s;
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }
}
