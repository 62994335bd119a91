package org.velreren.android.bizexception;

/**
 * Sends a classified exception with its biz message; the app sets one through QYBizExceptionInitializer.
 */
@BizExceptionKeep
public interface IQYExceptionReporter {

    void report(Throwable throwable, String bizMessage);
}
