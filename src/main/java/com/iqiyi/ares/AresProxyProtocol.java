package com.iqiyi.ares;

/**
 * Protocol the push server uses to run a gateway request.
 */
public enum AresProxyProtocol {
    HTTP(1),
    HTTPS(2);

    private final int code;

    AresProxyProtocol(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
