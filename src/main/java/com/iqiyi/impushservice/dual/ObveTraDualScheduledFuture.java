/*
 * Holds the timer of one confirm task together with a state machine that sets its retry period
 * from the message's age. updateState is called on every run with the current time. It moves the
 * state forward by age thresholds, from INIT through OVER_THIRTY_MINUTES and OVER_TWO_HOURS to
 * END, and records whether the state moved in that call. Callers read getState().period() to
 * schedule the task and isChanged() to decide whether to reschedule it.
 */
package com.iqiyi.impushservice.dual;

import android.os.Process;

import com.iqiyi.commom.log.Logger2;

import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务 ScheduledFuture 持有类
 */
public class ObveTraDualScheduledFuture {

    private final static String TAG = "ObveTraDualScheduledFuture";

    private ScheduledFuture<?> future = null;
    private ScheduledState state = null;
    /**
     * Reset on each updateState, so it describes only the latest call.
     */
    private boolean changed = false; // 对比上一次状态是否发生变化
    private long createTime;
    private long lastPushTime;

    public ObveTraDualScheduledFuture(long createTime) {
        this.createTime = createTime;
        this.state = ScheduledState.INIT;
    }

    private void setState(ScheduledState state) {
        if (!this.state.equals(state)) {
            this.changed = true;
            this.state = state;
        }
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public ScheduledState getState() {
        return state;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * 定义定时任务执行周期转化条件
     */
    public void updateState(long currentTime) {
        // 时间处理逻辑在这里进行
        this.lastPushTime = currentTime;
        // Age in milliseconds since createTime. setFuture must have been called before this
        // method, because the log line reads the future.
        long overTime = currentTime - createTime;
        Logger2.logIfEnabled(TAG, "pushMesssage: " + this.future.toString()
                + ", overtime: " + TimeUnit.MILLISECONDS.toMinutes(overTime) + "minutes, in thread:" + Process.myTid());
        this.changed = false;
        // Ages are checked from longest to shortest so that exactly one state is chosen: 150
        // minutes gives OVER_TWO_HOURS, 45 minutes gives OVER_THIRTY_MINUTES, and under 30 minutes
        // the state stays as it was.
        if (TimeUnit.MILLISECONDS.toDays(overTime) >= 1) {
            // 超过 24 小时，结束
            setState(ScheduledState.END);
        } else {
            if (TimeUnit.MILLISECONDS.toMinutes(overTime) >= 120) {
                setState(ScheduledState.OVER_TWO_HOURS);
            } else if (TimeUnit.MILLISECONDS.toMinutes(overTime) >= 30) {
                setState(ScheduledState.OVER_THIRTY_MINUTES);
            }
        }
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    /**
     * 定时任务周期枚举
     */
    public enum ScheduledState implements ScheduledPeriod {
        INIT {
            @Override
            public int period() {
                // nextInt(10) yields 0 to 9, and %8 folds 8 and 9 back to 0 and 1, so the result
                // is 3 to 10 minutes, with 3 and 4 twice as likely as the others. For example, a
                // draw of 9 gives 1 + 3 = 4. A new value is drawn on every call.
                return new Random().nextInt(10)%8 + 3;// TTL 3~10分钟
            }
        },
        OVER_THIRTY_MINUTES {
            @Override
            public int period() {
                return 10;// TTL 10分钟
            }
        },
        OVER_TWO_HOURS {
            @Override
            public int period() {
                return 60;// TTL 60分钟
            }
        },
        END {
            @Override
            public int period() {
                // This value is not used for scheduling, because the task finishes as soon as END
                // is reached.
                return -1;// TTL -1分钟
            }
        }
    }

    /**
     * 定时任务周期接口
     */
    public interface ScheduledPeriod {
        int period();
    }

}
