/*
 * Fallback ILogger that writes everything through DebugLog. Overloads that take a module join it
 * to the event name with an underscore to form the tag, while the two-argument forms use the event
 * name as the tag unchanged. String payloads go to DebugLog's plain methods and Object... payloads
 * go to its *Objects methods. Critical-level f calls share the error-level DebugLog methods with
 * e.
 */
package org.velreren.android.corejar.bizlog;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 默认logger 实现，通过DebugLog输出日志
 */
public class DefaultLogger implements ILogger {

    /**
     * Joins module and eventName into one tag: module PLAYER with eventName start gives
     * PLAYER_start. A null module yields null_start through string concatenation.
     */
    private final static String SEPARATOR = "_";

    @Override
    public void v(String eventName, String event) {
        DebugLog.verbose(eventName, event);
    }

    @Override
    public void v(String module, String eventName, String event) {
        DebugLog.verbose(module + SEPARATOR + eventName, event);
    }

    @Override
    public void v(String eventName, final Object... event) {
        DebugLog.verboseObjects(eventName, event);
    }

    @Override
    public void v(String module, String eventName, final Object... event) {
        DebugLog.verboseObjects(module + SEPARATOR + eventName, event);
    }

    @Override
    public void i(String eventName, String event) {
        DebugLog.info(eventName, event);
    }

    @Override
    public void i(String module, String eventName, String event) {
        DebugLog.info(module + SEPARATOR + eventName, event);
    }

    @Override
    public void i(String eventName, final Object... event) {
        DebugLog.infoObjects(eventName, event);
    }

    @Override
    public void i(String module, String eventName, final Object... event) {
        DebugLog.infoObjects(module + SEPARATOR + eventName, event);
    }

    @Override
    public void d(String eventName, String event) {
        DebugLog.d(eventName, event);
    }

    @Override
    public void d(String module, String eventName, String event) {
        DebugLog.d(module + SEPARATOR + eventName, event);
    }

    @Override
    public void d(String eventName, final Object... event) {
        DebugLog.debugObjects(eventName, event);
    }

    @Override
    public void d(String module, String eventName, final Object... event) {
        DebugLog.debugObjects(module + SEPARATOR + eventName, event);
    }

    @Override
    public void w(String eventName, String event) {
        DebugLog.warn(eventName, event);
    }

    @Override
    public void w(String module, String eventName, String event) {
        DebugLog.warn(module + SEPARATOR + eventName, event);
    }

    @Override
    public void w(String eventName, final Object... event) {
        DebugLog.warnObjects(eventName, event);
    }

    @Override
    public void w(String module, String eventName, final Object... event) {
        DebugLog.warnObjects(module + SEPARATOR + eventName, event);
    }

    @Override
    public void e(String eventName, final Object... event) {
        DebugLog.errorObjects(eventName, event);
    }

    @Override
    public void e(String module, String eventName, String event) {
        DebugLog.error(module + SEPARATOR + eventName, event);
    }

    @Override
    public void e(String eventName, String event) {
        DebugLog.error(eventName, event);
    }

    @Override
    public void e(String module, String eventName, final Object... event) {
        DebugLog.errorObjects(module + SEPARATOR + eventName, event);
    }

    /**
     * The Throwable goes to DebugLog.errorThrowable under the joined tag. There is no two-argument
     * Throwable form, so e(eventName, throwable) binds to the Object... overload instead.
     */
    @Override
    public void e(String module, String eventName, Throwable event) {
        DebugLog.errorThrowable(module + SEPARATOR + eventName, event);
    }


    /**
     * f has no DebugLog level of its own and is written with error and errorObjects. Critical
     * entries therefore cannot be told apart from error entries by level in this output.
     */
    @Override
    public void f(String eventName, String event) {
        DebugLog.error(eventName, event);
    }

    @Override
    public void f(final String module, String eventName, final Object... event) {
        DebugLog.errorObjects(module + SEPARATOR + eventName, event);
    }

    @Override
    public void f(String module, String eventName, String event) {
        DebugLog.error(module + SEPARATOR + eventName, event);
    }

    @Override
    public void f(String eventName, final Object... event) {
        DebugLog.errorObjects(eventName, event);
    }

    /**
     * Its only action is a verbose DebugLog entry tagged DefaultLogger with the message flush;
     * this class holds no buffer of its own to write out.
     */
    @Override
    public void flush() {
        DebugLog.v("DefaultLogger", "flush");
    }


}
