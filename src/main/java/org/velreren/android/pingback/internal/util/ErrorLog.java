/*
 * Forwards an error message and throwable straight to PingbackLogger.logError.
 */
package org.velreren.android.pingback.internal.util;

import org.velreren.android.pingback.internal.logger.PingbackLogger;

public class ErrorLog {
    public static void logError(String message, Throwable throwable) {
        PingbackLogger.logError(message, throwable);
    }
}
