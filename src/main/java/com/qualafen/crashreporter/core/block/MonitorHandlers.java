/*
 * Holds two background HandlerThreads, one for loop work and one for writing. Each is started when
 * this class is initialized and is never quit here.
 */
package com.qualafen.crashreporter.core.block;

import android.os.Handler;
import android.os.HandlerThread;

final class MonitorHandlers {

    private static HandlerThreadHolder loopHolder = new HandlerThreadHolder("loop");
    private static HandlerThreadHolder writerHolder = new HandlerThreadHolder("writer");
    private MonitorHandlers() {
        throw new InstantiationError("Must not instantiate this class");
    }

    public static Handler getLoopHandler() {
        return loopHolder.getHandler();
    }

    public static Handler getWriterHandler() {
        return writerHolder.getHandler();
    }

    private static class HandlerThreadHolder {
        private Handler handler = null;
        public HandlerThreadHolder(String suffix) {
            // The thread must be started before getLooper, which returns its looper once it is
            // running. Each getter then returns the same handler.
            final HandlerThread handlerThread = new HandlerThread("QYApm-" + suffix);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        public Handler getHandler(){
            return handler;
        }
    }
}
