package org.velreren.android.bizexception;

import androidx.annotation.Keep;

/**
 * A checked exception with a biz message; the base of QYBizException.
 */
@Keep
public class QYException extends Exception implements IQYThrowable {
    private String bizMessage;

    public QYException() {
    }

    public QYException(String message) {
        super(message);
    }

    public QYException(Throwable cause) {
        super(cause);
    }

    public QYException(String message, Throwable cause) {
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
