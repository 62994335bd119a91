/*
 * Stand-in for Cockroach (com.wanjian.cockroach, JitPack only): after install, an exception thrown
 * on the main thread goes to the handler and the main loop runs on; an exception on another thread
 * goes to the handler as uncaught.
 */
package com.wanjian.cockroach;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Cockroach {
    private Cockroach() {
    }

    public static void install(Context context, final ExceptionHandler exceptionHandler) {
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) ->
                exceptionHandler.onUncaughtExceptionHappened(thread, throwable));
        new Handler(Looper.getMainLooper()).post(() -> {
            exceptionHandler.onEnterSafeMode();
            while (true) {
                try {
                    Looper.loop();
                } catch (Throwable e) {
                    exceptionHandler.onBandageExceptionHappened(e);
                }
            }
        });
    }
}
