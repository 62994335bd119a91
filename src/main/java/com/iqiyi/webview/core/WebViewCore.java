/*
 * Builds a WebView with this module's standard WebSettings applied in its constructor, on top of
 * the pull-to-reveal scrolling it inherits. It also carries two flags that this class only stores
 * for other code to read.
 */
package com.iqiyi.webview.core;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.iqiyi.webview.logging.LogUtils2;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * WebViewCore: 可以供其他模块复用的WebView核心
 */
public class WebViewCore extends ScrollWebView {

    private static final String TAG = "WebViewCore";
    /**
     * Plain flags with no effect inside this class; their meaning comes from whoever sets and
     * reads them.
     */
    private boolean preloadTemplate = false;
    private boolean needClearHistory = false;

    public WebViewCore(Context context) {
        this(context, null);
    }

    public WebViewCore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewCore(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // A failure while configuring is logged and swallowed, so construction still succeeds,
        // possibly with only the settings applied before the failure.
        try {
            configureWebSettings();
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }

    private void configureWebSettings() throws Exception {
        LogUtils2.debug(TAG, "init(): WebViewCore init WebSettings");
        WebSettings settings = getSettings();

        // Wrapped separately so a failure to enable JavaScript does not stop the remaining
        // settings.
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Exception ex) {
            ExceptionUtils.logException(ex);
        }

        // Built-in zoom controls are enabled but zooming itself is turned off, and text zoom is
        // fixed at 100 percent.
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        settings.setTextZoom(100);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);

        settings.setUseWideViewPort(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= 14) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }

        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        settings.setSavePassword(false);

        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Below API 19 NARROW_COLUMNS is used; from 19 on, TEXT_AUTOSIZING is tried, with NORMAL
        // as the fallback if the call throws.
        if (Build.VERSION.SDK_INT < 19) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        } else {
            try {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } catch (Exception ex) {
                ExceptionUtils.logException(ex);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }

        }
    }

    public boolean isNeedClearHistory() {
        return needClearHistory;
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    public boolean isPreloadTemplate() {
        return preloadTemplate;
    }

    public void setPreloadTemplate(boolean preloadTemplate) {
        this.preloadTemplate = preloadTemplate;
    }
}
