package org.velreren.android.pingback.logger;

/**
 * Where the pingback library logs.
 */
public interface IPingbackLogger {

    void setDebug(boolean debug);

    boolean isDebug();

    void d(String tag, Object... msg);

    void i(String tag, Object... msg);

    void w(String tag, Object... msg);

    void w(String tag, Throwable tr);

    void v(String tag, Object... msg);

    void e(String tag, Object... msg);

    void e(String tag, Throwable tr);
}
