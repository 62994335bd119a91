package org.velreren.android.bizexception;

import androidx.annotation.Keep;

/**
 * An unchecked exception with a biz message; the base of the classified exceptions.
 */
@Keep
public class QYRuntimeException extends RuntimeException implements IQYThrowable {
    private String bizMessage;

    public QYRuntimeException() {
    }

    public QYRuntimeException(String message) {
        super(message);
    }

    public QYRuntimeException(Throwable cause) {
        super(cause);
    }

    public QYRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public Throwable getThrowable() {
        return this;
    }

    @Override
    public String getBizMessage() {
        return bizMessage;
    }

    @Override
    public IQYThrowable setBizMessage(String bizMessage) {
        this.bizMessage = bizMessage;
        return this;
    }

    @Override
    public void report() {
        QYExceptionReporterProxy.reportAsync(this);
    }
}
