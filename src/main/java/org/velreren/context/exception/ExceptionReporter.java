/*
 * Forwards any throwable to the shared exception logger.
 */
package org.velreren.context.exception;

import org.velreren.basecore.utils.ExceptionUtils;

public class ExceptionReporter {
    public static void report(Throwable t) {
        ExceptionUtils.logThrowable(t);
    }
}
