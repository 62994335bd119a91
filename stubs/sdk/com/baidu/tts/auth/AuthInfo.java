package com.baidu.tts.auth;

/**
 * Stand-in for the Baidu TTS SDK (no registry serves it): the result of the licence check.
 */
public class AuthInfo {
    private final boolean success;
    private final String message;

    public AuthInfo(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return message;
    }
}
