package com.velreren.qson.assist;

/** A value that QSON can't read, write or convert. */
public class QSONException extends Exception {

    public QSONException(String message) {
        super(message);
    }

    public QSONException(String message, Throwable cause) {
        super(message, cause);
    }

    public QSONException(Throwable cause) {
        super(cause);
    }
}
