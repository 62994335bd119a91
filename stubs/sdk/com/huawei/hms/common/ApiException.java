/*
 * Stand-in for the Huawei HMS error (vendor SDK, not served by any registry): only the members
 * this app calls. There is no vendor push service on this host, so nothing arrives from outside.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
