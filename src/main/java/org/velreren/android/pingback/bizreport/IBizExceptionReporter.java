package org.velreren.android.pingback.bizreport;

/**
 * Reports the pingback library's own errors as biz exceptions.
 */
public interface IBizExceptionReporter {

    void report(String tag, String desc, Throwable throwable, boolean withStack, int sampling);
}
