/*
 * Spreads a reported Throwable to an optional registered IExceptionHandler and then to debug
 * logging plus CommonInteractUtils.reportException. The report methods go through handleException,
 * which first passes the throwable to the handler when one is set, then picks a logger by tag and
 * type. Every log method still calls reportException when given null. The handler is a single
 * static slot set by setExceptionHandler, and a newer handler replaces the older one.
 */
package org.velreren.basecore.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Consume crash info and deliver it to other module to handle it.
 *
 * 提供异常统一分发和处理，包括显示等等
 */
public class ExceptionUtils
{
    private static final String TAG = "ExceptionUtils";

    /**
     * 获取 Throwable 中的栈信息
     * */
    public static String getStackTraceText(Throwable throwable) {
        // Android's Log.getStackTraceString returns an empty string when an UnknownHostException
        // is in the cause chain, so those traces are printed to a StringWriter to keep the full
        // text.
        if (hasUnknownHostCause(throwable)) {
            StringWriter text = new StringWriter();
            PrintWriter out = new PrintWriter(text);
            throwable.printStackTrace(out);
            out.flush();
            return text.toString();
        } else {
            return Log.getStackTraceString(throwable);
        }
    }

    public static void reportTaggedException(String caller, String tag, Throwable t)
    {
        handleException(caller, tag, t, true);
    }

    private static IExceptionHandler handler = null;
    /**
     * The handler, when set, runs before local logging, and logging runs whether or not a handler
     * is set.
     */
    public static void handleException(String caller, String tag, Throwable t, boolean alertIfNeeded)
    {
        if (handler != null)
            handler.handle(TextUtils.isEmpty(caller) ? "unknown" : caller, tag, t, alertIfNeeded);

        if (TextUtils.isEmpty(tag)) {
            logThrowable(t);
        } else {
            // With a tag, only Exceptions keep it; Errors and other Throwables are logged under
            // this class's TAG.
            if (t instanceof Exception)
                logTaggedException(tag, (Exception)t);
            else
                logThrowable(t);
        }
    }

    /**
     * Handle exception of given module
     */
    public static void reportModuleException(String caller, Throwable t)
    {
        handleModuleException(caller, t, true);
    }

    public static void handleModuleException(String caller, Throwable t, boolean alertIfNeeded)
    {
        // Passing a null tag means module exceptions are always logged through logThrowable.
        handleException(caller, null, t, alertIfNeeded);
    }

    /**
     * Determine if the flow contains UnknownHostException
     *
     * @param t Throwable
     * @return true if an UnknownHostException is in the cause chain
     */
    public static boolean hasUnknownHostCause(Throwable t) {
        // Walks the cause chain from t itself down to the root; a null t returns false at once.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return true;
            }
            t = t.getCause();
        }
        return false;
    }

    public static void logError(Error e)
    {
        if (e != null && e.getMessage() != null)
            DebugLog.d(TAG, e.getMessage());

        if (e != null && DebugLog.isDebug())
            e.printStackTrace();

        CommonInteractUtils.reportException(e, TAG, TAG, "3", null);
    }

    public static void logException(Exception e)
    {
        if (e != null && e.getMessage() != null)
            DebugLog.d(TAG, e.getMessage());

        if (e != null && DebugLog.isDebug())
            e.printStackTrace();

        CommonInteractUtils.reportException(e, TAG, TAG, "3", null);
    }

    public static void logTaggedException(String tag, Throwable e)
    {
        if (e != null && e.getMessage() != null)
        {
            if (!TextUtils.isEmpty(tag))
                DebugLog.d(tag, e.getMessage());
            else
                DebugLog.d(TAG, e.getMessage());
        }

        if (e != null && DebugLog.isDebug())
            e.printStackTrace();

        // The report always uses this class's TAG, whichever tag the message was logged under.
        CommonInteractUtils.reportException(e, TAG, TAG, "3", null);
    }

    public static void logThrowable(Throwable e)
    {
        if (e != null && e.getMessage() != null)
            DebugLog.d(TAG, e.getMessage());

        if (e != null && DebugLog.isDebug())
            e.printStackTrace();

        CommonInteractUtils.reportException(e, TAG, TAG, "3", null);
    }

    public static void setExceptionHandler(IExceptionHandler handler) {
        ExceptionUtils.handler = handler;
    }

    public static void printStackTrace(Throwable e) {
        logThrowable(e);
    }

    public static void printThrowableStackTrace(Throwable e) {
        logThrowable(e);
    }
}
