/*
 * Fluent front end that fills a DefaultMessageBuilder and, on report, sends it through an
 * ExceptionTranslator in a background job. create records the caller's stack in a new Exception,
 * and report attaches it as an uncaught throwable if the caller set none. The module, tag and
 * sampling check runs once in report on the caller's thread, and the translator reuses that cached
 * decision.
 */
package org.velreren.android.bizexception;

import androidx.annotation.NonNull;

import org.velreren.android.bizexception.biz.BizErrorDetail;
import org.velreren.android.bizexception.biz.BizExceptionInfo;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Builder for biz exception reporter
 */
@BizExceptionKeep
public final class SimpleExceptionReporter {
    /**
     * Holds the create-site Exception until report, which clears it when the builder already has
     * its own throwable.
     */
    private Throwable throwable;
    private IQYExceptionMessageBuilder builder;

    private SimpleExceptionReporter() {
    }

    public static SimpleExceptionReporter create() {
        // The new Exception records the stack of the create() call site. It is used as the
        // throwable when none is set before report.
        return new SimpleExceptionReporter(new Exception());
    }

    private SimpleExceptionReporter(Throwable throwable) {
        this.throwable = throwable;

        builder = new DefaultMessageBuilder();
    }

    public SimpleExceptionReporter setDesc(String desc) {
        if (builder != null) {
            builder.setDesc(desc);
        }
        return this;
    }

    /**
     * The preset message carries only the detail. DefaultMessageBuilder serializes a preset
     * message as is, so desc, level, module, tag and proportion are left out of the output, though
     * module and tag still gate reportable.
     */
    public SimpleExceptionReporter setMessage(BizErrorDetail detail) {
        if (builder != null) {
            BizExceptionInfo message = new BizExceptionInfo();
            message.setDetail(detail);
            builder.setMessage(message);
        }
        return this;
    }

    public SimpleExceptionReporter setLevel(@QYExceptionConstants.LevelDef int level) {
        if (builder != null) {
            builder.setLevel(level);
        }
        return this;
    }

    public SimpleExceptionReporter setModule(
            @QYExceptionConstants.ModuleDef String module) {
        if (builder != null) {
            builder.setModule(module);
        }
        return this;
    }

    public SimpleExceptionReporter setProportion(
            @QYExceptionConstants.SeedRange int proportion,
            @QYExceptionConstants.SeedRange int proportionBase) {
        if (builder != null) {
            builder.setProportion(proportion, proportionBase);
        }
        return this;
    }

    /**
     * Keeps the default proportion of 10 and changes only the base, so setProportionBase(1000)
     * gives 10/1000.
     */
    public SimpleExceptionReporter setProportionBase(
            @QYExceptionConstants.SeedRange int proportionBase) {
        builder.setProportion(QYExceptionConstants.ConfigDefaults.DEFAULT_PROPORTION, proportionBase);
        return this;
    }

    public SimpleExceptionReporter setTag(String tag) {
        if (builder != null) {
            builder.setTag(tag);
        }
        return this;
    }

    public SimpleExceptionReporter setThrowable(Throwable throwable, boolean isCaught) {
        if (builder != null) {
            builder.setThrowable(throwable, isCaught);
        }
        return this;
    }

    /**
     * Static and created lazily inside the job, so one raw-typed translator is shared by every
     * reporter.
     */
    private static ExceptionTranslator translator;

    /**
     * Translates the builder into an exception and reports it
     */
    private static void submit(@NonNull final IQYExceptionMessageBuilder builder) {
        /*
         * report exception asynchronously
         */
        JobManagerUtils.postWithName(new Runnable() {
            @Override
            public void run() {
                if (translator == null) {
                    translator = new ExceptionTranslator();
                }
                IQYThrowable throwable = translator.translate(builder);
                throwable.report();
            }
        }, "SimpleExceptionReporter");
    }

    public void report() {
        if (null != builder && builder.reportable()) {
            if (builder.getThrowable() == null) {
                // With no throwable set, the create-site Exception is attached as uncaught, so
                // translate takes the hook-and-QYBizException path rather than the classifiers.
                builder.setThrowable(throwable, false);
            } else {
                this.throwable = null;
            }
        } else {
            return;
        }

        submit(builder);
    }

}
