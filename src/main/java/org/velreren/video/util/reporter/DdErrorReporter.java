/*
 * Forwards error reports to one pluggable handler held in a static field; until setReporter
 * installs one, report drops every call without doing anything.
 */
package org.velreren.video.util.reporter;

import java.util.Map;

/**
 * 异常上报
 */
public class DdErrorReporter {
    private static IErrorReporter reporter;

    /**
     * Passing null to setReporter turns reporting back off.
     */
    public static void report(Throwable ex, String tag, Map<String, String> extra) {
        if (reporter != null) {
            reporter.reportError(ex, tag, extra);
        }
    }

    /**
     * 设置异常上报的具体实现
     * @param reporter
     */
    public static void setReporter(IErrorReporter reporter) {
        DdErrorReporter.reporter = reporter;
    }

    public interface IErrorReporter {
        void reportError(Throwable ex, String tag, Map<String, String> extra);
    }
}
