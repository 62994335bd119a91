package org.velreren.android.pingback.exception;

/**
 * An error of the pingback library.
 */
public class PingbackRuntimeException extends RuntimeException {

    public PingbackRuntimeException(String message) {
        super(message);
    }

    public PingbackRuntimeException(Throwable cause) {
        super(cause);
    }
}
