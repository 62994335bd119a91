/*
 * Holds one process-wide job executor set through setJobExecutor. execute hands callbacks to it,
 * but before an executor is set, callbacks are dropped without error, and isInitialized lets
 * callers detect that state.
 */
package org.velreren.basecore.job;

public final class BaseLibJobHolder {
    private static volatile IBaseLibJobExecutor jobExecutor = null;

    private BaseLibJobHolder() {

    }

    public static void execute(IBaseLibJobCallback jobCallback) {
        if (jobExecutor != null) {
            jobExecutor.execute(jobCallback);
        }
    }

    public static void setJobExecutor(IBaseLibJobExecutor jobExecutor) {
        BaseLibJobHolder.jobExecutor = jobExecutor;
    }

    public static boolean isInitialized() {
        return jobExecutor != null;
    }
}
