package org.velreren.basecore.widget.exceptionutils;

/**
 * The widgets' way to report a caught exception; it goes to the app's exception reporter.
 */
public class ExceptionReporter {
    private static final ExceptionReporter INSTANCE = new ExceptionReporter();

    public static ExceptionReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable throwable) {
        org.velreren.context.exception.ExceptionReporter.report(throwable);
    }
}
