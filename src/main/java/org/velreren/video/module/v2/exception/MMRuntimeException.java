package org.velreren.video.module.v2.exception;

/**
 * A misuse of the module framework, reported rather than thrown.
 */
public class MMRuntimeException extends RuntimeException {
    public MMRuntimeException(String message) {
        super(message);
    }
}
