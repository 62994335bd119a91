package org.velreren.android.pingback.internal.tracker;

import android.content.Context;

import androidx.annotation.Nullable;

import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.schema.PingbackSchema;

/**
 * A manager's pingback schema, read from the app's asset "pingback_schema.json" when it ships
 * one. flush() drops what was read, so the next pingback reads it again.
 */
public class PingbackTrackerCore {
    private static final String TAG = "PingbackManager.Tracker";
    private static volatile boolean debug;
    private static volatile boolean sidCacheEnabled = true;
    private final ParameterDelegate delegate;
    private PingbackSchema schema;
    private boolean loaded;

    public PingbackTrackerCore(ParameterDelegate delegate) {
        this.delegate = delegate;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static void setDebugEnabled(boolean value) {
        debug = value;
    }

    /** Whether the read schema is kept between pingbacks. */
    public static void setSidCacheEnabled(boolean value) {
        sidCacheEnabled = value;
    }

    @Nullable
    public synchronized PingbackSchema getSchema() {
        if (!loaded || !sidCacheEnabled) {
            Context context = delegate.getContext();
            schema = context == null ? null : PingbackSchema.load(context);
            loaded = true;
            if (debug) {
                PingbackLogger.debug(TAG, "schema ", schema == null ? "none" : schema.getVersion());
            }
        }
        return schema;
    }

    public synchronized void flush() {
        loaded = false;
        schema = null;
    }
}
