/*
 * Holds the one static reporter set by initReporter and hands it an IQYThrowable's throwable and
 * biz message. reportSync does this on the calling thread, and reportAsync in a job posted through
 * JobManagerUtils. With no reporter set, both paths drop the report silently.
 */
package org.velreren.android.bizexception;

import androidx.annotation.Keep;

import org.velreren.basecore.jobquequ.JobManagerUtils;

@Keep
public final class QYExceptionReporterProxy {
    private QYExceptionReporterProxy() {
        throw new IllegalStateException("Utility class");
    }

    @Keep
    public static void initReporter(IQYExceptionReporter reporter) {
        sReporter = reporter;
    }

    private static IQYExceptionReporter sReporter;

    static void reportAsync(final IQYThrowable throwable) {
        if (throwable == null) {
            return;
        }
        JobManagerUtils.postWithName(new Runnable() {
            @Override
            public void run() {
                // Read when the job runs, not when it is posted, so whichever reporter is set at
                // run time is used.
                if (sReporter != null) {
                    sReporter.report(throwable.getThrowable(), throwable.getBizMessage());
                }
            }
        }, "QYExceptionReporterProxy");
    }

    static void reportSync(final IQYThrowable throwable) {
        if (sReporter != null && throwable != null) {
            sReporter.report(throwable.getThrowable(), throwable.getBizMessage());
        }
    }
}
