/*
 * Fetches requests for two message hosts again inside the app over HTTPS and hands the body back
 * to the WebView. A request is replaced only when its host is in the HTTPS domain map and its URL
 * also contains one of the message host names. The URL is rewritten by
 * HttpsDomainHelper.toHttpsUrl, fetched with a blocking GET, and the result is wrapped as a UTF-8
 * response. Every other case returns null, so the WebView loads the request itself.
 */
package com.iqiyi.webview.legacy;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.iqiyi.webview.listener.RequestInfo;
import com.iqiyi.webview.listener.WebViewRequestInterceptor;
import com.iqiyi.webview.logging.LogUtils2;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.velreren.basecore.widget.commonwebview.dns.HttpsDomainHelper;
import org.velreren.net.Request;
import org.velreren.net.Response2;

/**
 * WebResourceRequest and its use through toWebResourceRequest need API 21, hence the Lollipop
 * requirement on the class.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class OemRequestReplaceInterceptor implements WebViewRequestInterceptor {

    private static final String TAG = "OemRequestReplaceInterceptor";

    private static boolean isMsgVideoUri(Uri uri) {
        if (uri == null) {
            return false;
        }

        // A substring test on the whole URL, so the host names also match when they appear in the
        // path or the query.
        return uri.toString()
                .contains("msg.video.velreren.com")
                || uri.toString().contains("msg.71.am");

    }

    private static boolean shouldReplaceHostToHttps(Uri uri) {
        LogUtils2.debug(TAG, "shouldReplaceHostToHttps： ", uri);
        if (uri == null) {
            return false;
        }

        String host = uri.getHost();
        if (HttpsDomainHelper.getInstance().getHttpsDomainMap().containsKey(host)) {
            return true;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static WebResourceResponse fetchReplacementResponse(WebView view,
                                                                WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (uri == null) {
            return null;
        }
        String oldUrl = uri.toString();
        if (oldUrl.contains("msg.video.velreren.com") || oldUrl.contains("msg.71.am")) {
            String newUrl = HttpsDomainHelper.toHttpsUrl(oldUrl);
            // The GET runs synchronously, so the interception call waits until the network request
            // finishes.
            Response2 response =
                    new Request.Builder<String>()
                            .method(Request.Method.GET)
                            .url(newUrl).build(String.class).execute();

            if (response != null) {
                Object data = response.result;
                if (data != null) {
                    String result = data != null ? String.valueOf(data) : "";
                    InputStream inputStream = new ByteArrayInputStream(result.getBytes());
                    return new WebResourceResponse("*/*", "UTF-8", inputStream);
                }
            }
        }
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, RequestInfo request) {
        Uri uri = Uri.parse(request.getUrl());
        // Both tests must pass, and the parsed URI is shared by them.
        if (shouldReplaceHostToHttps(uri) && isMsgVideoUri(uri)) {
            return fetchReplacementResponse(view, request.toWebResourceRequest());
        }

        return null;
    }
}
