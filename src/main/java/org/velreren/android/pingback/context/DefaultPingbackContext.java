/*
 * Fallback PingbackContext singleton, used when no real context has been given. getDfp, getMode,
 * getParamKeyPhone, getQiyiId, getQyIdV2 and getUid each log an error and return an empty string.
 * A business exception report is sent once to mark that the default is in use. Device values, p1
 * and the platform id come from AbstractPingbackContext.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.util.BizExceptionReporter;
import org.velreren.android.pingback.internal.util.ErrorLog;

/**
 * Default PingbackContext.
 * <p>
 */
public final class DefaultPingbackContext extends AbstractPingbackContext {

    private static final PingbackContext INSTANCE = new DefaultPingbackContext();

    /**
     * Shared by reportUninitialized and getContext. Once either of them has reported, neither
     * reports again.
     */
    private boolean defaultWarned = false;

    private DefaultPingbackContext() {
        // Default PingbackContext with static part
    }

    public static PingbackContext getInstance() {
        return INSTANCE;
    }

    /**
     * The error is logged on every call, but the business report is sent only the first time.
     */
    private String reportUninitialized() {
        ErrorLog.logError("PingbackManager",
                new IllegalArgumentException("PingbackContext is NOT SET!"));
        if (!defaultWarned) {
            BizExceptionReporter.reportMessage("PM_PingbackContext_Uninitialized",
                    "Default PingbackContext is used.", 100);
            defaultWarned = true;
        }
        return "";
    }

    @Override
    public Context getContext() {
        // The report is skipped while debug logging is on, and no error is logged here, so reading
        // the context alone does not count as a failure.
        if (!PingbackLogger.isDebug() && !defaultWarned) {
            BizExceptionReporter.reportMessage("PM_PingbackContext_Uninitialized",
                    "Default PingbackContext is used.", 100);
            defaultWarned = true;
        }
        return AppContextHolder.getAppContext();
    }

    @Override
    public String getDfp() {
        return reportUninitialized();
    }

    @Override
    public String getMode() {
        return reportUninitialized();
    }

    @NonNull
    @Override
    public String getParamKeyPhone() {
        return reportUninitialized();
    }

    @Override
    public String getQiyiId() {
        return reportUninitialized();
    }

    @Override
    public String getQyIdV2() {
        return reportUninitialized();
    }

    @Override
    public String getUid() {
        return reportUninitialized();
    }
}
