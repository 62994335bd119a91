package org.velreren.net.exception;

/**
 * The request could not be authorised, e.g. its body could not be built.
 */
public class AuthFailureException extends HttpException {

    public AuthFailureException(String message) {
        super(message);
    }
}
