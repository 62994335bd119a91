/*
 * Keeps one process-wide set of shared pingback objects, created lazily by the first getInstance
 * call: a ScheduleManager, the CompositePingbackMonitor instance and two data source slots.
 * Building the instance also builds the ScheduleManager, which starts its background handler
 * thread. Both data sources stay null until setDataSource and setFallbackDataSource are called.
 * init sends the stored QoS report at most once per process.
 */
package org.velreren.android.pingback;

import androidx.annotation.Nullable;

import org.velreren.android.pingback.internal.CompositePingbackMonitor;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.qos.QosMonitor;

/**
 * PingbackManager for PingbackManagerImpl to hold the data / schedule managers in a single instance.
 * <p>
 */
public class PingbackManager3 {
    private static volatile PingbackManager3 instance;

    private static boolean initialized;

    private ScheduleManager scheduleManager = new ScheduleManager();
    private CompositePingbackMonitor globalParameters = CompositePingbackMonitor.getInstance();

    private PingbackDataSource dataSource = null;
    private PingbackDataSource fallbackDataSource = null;

    private PingbackManager3() {
    }

    public static PingbackManager3 getInstance() {
        // Double-checked locking. The volatile field lets threads that skip the lock see a fully
        // built instance, and the second null check inside the lock stops two racing callers from
        // each creating one.
        if (instance == null) {
            synchronized (PingbackManager3.class) {
                if (instance == null) {
                    instance = new PingbackManager3();
                }
            }
        }
        return instance;
    }

    // ********** Data sources ***********

    public PingbackDataSource getFallbackDataSource() {
        return fallbackDataSource;
    }

    @Nullable
    public PingbackDataSource getDataSource() {
        return dataSource;
    }

    // ********** Managers ***********

    public CompositePingbackMonitor getGlobalParameters() {
        return globalParameters;
    }

    public ScheduleManager getScheduleManager() {
        return scheduleManager;
    }

    /**
     * Initialize items to assist QOS reporting, once.
     */
    synchronized void init() {
        // The flag is static and is read only under this method's lock, so every call after the
        // first does nothing and reportStoredQos runs once.
        if (!initialized) {
            QosMonitor.getInstance().reportStoredQos();
            initialized = true;
        }
    }

    public void setFallbackDataSource(PingbackDataSource fallback) {
        fallbackDataSource = fallback;
    }

    public void setDataSource(PingbackDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
