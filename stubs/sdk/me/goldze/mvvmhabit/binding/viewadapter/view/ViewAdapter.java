/* Stand-in for MVVMHabit's view binding adapter (me.goldze.mvvmhabit, JitPack only; not served by Maven Central): only the member the generated bindings call. */
package me.goldze.mvvmhabit.binding.viewadapter.view;

import android.os.SystemClock;
import android.view.View;

import me.goldze.mvvmhabit.binding.command.BindingCommand;

public class ViewAdapter {
    /** taps closer together than this are one tap when isThrottleFirst */
    public static final int CLICK_INTERVAL = 1000;

    /** a tap on the view executes the command; with isThrottleFirst, taps within CLICK_INTERVAL ms of the last one that ran are dropped */
    public static void onClickCommand(View view, BindingCommand clickCommand, boolean isThrottleFirst) {
        long[] last = {-CLICK_INTERVAL};
        view.setOnClickListener(v -> {
            long now = SystemClock.elapsedRealtime();
            if (clickCommand == null || (isThrottleFirst && now - last[0] < CLICK_INTERVAL)) {
                return;
            }
            last[0] = now;
            clickCommand.execute();
        });
    }
}
