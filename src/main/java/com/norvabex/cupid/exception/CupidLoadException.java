package com.norvabex.cupid.exception;

/**
 * Thrown when a cupid library file is invalid or not ready to load.
 */
public class CupidLoadException extends Exception {

    public CupidLoadException(String message) {
        super(message);
    }
}
