/*
 * Passes each monitor callback to a fixed list of built-in monitors, created once by
 * PingbackMonitorFactory, and then to an optional custom monitor. The built-in monitors are called
 * in list order, each inside its own try, so an exception from one is logged and reported and the
 * others still run. The custom monitor is called last and outside any try, so its exceptions reach
 * the caller. getInstance returns one shared object, while the monitor list and the custom monitor
 * are static, and start runs the chain only once until reset clears the flag.
 */
package org.velreren.android.pingback.internal;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.monitor.IPingbackMonitor;
import org.velreren.android.pingback.internal.monitor.PingbackMonitorFactory;
import org.velreren.android.pingback.internal.util.BizExceptionReporter;
import org.velreren.android.pingback.internal.util.ErrorLog;

/**
 * Pingback Manager 对外发布的默认监听器。
 */
public class CompositePingbackMonitor implements IPingbackMonitor {
    static private final String monitorTag = PingbackDefaults.logTagPrefix + "PingbackMonitor";
    static private final String monitorErrorPrefix = "PM_Monitor_exception_";

    private static IPingbackMonitor customMonitor;
    /**
     * Wrapped as unmodifiable, so the monitor set cannot change through this reference after the
     * class loads.
     */
    private final static List<IPingbackMonitor> monitors
            = Collections.unmodifiableList(PingbackMonitorFactory.createMonitors(1));
    /**
     * Read once at class load and used as the bound of every dispatch loop.
     */
    private final static int monitorCount = monitors.size();

    /**
     * volatile makes the double-checked locking in getInstance work; without it, another thread
     * could see a reference to an object that is not fully constructed.
     */
    private static volatile CompositePingbackMonitor instance;

    /**
     * An instance field that only start and reset change; it makes repeated start calls do
     * nothing.
     */
    private boolean started = false;

    public static CompositePingbackMonitor getInstance() {
        if (instance == null) {
            synchronized (CompositePingbackMonitor.class) {
                if (instance == null) {
                    instance = new CompositePingbackMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Each failure is recorded three ways: an error-log entry wrapped in PingbackRuntimeException,
     * logger output, and a business report keyed by "PM_Monitor_exception_" followed by the
     * monitor's getName().
     */
    private void reportMonitorError(IPingbackMonitor monitor, Exception e) {
        ErrorLog.logError(monitorTag, new PingbackRuntimeException(e));
        PingbackLogger.error(monitorTag, e);
        BizExceptionReporter.reportThrowable(monitorErrorPrefix + monitor.getName(),
                "", e, true);
    }

    @Override
    public void beforeSend(List<Pingback> packets) {
        for (int i = 0; i < monitorCount; ++i) {
            IPingbackMonitor monitor = monitors.get(i);
            try {
                monitor.beforeSend(packets);
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }

        // No try here, so an exception from the custom monitor goes to the caller after all
        // built-in monitors have already run.
        if (customMonitor != null) {
            customMonitor.beforeSend(packets);
        }
    }

    /**
     * The monitor is stored only when logging is enabled and the argument is non-null; otherwise
     * the call is ignored and any earlier custom monitor stays in place, so passing null never
     * removes it.
     */
    public void setCustomMonitor(IPingbackMonitor monitor) {
        if (PingbackLogger.isEnabled() && monitor != null) {
            customMonitor = monitor;
        }
    }

    @Override
    public void onAdd(@Nullable Pingback pb) {
        for (int i = 0; i < monitorCount; ++i) {
            IPingbackMonitor monitor = monitors.get(i);
            try {
                monitor.onAdd(pb);
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }

        if (customMonitor != null) {
            customMonitor.onAdd(pb);
        }
    }

    @Override
    public void onDiscard(Pingback p, int code) {
        for (int i = 0; i < monitorCount; ++i) {
            IPingbackMonitor monitor = monitors.get(i);
            try {
                monitor.onDiscard(p, code);
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }

        if (customMonitor != null) {
            customMonitor.onDiscard(p, code);
        }
    }

    @Override
    public void onFailure(List<Pingback> pingbacks) {
        for (int i = 0; i < monitorCount; ++i) {
            IPingbackMonitor monitor = monitors.get(i);
            try {
                monitor.onFailure(pingbacks);
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }

        if (customMonitor != null) {
            customMonitor.onFailure(pingbacks);
        }
    }

    @Override
    public void onHandlePingback(@Nullable Pingback pb, int errorCode) {
        for (int i = 0; i < monitorCount; ++i) {
            IPingbackMonitor monitor = monitors.get(i);
            try {
                monitor.onHandlePingback(pb, errorCode);
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }

        if (customMonitor != null) {
            customMonitor.onHandlePingback(pb, errorCode);
        }
    }

    @Override
    public void onRetry(Pingback pb, int retryTimes) {
        for (int i = 0; i < monitorCount; ++i) {
            IPingbackMonitor monitor = monitors.get(i);
            try {
                monitor.onRetry(pb, retryTimes);
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }

        if (customMonitor != null) {
            customMonitor.onRetry(pb, retryTimes);
        }
    }

    @Override
    public void onSuccess(List<Pingback> pingbackItems) {
        for (int i = 0; i < monitorCount; ++i) {
            IPingbackMonitor monitor = monitors.get(i);
            try {
                monitor.onSuccess(pingbackItems);
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }

        if (customMonitor != null) {
            customMonitor.onSuccess(pingbackItems);
        }
    }

    @Override
    public void reset() {
        // Cleared before the monitors are reset, so the next start runs the whole chain again.
        started = false;
        for (int i = 0; i < monitorCount; ++i) {
            IPingbackMonitor monitor = monitors.get(i);
            try {
                monitor.reset();
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }

        if (customMonitor != null) {
            customMonitor.reset();
        }
    }

    @Override
    public void start() {
        // A second start is a no-op. The flag is set before any monitor starts, so a monitor that
        // throws is not started again by a later call unless reset runs first.
        if (started) {
            return;
        }

        started = true;
        for (int i = 0; i < monitorCount; ++i) {
            IPingbackMonitor monitor = monitors.get(i);
            try {
                monitor.start();
            } catch (Exception e) {
                reportMonitorError(monitor, e);
            }
        }

        if (customMonitor != null) {
            customMonitor.start();
        }
    }

    @Override
    public String getName() {
        return "MainPingbackMonitor";
    }
}
