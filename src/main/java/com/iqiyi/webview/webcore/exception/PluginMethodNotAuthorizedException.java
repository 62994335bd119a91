package com.iqiyi.webview.webcore.exception;

public class PluginMethodNotAuthorizedException extends Exception {

    public PluginMethodNotAuthorizedException(String message) {
        super(message);
    }

    public PluginMethodNotAuthorizedException(String message, Throwable cause) {
        super(message, cause);
    }
}
