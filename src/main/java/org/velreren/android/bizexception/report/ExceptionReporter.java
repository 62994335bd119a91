/*
 * Static facade for reporting exceptions. Most methods set module, tag, level and sampling on a
 * new SimpleExceptionReporter, then call report on the calling thread. reportAsync is different:
 * it checks a prebuilt message builder, then translates and reports it on a job queue thread. That
 * path uses one shared ExceptionTranslator, which is created lazily.
 */
package org.velreren.android.bizexception.report;

import org.velreren.android.bizexception.BizExceptionKeep;
import org.velreren.android.bizexception.ExceptionTranslator;
import org.velreren.android.bizexception.IQYExceptionMessageBuilder;
import org.velreren.android.bizexception.SimpleExceptionReporter;
import org.velreren.android.bizexception.biz.BizErrorDetail;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Static entry points; each call builds a fresh SimpleExceptionReporter and submits it with
 * report.
 */
@BizExceptionKeep
public class ExceptionReporter {

    private ExceptionReporter() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Only reportAsync uses this field. It is created on first use inside the posted job and
     * reused by every later job.
     */
    private static ExceptionTranslator reporter;

    /**
     * Only the proportion base is set here. The numerator is whatever the reporter already holds,
     * and the stack is shown only if showStack is true.
     */
    public static void reportWithDesc(int proportionBase, int level, String module, String tag, String desc,
                                      Throwable throwable, boolean showStack) {
        SimpleExceptionReporter.create()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setProportionBase(proportionBase)
                .setDesc(desc)
                .setThrowable(throwable, showStack)
                .report();
    }

    public static void reportWithBizInfo(int proportionBase, int level, String module, String tag,
                                         Throwable throwable, boolean showStack, BizErrorDetail info) {
        SimpleExceptionReporter.create()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setProportionBase(proportionBase)
                .setMessage(info)
                .setThrowable(throwable, showStack)
                .report();
    }

    /**
     * Does nothing for a null throwable. Otherwise it samples at a fixed 10 of 100 and always
     * includes the stack.
     */
    public static void reportIfError(int level, String module, String tag, String desc, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        SimpleExceptionReporter.create()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setProportion(10, 100)
                .setDesc(desc)
                .setThrowable(throwable, true)
                .report();
    }

    /**
     * The Exception created here exists only to capture the current call stack, so the reported
     * trace starts in this method.
     */
    public static void reportStack(String module, String tag, int level, int proportion, int proportionBase) {
        SimpleExceptionReporter.create()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setProportion(proportion, proportionBase)
                .setThrowable(new Exception(), false)
                .report();
    }

    public static void reportThrowable(String module, String tag, int level, Throwable throwable, boolean showStack, int proportion, int proportionBase) {
        SimpleExceptionReporter.create()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setProportion(proportion, proportionBase)
                .setThrowable(throwable, showStack)
                .report();
    }

    /**
     * Same as reportStack, plus a description. The captured stack starts inside this method.
     */
    public static void reportStackWithMessage(String module, String tag, String desc, int level, int proportion, int proportionBase) {
        SimpleExceptionReporter.create()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setProportion(proportion, proportionBase)
                .setDesc(desc)
                .setThrowable(new Exception(), false)
                .report();
    }

    public static void reportThrowableWithMessage(String module, String tag, String desc, int level, Throwable throwable, boolean showStack, int proportion, int proportionBase) {
        SimpleExceptionReporter.create()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setProportion(proportion, proportionBase)
                .setThrowable(throwable, showStack)
                .setDesc(desc)
                .report();
    }

    public static void reportThrowableWithBizInfo(String module, String tag, BizErrorDetail info, int level, Throwable throwable, boolean showStack, int proportion, int proportionBase) {
        SimpleExceptionReporter.create()
                .setModule(module)
                .setTag(tag)
                .setLevel(level)
                .setProportion(proportion, proportionBase)
                .setThrowable(throwable, showStack)
                .setMessage(info)
                .report();
    }

    /**
     * Fixed settings apply: tag "try/catch", level 4, sampling 10 of 100, and the stack is
     * included. A null throwable is ignored.
     */
    public static void reportTryCatch(String module, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        SimpleExceptionReporter.create()
                .setModule(module)
                .setTag("try/catch")
                .setLevel(4)
                .setProportion(10, 100)
                .setThrowable(throwable, true)
                .report();
    }


    /**
     * The null and reportable checks run on the caller's thread, so a builder that is not
     * reportable never reaches the job queue.
     */
    public static void reportAsync(final IQYExceptionMessageBuilder builder) {
        if (builder == null) {
            return;
        }
        if (!builder.reportable()) {
            return;
        }
        JobManagerUtils.postWithName(new Runnable() {
            @Override
            public void run() {
                // The first job to run creates the translator, and later jobs share it. The job is
                // posted under the name "QYExceptionReportUtils".
                if (reporter == null) {
                    reporter = new ExceptionTranslator<>();
                }
                reporter.translate(builder).report();
            }
        }, "QYExceptionReportUtils");
    }

}
