/*
 * Stand-in for the memory-leak library (the maker's own library, not fetched; its native leak,
 * fd and OOM monitors are not rebuilt). start() checks the Java heap and the device memory now and
 * every 30 seconds: a Java heap used above the runtime OOM threshold (a fraction, e.g. 0.9) is
 * reported to the trigger listener as RUNTIME_OOM, and device memory used above the low-memory
 * threshold to the low-memory listener, each while its switch is on. The native settings are
 * accepted and have no effect. Called members only.
 */
package xleak.lib;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import xleak.lib.common.MemoryInfo;
import xleak.lib.listener.LowMemoryListener;
import xleak.lib.listener.MonitorTriggerListener;
import xleak.lib.monitor.Monitor;

public final class xLeak {
    private static Context context;
    private static MonitorTriggerListener triggerListener;
    private static LowMemoryListener lowMemoryListener;
    private static boolean runtimeOomSwitch;
    private static float runtimeOomThreshold = 0.9f;
    private static boolean lowMemorySwitch;
    private static float lowMemoryThreshold = 0.9f;
    private static ScheduledExecutorService checker;

    private xLeak() {
    }

    public static synchronized void init(Context appContext) {
        context = appContext;
    }

    public static void setDebug(boolean debug) {
    }

    public static void setAppVersion(String version) {
    }

    public static synchronized void setMonitorTriggerListener(MonitorTriggerListener listener) {
        triggerListener = listener;
    }

    public static synchronized void setLowMemoryListener(LowMemoryListener listener) {
        lowMemoryListener = listener;
    }

    public static synchronized void setRuntimeOOMMonitorSwitch(boolean open) {
        runtimeOomSwitch = open;
    }

    public static synchronized void setRuntimeOOMMonitorThreshold(float threshold) {
        runtimeOomThreshold = threshold;
    }

    public static synchronized void setLowMemoryMonitorSwitch(boolean open) {
        lowMemorySwitch = open;
    }

    public static synchronized void setLowMemoryMonitorThreshold(float threshold) {
        lowMemoryThreshold = threshold;
    }

    public static synchronized void start() {
        if (checker == null) {
            checker = Executors.newSingleThreadScheduledExecutor();
            checker.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    check();
                }
            }, 0, 30, TimeUnit.SECONDS);
        }
    }

    /** Whether the native hooks are in place: never in this stand-in. */
    public static boolean isHooked() {
        return false;
    }

    static void check() {
        MonitorTriggerListener trigger;
        LowMemoryListener lowMemory;
        synchronized (xLeak.class) {
            trigger = runtimeOomSwitch ? triggerListener : null;
            lowMemory = lowMemorySwitch ? lowMemoryListener : null;
        }
        MemoryInfo info = MemoryInfo.capture(context);
        if (trigger != null && info.runtimeHeapUsageRate > runtimeOomThreshold * 100) {
            trigger.onTrigger(Monitor.Type.RUNTIME_OOM, "runtime heap " + info.runtimeHeapUsageRate + "% used", info);
        }
        if (lowMemory != null && info.totalUsageRate > lowMemoryThreshold * 100) {
            lowMemory.onLowMemory(info);
        }
    }

    public static void setDelayHook(boolean sync) {
    }

    public static void setRuntimeOOMMonitorSampleRate(String rate) {
    }

    public static void setNativeFdLeaksMonitorDumpJavaStack(boolean show) {
    }

    public static void setNativeFdLeaksMonitorSampleRate(String rate) {
    }

    public static void setNativeFdLeaksMonitorSwitch(boolean open) {
    }

    public static void setNativeFdLeaksMonitorThreshold(int threshold) {
    }

    public static void setNativeMemLeaksMonitorSampleRate(String rate) {
    }

    public static void setNativeMemLeaksMonitorSwitch(boolean open) {
    }

    public static void setNativeOOMMonitorSampleRate(String rate) {
    }

    public static void setNativeOOMMonitorSwitch(boolean open) {
    }

    public static void setNativeOOMMonitorThreshold(float threshold) {
    }
}
