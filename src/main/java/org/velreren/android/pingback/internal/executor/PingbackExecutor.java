/*
 * Static entry point that hands work to the executors held by PingbackExecutors: main, default or
 * high priority, database, serial and sender. Every pingback save goes to the database executor
 * wrapped in a PingbackTask, whose pingbacks field the task body reads; the two plain save
 * variants recycle each pingback after the write, while the callback variant leaves them alone.
 * sendPingbacks runs on the sender executor, notifies the composite monitor, may drop a repeated
 * filtered pingback, then hands the list to PingbackRequestFactory. Sweeping and the executor
 * provider are passed straight to PingbackExecutors.
 */
package org.velreren.android.pingback.internal.executor;

import androidx.annotation.RestrictTo;

import java.util.List;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.PingbackRecordUtil;
import org.velreren.android.pingback.executor.ExecutorProvider;
import org.velreren.android.pingback.internal.CompositePingbackMonitor;
import org.velreren.android.pingback.internal.db.DbSaveOrUpdateCallback;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.sender.PingbackRequestFactory;
import org.velreren.android.pingback.internal.sender.SenderCallback;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PingbackExecutor {
    private static final String LOG_TAG = "PingbackManager.PingbackExecutorUtil";

    private PingbackExecutor() {
    }

    /**
     * Execute by main executor.
     */
    public static void execute(Runnable runnable) {
        PingbackExecutors.getMainExecutor().execute(runnable);
    }

    public static void executeDefault(Runnable runnable) {
        execute(runnable, false);
    }

    /**
     * Picks one of two pools by priority; executeDefault is the false case.
     */
    public static void execute(Runnable runnable, boolean highPriority) {
        if (highPriority) {
            PingbackExecutors.getHighPriorityExecutor().execute(runnable);
        } else {
            PingbackExecutors.getDefaultExecutor().execute(runnable);
        }
    }

    /**
     * Runs on the database thread, in order with saves and deletes.
     */
    public static void executeDbTask(Runnable runnable) {
        PingbackExecutors.getDatabaseExecutor().execute(runnable);
    }

    public static void executeSerial(Runnable runnable) {
        PingbackExecutors.getSerialExecutor().execute(runnable);
    }

    /**
     * Execute by database executor.
     */
    public static void saveOrUpdate(final Pingback pingback, final PingbackDataSource dataSource) {
        // Null inputs are dropped silently, and nothing is queued.
        if (dataSource == null || pingback == null) {
            return;
        }
        PingbackExecutors.getDatabaseExecutor().execute(new PingbackTask(pingback) {
            @Override
            public void run() {
                int count = dataSource.saveOrUpdateAll(pingbacks);
                // Each pingback is recycled once the write returns, whether or not it was saved,
                // so callers must not use the objects after handing them here.
                for (Pingback p : pingbacks) {
                    p.recycle();
                }
                PingbackLogger.debug(LOG_TAG, "[databaseExecutor] Saved pingback count ", String.valueOf(count));
            }
        });
    }

    public static void saveOrUpdateAll(final List<Pingback> pingbacks, final PingbackDataSource dataSource) {
        if (dataSource == null || pingbacks == null || pingbacks.isEmpty()) {
            return;
        }

        PingbackExecutors.getDatabaseExecutor().execute(new PingbackTask(pingbacks) {
            @Override
            public void run() {
                int count = dataSource.saveOrUpdateAll(pingbacks);
                for (Pingback pingback : pingbacks) {
                    pingback.recycle();
                }
                PingbackLogger.debug(LOG_TAG, "[databaseExecutor] Saved pingback count ", String.valueOf(count));
            }
        });
    }

    public static void saveOrUpdateAllWithCallback(final List<Pingback> pingbackList, final
    PingbackDataSource dataSource,
            final DbSaveOrUpdateCallback callback) {
        // Here the failure callback fires at once on the calling thread and may receive a null
        // list; otherwise both callbacks run on the database executor.
        if (dataSource == null || pingbackList == null || pingbackList.isEmpty()) {
            if (callback != null) {
                callback.onFailure(pingbackList, "null datasource or null pingbacks");
            }
            return;
        }

        PingbackExecutors.getDatabaseExecutor().execute(new PingbackTask(pingbackList) {
            @Override
            public void run() {
                int count = dataSource.saveOrUpdateAll(pingbacks);
                // A count of zero, as when no row was written, is reported as failure; these
                // pingbacks are not recycled here.
                if (count <= 0) {
                    if (callback != null) {
                        callback.onFailure(pingbackList, "save failed");
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(pingbackList);
                    }
                }
                PingbackLogger.debug(LOG_TAG, "[databaseExecutor] Saved pingback count ", String.valueOf(count));
            }
        });
    }


    /**
     * Execute by sender executor.
     */

    public static void sendPingbacks(final List<Pingback> pingbacks,final SenderCallback callback){
        if (pingbacks == null || pingbacks.isEmpty()) {
            return;
        }
        PingbackExecutors.getSenderExecutor().execute(new PingbackTask(pingbacks) {
            @Override
            public void run() {
                // The monitor sees the batch before the duplicate check below, so it is told about
                // pingbacks that may then be skipped.
                CompositePingbackMonitor.getInstance().beforeSend(pingbacks);

                int count = pingbacks.size();
                long now = System.currentTimeMillis();
                if(PingbackLogger.isDebug()) {
                    PingbackLogger.debug(LOG_TAG, "[senderExecutor][", now, "] Start sending pingbacks count: ", count);
                }
                // A single filtered pingback is sent only once; already recorded ones are skipped.
                if(count == 1
                        && PingbackManager.peekInstance()!= null
                        &&PingbackManager.peekInstance().getActiveSet() != null
                        &&PingbackRecordUtil.isFiltered(pingbacks.get(0))){
                    // A repeat returns without calling send, so the callback is never invoked for
                    // it.
                    if(PingbackRecordUtil.containsRecord(PingbackManager.peekInstance().getActiveSet(),pingbacks.get(0))){
                        return;
                    }else{
                        // The record is added before sending, so a later copy in the same active
                        // set is skipped whatever the outcome of this send.
                        PingbackRecordUtil.addRecord(PingbackManager.peekInstance().getActiveSet() ,pingbacks.get(0));
                    }
                }
                PingbackRequestFactory.send(pingbacks, callback);
                if(PingbackLogger.isDebug()) {
                    PingbackLogger.debug(LOG_TAG, "[senderExecutor][", now, "] Done sending pingbacks count: ", count);
                }
            }
        });
    }

    public static void sweepSqlite(final PingbackDataSource source){
        PingbackExecutors.sweepSqlite(source);
    }

    public static void setExecutorProvider(ExecutorProvider provider){
        PingbackExecutors.setExecutorProvider(provider);
    }

    public static void sweepMmkv(final PingbackDataSource source) {
        PingbackExecutors.sweepMmkv(source);
    }
}
