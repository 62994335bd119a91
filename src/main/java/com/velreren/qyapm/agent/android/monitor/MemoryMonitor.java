/*
 * Wires the xLeak memory-monitoring library into the agent as a lazily created singleton. start()
 * runs setupListener once, which initialises xLeak with the app context, debug flag and version,
 * and registers a trigger callback; it then starts xLeak on every call. When xLeak reports an
 * anomaly with a non-null summary, the callback logs it and, for the four leak and OOM types,
 * queues a MemoryRecord with the process name on TaskQueue. TaskQueue later passes it to the
 * collector dispatcher on its own background thread.
 */
package com.velreren.qyapm.agent.android.monitor;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import xleak.lib.common.MemoryInfo;
import xleak.lib.common.Utils;
import xleak.lib.listener.MonitorTriggerListener;
import xleak.lib.monitor.Monitor;
import xleak.lib.xLeak;

/**
 * 内存监控器
 * 当在运行过程中监测到内存使用"异常"时，内存监测器会对内存数据进行快照并记录
 */
public class MemoryMonitor {

    /**
     * 是否已经初始化
     */
    private boolean initialized = false;

    /**
     * 获取内存监测实例
     *
     * @return memory monitor
     */
    public static MemoryMonitor getInstance() {
        // The holder class is only initialised on the first call here, and the JVM's class
        // initialisation makes that creation happen once across threads.
        return InstanceHolder.instance;
    }

    /**
     * 初始化回调函数
     */
    public void setupListener() {

        // 初始化
        xLeak.init(QyApm.getContext());

        // 设置调试开关
        xLeak.setDebug(QyApm.isDebugMode());

        // 设置app版本号
        xLeak.setAppVersion(QyApm.getAppVersionName());

        // The listener is registered only after init, debug and version are set, so every trigger
        // happens with those values in place.
        xLeak.setMonitorTriggerListener(new MonitorTriggerListener() {
            /**
             * 内存监测监测到内存异常，以回调方式触发
             *
             * @param type        检测类型
             * @param summary     异常信息
             * @param memoryInfo  内存使用信息
             */
            @Override
            public void onTrigger(Monitor.Type type, Object summary, MemoryInfo memoryInfo) {
                // A null summary ends the callback at once, so not even the memory usage line at
                // the bottom is logged.
                if (summary == null) {
                    return;
                }
                // The process name goes into each record so reports from different processes of
                // the same app can be told apart.
                String proc = Utils.getProcessName();
                // The four handled cases differ only in their log banner; each logs the summary
                // and queues an identical MemoryRecord.
                switch (type) {
                    case NATIVE_MEMLEAKS:
                        Logger2.log("[mem_monitor]: ======================================= dump native (leaks) =======================================");
                        Logger2.log("[mem_monitor]: " + summary.toString());
                        TaskQueue.getInstance();
                        // enqueue adds the record to TaskQueue's static queue and starts its
                        // periodic drain if none is scheduled.
                        TaskQueue.enqueue(new MemoryRecord(proc, type, summary.toString(), memoryInfo));
                        break;

                    case NATIVE_FDLEAKS:
                        Logger2.log("[mem_monitor]: ======================================= dump native fd (leaks) =======================================");
                        Logger2.log("[mem_monitor]: " + summary.toString());
                        TaskQueue.getInstance();
                        TaskQueue.enqueue(new MemoryRecord(proc, type, summary.toString(), memoryInfo));
                        break;

                    case NATIVE_OOM:
                        Logger2.log("[mem_monitor]: ======================================= dump native (oom) =======================================");
                        Logger2.log("[mem_monitor]: " + summary.toString());
                        TaskQueue.getInstance();
                        TaskQueue.enqueue(new MemoryRecord(proc, type, summary.toString(), memoryInfo));
                        break;

                    case RUNTIME_OOM:
                        Logger2.log("[mem_monitor]: ======================================= dump runtime (...) =======================================");
                        Logger2.log("[mem_monitor]: " + summary.toString());
                        TaskQueue.getInstance();
                        TaskQueue.enqueue(new MemoryRecord(proc, type, summary.toString(), memoryInfo));
                        break;

                    // Any other type falls through to the usage line below without queuing a
                    // record.
                    default:
                    }

                // The native heap size is divided by 1024 twice to give MB, truncating: 3,500,000
                // bytes logs as 3 MB.
                Logger2.log("[mem_monitor]: "
                        + String.format("totalUsageRate: %d%%, runtimeHeapUsageRate: %d%%, nativeHeapAllocatedSize: %d MB",
                                memoryInfo.totalUsageRate,
                                memoryInfo.runtimeHeapUsageRate,
                                memoryInfo.nativeHeapAllocatedSize / 1024 / 1024));
                }
            });
    }

    /**
     * 启动内存监控
     */
    public void start() {
        // 初始化监听器
        if (!initialized) {
            // The flag is set before setupListener, so later start() calls skip re-initialisation
            // but still call xLeak.start().
            initialized = true;
            setupListener();
        }
        xLeak.start();
    }
    
    /**
     * Synchronized on this monitor instance; the answer comes straight from xLeak.
     */
    public synchronized boolean isHooked() {
        return xLeak.isHooked();
    }

    private static class InstanceHolder {
        private static final MemoryMonitor instance = new MemoryMonitor();
    }
}
