/*
 * Base for data sources that reach one provider table by URI. The constructor registers the
 * provider authority and builds uri from the subclass's getTableName. The static cursor readers
 * turn a SQL NULL, or an IllegalStateException from the cursor, into a default value. handleError
 * spends a failure budget and clears enabled once the budget is used up. stop does nothing here
 * and is left for subclasses to override.
 */
package org.velreren.android.pingback.internal.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.util.BizExceptionReporter;
import org.velreren.android.pingback.internal.util.ErrorLog;

public abstract class BaseDataSource {
    private static final String LOG_TAG = "PingbackManager.DataSource";

    protected Context context;
    protected Uri uri;
    protected boolean enabled = true;
    private int failureCount = 10;//失败次数达到，则停止提交

    public BaseDataSource(Context context) {
        this.context = context;
        PingbackContentProvider.init(context);
        // getTableName is called from this constructor, before subclass fields are assigned, so an
        // implementation must not depend on its own instance fields.
        uri = Uri.parse("content://" + PingbackContentProvider.authority + "/" + getTableName());
    }

    static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns null both when the column holds SQL NULL and when the read throws
     * IllegalStateException, so callers cannot tell the two apart. The exception goes to both
     * logs.
     */
    @Nullable
    static byte[] getBlob(@NonNull Cursor cursor, int index) {
        try {
            if (!cursor.isNull(index)) {
                //noinspection ConstantConditions
                return cursor.getBlob(index);
            }
        } catch (IllegalStateException e) {
            ErrorLog.logError(LOG_TAG, e);
            PingbackLogger.logThrowable(LOG_TAG, e);
        }
        return null;
    }

    /**
     * Same pattern as getBlob: defaultValue comes back on SQL NULL or IllegalStateException, so a
     * stored value equal to defaultValue looks the same as a missing one.
     */
    static int getInt(@NonNull Cursor cursor, int index, int defaultValue) {
        try {
            if (!cursor.isNull(index)) {
                return cursor.getInt(index);
            }
        } catch (IllegalStateException e) {
            ErrorLog.logError(LOG_TAG, e);
            PingbackLogger.logThrowable(LOG_TAG, e);
        }

        return defaultValue;
    }

    static long getLong(@NonNull Cursor cursor, int index, long defaultValue) {
        try {
            if (!cursor.isNull(index)) {
                return cursor.getLong(index);
            }
        } catch (IllegalStateException e) {
            ErrorLog.logError(LOG_TAG, e);
            PingbackLogger.logThrowable(LOG_TAG, e);
        }

        return defaultValue;
    }

    @Nullable
    static String getString(@NonNull Cursor cursor, int index, String defaultValue) {
        try {
            if (!cursor.isNull(index)) {
                return cursor.getString(index);
            }
        } catch (IllegalStateException e) {
            ErrorLog.logError(LOG_TAG, e);
            PingbackLogger.logThrowable(LOG_TAG, e);
        }
        return defaultValue;
    }

    protected void handleError(Throwable error, String action, Object data) {
        PingbackLogger.logThrowable(LOG_TAG, error);
        // Trace from the starting count of 10: each of the first ten errors decrements and
        // reports, leaving 0, and the next IllegalArgumentException sets enabled to false without
        // reporting. Any other error type always decrements and reports, so it drains the same
        // budget and can push the count below zero.
        if (error instanceof IllegalArgumentException && failureCount <= 0) {
            enabled = false;
        } else {
            failureCount--;
            BizExceptionReporter.reportThrowable(action, String.valueOf(data), error, true);
        }
    }

    protected abstract String getTableName();

    public void stop() {

    }
}
