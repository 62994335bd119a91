/*
 * Holds an error code and a description, mirroring the platform WebResourceError without its API
 * level requirement.
 */
package com.iqiyi.webview.listener;

/**
 * See Also {@link android.webkit.WebResourceError}
 */
public class WebResourceError2 {

    private final int errorCode;

    private final String description;

    public WebResourceError2(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
