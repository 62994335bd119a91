/*
 * Holds the objects one biz's pingback manager works with: the context, biz key, parameter
 * delegate, tracker, interceptor list, parameter store, main-thread monitor and legacy appender. A
 * null context or delegate is logged to ErrorLog and PingbackLogger rather than thrown, so
 * construction always succeeds. The tracker is created only when a delegate is given, so
 * getTracker returns null otherwise. The interceptor list and parameter store are created in the
 * constructor and never replaced. The setters and addInterceptor return this, so calls can be
 * chained.
 */
package org.velreren.android.pingback;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.velreren.android.pingback.context.GlobalParameterDelegate;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.ParameterPingbackContext;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.interceptor.PingbackMainThreadMonitor;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.tracker.PingbackTrackerCore;
import org.velreren.android.pingback.internal.util.ErrorLog;
import org.velreren.android.pingback.params.GlobalParameters.ParameterStore;
import org.velreren.android.pingback.params.PingbackParameterAppender;

class PingbackEnv {

    private static final String TAG = "PingbackManager.PingbackEnv";

    private ParameterDelegate parameterDelegate;
    private PingbackParameterAppender parameterAppender;

    private ParameterStore paramBuilder;

    private String bizKey;

    private PingbackTrackerCore tracker;

    private Context context;

    private ArrayList<PingbackInterceptor> interceptors;
    private PingbackMainThreadMonitor mainThreadMonitor;

    private PingbackContext pingbackContext;

    /**
     * Both null checks only log, so callers must not assume the context or delegate is non-null.
     */
    PingbackEnv(Context context, String bizKey, ParameterDelegate parameterDelegate) {
        this.context = context;
        this.parameterDelegate = parameterDelegate;
        this.bizKey = bizKey;
        if (context == null) {
            ErrorLog.logError(TAG, new PingbackRuntimeException("NULL context detected!"));
            PingbackLogger.error(TAG, new PingbackRuntimeException("NULL context detected!"));
        }
        if (null == parameterDelegate) {
            ErrorLog.logError(TAG, new PingbackRuntimeException("NULL ParameterDelegate detected!"));
            PingbackLogger.error(TAG, new PingbackRuntimeException("NULL pingbackContext detected!"));
        } else {
            // The tracker is built from the same delegate that getParameterDelegate returns.
            tracker = new PingbackTrackerCore(parameterDelegate);
        }
        interceptors = new ArrayList<>(5);
        paramBuilder = new ParameterStore();
    }

    /**
     * Null is ignored; the same interceptor can be added more than once, since the list does not
     * check for duplicates.
     */
    PingbackEnv addInterceptor(PingbackInterceptor interceptor) {
        if (null != interceptor) {
            interceptors.add(interceptor);
        }
        return this;
    }

    public String getBizKey() {
        return bizKey;
    }

    public Context getContext() {
        return context;
    }

    public ParameterStore getParamBuilder() {
        return paramBuilder;
    }

    /**
     * Get all the interceptors
     */
    @NonNull
    ArrayList<PingbackInterceptor> getInterceptors() {
        // Returns the live list, so a caller's changes also change this env's interceptors.
        return interceptors;
    }

    public PingbackMainThreadMonitor getMainThreadMonitor() {
        return mainThreadMonitor;
    }

    @Deprecated
    public PingbackParameterAppender getParameterAppender() {
        return parameterAppender;
    }

    public ParameterDelegate getParameterDelegate() {
        return parameterDelegate;
    }

    /**
     * Built once on first call and then cached. A GlobalParameterDelegate hands over its own
     * context; any other delegate is wrapped in a ParameterPingbackContext.
     */
    @Deprecated
    public PingbackContext getPingbackContext() {
        if (null == pingbackContext) {
            pingbackContext = (parameterDelegate instanceof GlobalParameterDelegate)
                    ? ((GlobalParameterDelegate) parameterDelegate).getPingbackContext() :
                    new ParameterPingbackContext(parameterDelegate);
        }
        return pingbackContext;
    }

    public PingbackTrackerCore getTracker() {
        return tracker;
    }

    /**
     * Remove an interceptor
     */
    void removeInterceptor(PingbackInterceptor interceptor) {
        // Removes only the first entry equal to the argument, so an interceptor added twice stays
        // in the list once.
        if (null != interceptor) {
            interceptors.remove(interceptor);
        }
    }

    /**
     * Null is ignored, so an existing monitor cannot be cleared through this setter.
     */
    public PingbackEnv setMainThreadMonitor( PingbackMainThreadMonitor monitor ) {
        if ( null != monitor ) {
            mainThreadMonitor = monitor;
        }
        return this;
    }

    public PingbackEnv setParameterAppender(PingbackParameterAppender parameterAppender) {
        this.parameterAppender = parameterAppender;
        return this;
    }
}
