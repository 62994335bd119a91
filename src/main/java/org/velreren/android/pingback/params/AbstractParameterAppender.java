/*
 * Runs the checks that every common-parameter appender needs before it fills a pingback, then
 * hands off to a subclass hook. The final appendParameter first asks PingbackManager2 to
 * initialize, then needs an application context and the ParameterDelegate of the pingback's
 * manager. If either is missing, it logs and returns false without touching the pingback.
 * Subclasses override appendParameterWithContext, which receives both values non-null and whose
 * return value becomes the result.
 */
package org.velreren.android.pingback.params;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.context.AppContextHolder;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.util.ErrorLog;

/**
 * 基础参数Appender抽象实现，调用方可继承后实现自定义参数逻辑
 */
public abstract class AbstractParameterAppender implements PingbackParameterAppender {

    @Override
    public final boolean appendParameter(@NonNull Pingback pingback) {
        PingbackManager2.initWithChecker();
        Context context = AppContextHolder.getAppContext();
        // A null context means initialization did not take effect; the error goes to both ErrorLog
        // and PingbackLogger.
        if (context == null) {
            ErrorLog.logError("PingbackManager",
                    new PingbackRuntimeException("PingbackManager has NOT bean INITIALIZED!"));
            PingbackLogger.error("PingbackManager",
                    new PingbackRuntimeException("PingbackManager has NOT bean INITIALIZED!"));
            return false;
        }
        ParameterDelegate delegate = pingback.myManager().getParameterDelegate();
        if (delegate == null) {
            final PingbackRuntimeException e = new PingbackRuntimeException("ParameterDelegate is null, PingbackManager may NOT bean INITIALIZED!");
            ErrorLog.logError("PingbackManager", e);
            return false;
        }
        return appendParameterWithContext(pingback, context, delegate);
    }

    /**
     * The default hook adds nothing and reports false, so a subclass that does not override it
     * never counts as having appended.
     */
    @SuppressWarnings("unused")
    protected boolean appendParameterWithContext(@NonNull Pingback pingback,
                                                 @NonNull Context context,
                                                 @NonNull ParameterDelegate delegate) {
        return false;
    }
}
