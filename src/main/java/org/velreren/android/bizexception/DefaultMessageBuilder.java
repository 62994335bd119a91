/*
 * Collects the fields of one business exception report through chainable setters and turns them
 * into a serialized BizExceptionInfo. buildBizMessage makes a BizErrorDetail from desc, stamps the
 * sampling ratio on it, wraps it with level, module and tag, and keeps that object for later
 * calls. reportable decides once whether the report goes out: it requires module and tag, then
 * asks BizExceptionUtils.shouldSample. The throwable and its caught flag are only stored; a
 * translator reads the flag to pick its path.
 */
package org.velreren.android.bizexception;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.velreren.android.bizexception.biz.BizErrorDetail;
import org.velreren.android.bizexception.biz.BizExceptionInfo;
import org.velreren.android.bizexception.report.BizExceptionUtils;

@BizExceptionKeep
public class DefaultMessageBuilder implements IQYExceptionMessageBuilder {
    /*
     * Biz message sub fields
     */
    protected String desc;
    protected String module;
    protected Throwable throwable;
    protected String tag;
    /**
     * Becomes the BizExceptionInfo type unless setLevel changes it before the first build.
     */
    protected int level = QYExceptionConstants.LevelConstants.LEVEL_3;
    protected boolean caught;

    /*
     * Builder attributes
     */
    protected BizExceptionInfo message;
    /**
     * Defaults to 10 over 100; setProportion replaces both, and the pair feeds both the detail
     * ratio and the sampling check.
     */
    protected int proportion = QYExceptionConstants.ConfigDefaults.DEFAULT_PROPORTION;
    protected int proportionBase = QYExceptionConstants.ConfigDefaults.MAX_PERCENT;

    /**
     * Cached result of {@code reportable()} method. -1 means not computed yet
     */
    private int reportState = -1;

    /**
     * Creates the error detail from the description
     */
    protected BizErrorDetail createBizInfo() {
        return new BizErrorDetail(desc);
    }

    /**
     * Maps builder fields onto the message: level becomes the type, module the message text and
     * tag the extra. The detail is null if an overriding createBizInfo returns null.
     */
    protected BizExceptionInfo createBizMessage(BizErrorDetail detail) {
        BizExceptionInfo message = new BizExceptionInfo();
        message.setType(level)
                .setMessage(module)
                .setExtra(tag)
                .setDetail(detail);
        return message;
    }

    @Nullable
    @Override
    public String buildBizMessage() {
        // A message given through setMessage, or built on an earlier call, is serialized as is, so
        // setters called after the first build do not change the output.
        if (message == null) {
            BizErrorDetail detail = createBizInfo();
            if (detail != null) {
                detail.setRatio(proportion, proportionBase);
            }
            message = createBizMessage(detail);
        }
        return message != null ? message.serialize() : null;
    }

    @Override
    public DefaultMessageBuilder setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    @Override
    public DefaultMessageBuilder setLevel(int level) {
        this.level = level;
        return this;
    }

    @Override
    public DefaultMessageBuilder setMessage(BizExceptionInfo message) {
        this.message = message;
        return this;
    }

    @Override
    public DefaultMessageBuilder setModule(String module) {
        this.module = module;
        return this;
    }

    @Override
    public DefaultMessageBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Nullable
    @Override
    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public DefaultMessageBuilder setThrowable(Throwable throwable, boolean isCaught) {
        this.throwable = throwable;
        this.caught = isCaught;
        return this;
    }

    @Override
    public boolean isCaught() {
        return caught;
    }

    @Override
    public boolean reportable() {
        // The answer is cached after the first call, so a builder is sampled only once and later
        // setter calls do not change it.
        if (reportState < 0) {
            // module and tag cannot be null
            if (TextUtils.isEmpty(module) || TextUtils.isEmpty(tag)) {
                reportState = 0;
            } else {
                // sample by the specified proportion
                reportState = BizExceptionUtils.shouldSample(proportion, proportionBase) ? 1 : 0;
            }
        }
        return this.reportState > 0;
    }

    @Override
    public IQYExceptionMessageBuilder setProportion(int proportion, int proportionBase) {
        this.proportion = proportion;
        this.proportionBase = proportionBase;
        return this;
    }
}
