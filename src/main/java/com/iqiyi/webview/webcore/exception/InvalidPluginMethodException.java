package com.iqiyi.webview.webcore.exception;

public class InvalidPluginMethodException extends Exception {

    public InvalidPluginMethodException(String message) {
        super(message);
    }

    public InvalidPluginMethodException(String message, Throwable cause) {
        super(message, cause);
    }
}
