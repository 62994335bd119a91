package org.velreren.android.bizexception;

import androidx.annotation.Nullable;

import org.velreren.android.bizexception.biz.BizExceptionInfo;

/**
 * A builder to build biz exception message.
 */
@BizExceptionKeep
public interface IQYExceptionMessageBuilder {

    /**
     * Builds the message and serializes it.
     * @return null if build failed, else the message string
     */
    @Nullable
    String buildBizMessage();

    IQYExceptionMessageBuilder setDesc(String desc);

    IQYExceptionMessageBuilder setLevel(int level);

    IQYExceptionMessageBuilder setMessage(BizExceptionInfo message);

    IQYExceptionMessageBuilder setModule(String module);

    /**
     * Set proportion and its base of current exception
     * actual proportion = proportion / base
     */
    IQYExceptionMessageBuilder setProportion(int proportion, int proportionBase);

    IQYExceptionMessageBuilder setTag(String tag);

    /**
     * @return null if doesn't carry the Throwable, else the Throwable reference
     */
    @Nullable
    Throwable getThrowable();

    /**
     * Set the origin throwable and indicates whether this exception is caught or not.
     */
    IQYExceptionMessageBuilder setThrowable(Throwable throwable, boolean isCaught);

    /**
     * @return true if current exception is caught
     */
    boolean isCaught();

    /**
     * Gates translation: ExceptionTranslator.translate returns null for a builder that is not
     * reportable, so nothing is reported. In DefaultMessageBuilder this requires a non-empty
     * module and tag, and the result is sampled once and then cached.
     */
    boolean reportable();
}
