package com.iqiyi.cable;

import com.iqiyi.cable.util.CableLog;
import com.iqiyi.cable.util.ThreadUtils2;

/**
 * Cable's settings. The app hands a subclass to {@link CableApi#init} and overrides what it needs;
 * the module fetcher and callback swap are set separately.
 */
public class CableInitializer {
    private static final int DEFAULT_BLOB_THRESHOLD = 200 * 1024;

    public static boolean sInitialized = false;
    private static CableInitializer instance;
    private static IModuleFetcher moduleFetcher;
    private static ICallbackSwap callbackSwap;

    /**
     * null keeps the current settings, so a default init does not replace the app's initializer.
     */
    static synchronized void setInitializer(CableInitializer initializer) {
        if (initializer != null) {
            instance = initializer;
            sInitialized = true;
        }
    }

    public static synchronized CableInitializer getInstance() {
        if (instance == null) {
            instance = new CableInitializer();
        }
        return instance;
    }

    public static void setModuleFetcher(IModuleFetcher fetcher) {
        moduleFetcher = fetcher;
    }

    public static IModuleFetcher getModuleFetcher() {
        return moduleFetcher;
    }

    public static void setCallbackSwap(ICallbackSwap swap) {
        callbackSwap = swap;
    }

    public static ICallbackSwap getCallbackSwap() {
        return callbackSwap;
    }

    /**
     * When a call goes through the binder: 0 always, 1 only to processes of this package, 2 only to
     * other packages, 3 never (then only to processes known to be running).
     */
    public int getMode() {
        return 0;
    }

    public ILog getLog() {
        return new CableLog.NoOpLogger();
    }

    public boolean isDebug() {
        return false;
    }

    /**
     * Whether debug logging runs; it follows isDebug.
     */
    public boolean isAliveCheck() {
        return isDebug();
    }

    public IThreadPool getThreadPool() {
        return new ThreadUtils2.DefaultThreadPool();
    }

    /**
     * Whether remote results are delivered on the main thread.
     */
    public boolean isMainThreadCallback() {
        return true;
    }

    /**
     * What a call answers when the remote side gives nothing: zero or false for primitives, null
     * otherwise.
     */
    public Object getDefaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == char.class) {
            return (char) 0;
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        }
        return null;
    }

    /**
     * Whether async calls are sent one-way, without waiting for the remote return value.
     */
    public boolean isOneWay() {
        return false;
    }

    public boolean isRunningProcessCheckEnabled() {
        return true;
    }

    /**
     * Payloads of this many bytes or more travel through shared memory.
     */
    public int getBlobThreshold() {
        return DEFAULT_BLOB_THRESHOLD;
    }

    public interface ILog {
        void d(String tag, String msg);

        void e(String tag, String msg);

        void w(String tag, String msg);
    }

    public interface IThreadPool {
        void execute(Runnable runnable, String taskName);

        /**
         * delay is in milliseconds.
         */
        void schedule(Runnable runnable, String taskName, long delay);
    }

    /**
     * Finds the module object that answers calls for a module name.
     */
    public interface IModuleFetcher {
        Object getModule(String module);
    }

    /**
     * Converts the app's own callback type to ResultCallback2 and back.
     */
    public interface ICallbackSwap {
        ResultCallback2 swap(Object callback);

        Object swapBack(ResultCallback2 callback);
    }
}
