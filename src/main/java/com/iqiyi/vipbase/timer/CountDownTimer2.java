/*
 * Countdown driven by Handler messages: start fixes a deadline on the monotonic elapsedRealtime
 * clock and posts an immediate tick, and each tick reports the time left to onTick, then schedules
 * the next tick one interval after the last one began. When less than one interval is left, the
 * next tick lands exactly on the deadline and triggers onFinish. The handler binds to the looper
 * of the thread that constructs the timer, so that thread needs a Looper, and callbacks run on it.
 */
package com.iqiyi.vipbase.timer;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer2
{
    private static final int MSG_TICK = 1;

    private final long millisInFuture;
    private final long countDownInterval;

    private boolean cancelled = false;

    private long stopTimeInMillis;

    public CountDownTimer2(long millisInFuture, long countDownInterval)
    {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final void cancel()
    {
        // The flag matters when cancel is called from inside onTick, since that tick then skips
        // scheduling the next one.
        handler.removeMessages(MSG_TICK);
        cancelled = true;
    }

    public synchronized final CountDownTimer2 start()
    {
        // A zero or negative duration calls onFinish at once, on the caller's thread, without any
        // tick.
        if (millisInFuture <= 0)
        {
            onFinish();
            return this;
        }

        stopTimeInMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        // Reset after posting is fine because the tick is only handled later on the looper, so an
        // earlier cancel cannot stop a restart.
        cancelled = false;
        return this;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer2.this) {
                final long millisLeft = stopTimeInMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    if (cancelled) {
                        return;
                    }

                    // Example: interval 1000 and 300 ms left, so the next tick comes in 300 ms,
                    // finds nothing left and calls onFinish.
                    if (millisLeft < countDownInterval) {
                        sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                    } else {
                        // Example: interval 1000 and onTick took 2500 ms gives -1500, then -500,
                        // then 500, so two ticks are dropped and the next comes in 500 ms, keeping
                        // the schedule on the interval grid.
                        long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();
                        // skip ticks that onTick took too long to handle
                        while (delay < 0) delay += countDownInterval;
                        sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                    }
                }
            }
        }
    };

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
