package com.iqiyi.webcontainer.baseline;

import android.app.Activity;

/**
 * Business hooks that the host registers with the web container.
 */
public interface QYBaseBusinessDelegate {

    boolean isForbiddenDownLoad(String url, String userAgent, String contentDisposition, String mimeType,
            long contentLength);

    void onCommonWebViewDeeplinkStart(Activity activity, int pageId);

    void adsAppDownloadCallback(String id);

    void splashScreenPerformAdClick();

    void splashScreenRemoveCountdownMessage();

    void getFlowUserIdAndStatusReturnFromOrderPage(String json);

    String generateTrafficOrderPageJson(String json);
}
