package org.velreren.video.module.v2;

/**
 * Logger of the v2 module manager.
 *
 * @deprecated use org.velreren.video.module.utils.LogUtils
 */
@Deprecated
public interface ILogger {
    boolean isDebug();

    void v(String tag, Object... message);

    void d(String tag, Object... message);

    void i(String tag, Object... message);

    void w(String tag, Object... message);

    void e(String tag, Object... message);
}
