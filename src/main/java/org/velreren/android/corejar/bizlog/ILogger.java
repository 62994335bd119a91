package org.velreren.android.corejar.bizlog;

/** Where BizLog writes: verbose, info, debug, warn, error and critical (f) events, by module and name. */
public interface ILogger {

    void v(String eventName, String event);

    void v(String module, String eventName, String event);

    void v(String eventName, Object... event);

    void v(String module, String eventName, Object... event);

    void i(String eventName, String event);

    void i(String module, String eventName, String event);

    void i(String eventName, Object... event);

    void i(String module, String eventName, Object... event);

    void d(String eventName, String event);

    void d(String module, String eventName, String event);

    void d(String eventName, Object... event);

    void d(String module, String eventName, Object... event);

    void w(String eventName, String event);

    void w(String module, String eventName, String event);

    void w(String eventName, Object... event);

    void w(String module, String eventName, Object... event);

    void e(String eventName, Object... event);

    void e(String module, String eventName, String event);

    void e(String eventName, String event);

    void e(String module, String eventName, Object... event);

    void e(String module, String eventName, Throwable event);

    void f(String eventName, String event);

    void f(String module, String eventName, Object... event);

    void f(String module, String eventName, String event);

    void f(String eventName, Object... event);

    void flush();
}
