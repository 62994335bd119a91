package org.velreren.android.bizexception;

/**
 * A classified exception that carries its biz message and can report itself.
 */
@BizExceptionKeep
public interface IQYThrowable {

    Throwable getThrowable();

    String getBizMessage();

    IQYThrowable setBizMessage(String bizMessage);

    /**
     * Hands this exception to the reporter set in QYBizExceptionInitializer, off the caller's thread.
     */
    void report();
}
