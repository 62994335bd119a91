/*
 * Holds a request's URL, method and main-frame flag in a form that works below API 21.
 * toWebResourceRequest turns those three values into the platform WebResourceRequest for code
 * written against the newer callback.
 */
package com.iqiyi.webview.listener;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;

import androidx.annotation.RequiresApi;

import java.util.Map;

/**
 * 请求信息
 */
public class RequestInfo {

    private final String url;

    private final String method;

    private final boolean mainFrame;

    public RequestInfo(String url) {
        // Defaults to a GET request for the main frame.
        this(url, "GET", true);
    }

    public RequestInfo(String url, String method, boolean mainFrame) {
        this.url = url;
        this.method = method;
        this.mainFrame = mainFrame;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForMainFrame() {
        return mainFrame;
    }

    /**
     * 转换为 API21后的数据结构, 便于复用
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceRequest toWebResourceRequest() {
        // The adapter reads the captured fields on every call, so getUrl parses the string again
        // each time. It reports no redirect, no gesture, and null request headers.
        return new WebResourceRequest() {

            @Override
            public Uri getUrl() {
                // Uri.parse does not validate, so a malformed or null-free string still yields a
                // Uri object.
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return method;
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
