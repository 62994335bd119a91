/*
 * Returns a WebView's current URL from any thread. Main-thread callers read the URL directly.
 * Other threads post the read to the UI thread and wait on a latch for at most TIMEOUT_MS. The
 * result travels back through the shared url field.
 */
package com.huawei.secure.android.common.webview;

import android.webkit.WebView;

import com.huawei.secure.android.common.util.ThreadUtil;
import com.huawei.secure.android.common.util.UiThreadUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Replacement to WebView.getUrl().
 */
public class WebViewUrlGetter {
    private static final String TAG = "SafeGetUrl";
    /**
     * The longest time, in milliseconds, that a background caller blocks waiting for the UI
     * thread.
     */
    private static final long TIMEOUT_MS = 200;

    private WebView webView;
    /**
     * Written by the UI-thread task through setUrl and read by getUrl after the latch wait, so it
     * is the hand-off slot between the two threads.
     */
    private String url;

    public WebViewUrlGetter() {}

    public WebViewUrlGetter(WebView webView) {
        this.webView = webView;
    }

    /**
     * Replacement for WebView.getUrl()
     */
    public String getUrl() {
        if (webView == null) {
            // With no WebView attached, the result is an empty string rather than null.
            return "";
        }

        if (ThreadUtil.isMainThread()) {
            return webView.getUrl();
        }

        final CountDownLatch latch = new CountDownLatch(1);

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override public void run() {
                // Read the url on the UI thread and hand it back to the waiting caller
                setUrl(webView.getUrl());
                latch.countDown();
            }
        });

        try {
            // The result of await is ignored. If the UI task has not run within 200 ms, the method
            // returns whatever url held before, which is null on a fresh instance.
            latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            String msg = "getUrlMethod: InterruptedException " +  e.getMessage();
        }

        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
