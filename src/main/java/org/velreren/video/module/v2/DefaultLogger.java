/*
 * Holds no state: each log call passes its tag and varargs message unchanged to the same-named
 * static LogUtils method, and isDebug returns the LogUtils flag. Output therefore follows whatever
 * logger and debug value MMInitializer.init installed in LogUtils; ModuleManager.sLogger starts as
 * an instance of this class.
 */
package org.velreren.video.module.v2;

import org.velreren.video.module.utils.LogUtils;

/**
 * ModuleManager组件的ILogger实现，输出委托给LogUtils
 *
 * @deprecated 已弃用，直接使用org.qiyi.video.module.utils.LogUtils类
 */
@Deprecated
public class DefaultLogger implements ILogger {
    @Override
    public boolean isDebug() {
        return org.velreren.video.module.utils.LogUtils.isDebug();
    }

    @Override
    public void v(String tag, Object... message) {
        org.velreren.video.module.utils.LogUtils.v(tag, message);
    }

    @Override
    public void d(String tag, Object... message) {
        org.velreren.video.module.utils.LogUtils.d(tag, message);
    }

    @Override
    public void i(String tag, Object... message) {
        org.velreren.video.module.utils.LogUtils.i(tag, message);
    }

    @Override
    public void w(String tag, Object... message) {
        org.velreren.video.module.utils.LogUtils.w(tag, message);
    }

    @Override
    public void e(String tag, Object... message) {
        org.velreren.video.module.utils.LogUtils.e(tag, message);
    }
}
