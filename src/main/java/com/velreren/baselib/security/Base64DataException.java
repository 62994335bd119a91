package com.velreren.baselib.security;

import java.io.IOException;

/** Input that is not valid Base64. */
public class Base64DataException extends IOException {
    public Base64DataException(String message) {
        super(message);
    }
}
