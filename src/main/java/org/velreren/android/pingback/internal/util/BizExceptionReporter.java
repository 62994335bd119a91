/*
 * Static gateway that forwards business-level messages and throwables to one injected
 * IBizExceptionReporter; until setReporter installs one, every call returns at once. reportMessage
 * and reportThrowable both go through report, which fills in defaults before delegating.
 */
package org.velreren.android.pingback.internal.util;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import org.velreren.android.pingback.bizreport.IBizExceptionReporter;

/**
 * 异常汇报类，提供异常、崩溃上报能力，用来收集业务层面的崩溃等信息。
 * 
 * 注意控制汇报的异常、日志数量，以免占用过多带宽资源
 * 
 * 
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BizExceptionReporter {
    // 默认的 module 类型
    private static final String TAG                 = "PingbackManager_Default";

    private static IBizExceptionReporter reporter;

    private BizExceptionReporter() {

    }

    public static void reportMessage(String module, String message, int log_level) {
        if (reporter == null) {
            return;
        }

        // A fresh Exception supplies a stack trace for a plain message, and such a report is never
        // flagged as a crash.
        report(module, message, new Exception(), false, log_level);
    }

    /**
     * 使用 IBizExceptionReporter 上报非系统异常，也就是业务层面不期望发生的异常=,=
     * 
     * 
     * @param modelKey
     *        异常所在的模块，使用方可以自定义字符串
     * @param message
     *        异常描述
     * @param original
     *        异常实体类
     * @param crash
     *        是否是 crash
     */
    public static void reportThrowable(String modelKey, String message, Throwable original,
                                       boolean crash) {
        if (reporter == null) {
            return;
        }

        // Throwables reported this way always use log level 10.
        report(modelKey, message, original, crash, 10);
    }

    /**
     * 使用 IBizExceptionReporter 上报非系统异常，也就是业务层面不期望发生的异常=,=
     * 
     * @param module
     *        异常所在的模块，使用方可以自定义字符串
     * @param message
     *        异常描述
     * @param original
     *        异常实体类
     * @param crash
     *        是否是 crash
     */
    public static void report(String module, String message, Throwable original, boolean crash, int log_level) {
        if (reporter == null) {
            return;
        }

        // A null or empty module falls back to the default tag.
        if (TextUtils.isEmpty(module)) {
            module = TAG;
        }

        // A null throwable is replaced by a new Exception and the crash flag is forced to false,
        // so a crash report always carries a real throwable.
        if (original == null) {
            original = new Exception();
            crash = false;
        }

        reporter.report(module, message, original, crash, log_level);
    }

    /**
     * Passing null turns reporting off again.
     */
    public static void setReporter(IBizExceptionReporter reporter) {
        BizExceptionReporter.reporter = reporter;
    }

}
