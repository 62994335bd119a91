package com.iqiyi.webcontainer.commonwebview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.velreren.context.back.BackPopLayerManager;

/**
 * Shows the "back to the app that opened this page" layer once a page has loaded.
 */
public class LayerCallback implements QYWebviewCorePanel.Callback {

    @Override
    public void onProgressChange(QYWebviewCorePanel panel, int newProgress) {
    }

    @Override
    public void onTitleChange(QYWebviewCorePanel panel, String newTitle) {
    }

    @Override
    public boolean urlLoading(QYWebviewCorePanel panel, WebView view, String url) {
        return false;
    }

    @Override
    public void loadResource(WebView view, String url) {
    }

    @Override
    public void pageFinished(QYWebviewCorePanel panel, WebView view, String url) {
        if (panel != null && panel.mHostActivity != null && !panel.mHostActivity.isFinishing()) {
            BackPopLayerManager.getInstance().showIfAllowed(panel.mHostActivity, BackPopLayerManager.SOURCE_WEBVIEW);
        }
    }

    @Override
    public void pageStarted(QYWebviewCorePanel panel, WebView view, String url, Bitmap bitmap) {
    }

    @Override
    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    @Override
    public void receivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void receivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }
}
