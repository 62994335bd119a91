package org.velreren.basecore.utils;

/** Takes the exceptions that {@link ExceptionUtils#handleException(String, String, Throwable, boolean)} is given. */
public interface IExceptionHandler {
    void handle(String caller, String tag, Throwable t, boolean alertIfNeeded);
}
