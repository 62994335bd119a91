/*
 * Intercepts WebView requests for jpg and png images on the app's own domains and fetches them
 * again with a caplist query parameter naming the original format plus webp. The stream is
 * returned with CORS headers that allow any origin. When the fetch fails or the url does not
 * qualify, null is returned so the WebView loads the resource normally. The bridge, set through
 * setBridge, supplies the Referer for the fetch.
 */
package com.iqiyi.webview.legacy;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.iqiyi.webcontainer.utils.WebViewBusinessUtil;
import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.listener.RequestInfo;
import com.iqiyi.webview.listener.WebViewRequestInterceptor;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 该拦截类能自动识别图片URL并进行相应格式的转换.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ImgCapListInterceptor implements WebViewRequestInterceptor, BridgeAware {

    private final static String TAG = "ImgCapListInterceptor";

    /**
     * This is null until setBridge is called, and while it is null no Referer header is sent.
     */
    private Bridge bridge = null;

    /**
     * Open the image stream with the caplist parameter for the given format
     * (plus webp) appended to the request url.
     *
     * @return input stream, or null if it could not be opened
     */
    private InputStream openCapListStream(RequestInfo requestInfo, String ext) {
        InputStream is = null;

        try {
            URL imgURL = null;
            // Picks ? or & so the parameter joins any existing query; for example, .../a.jpg
            // becomes .../a.jpg?caplist=jpg,webp.
            if (requestInfo.getUrl().contains("?")) {
                imgURL = new URL(requestInfo.getUrl() + "&caplist=" + ext + ",webp");
            } else {
                imgURL = new URL(requestInfo.getUrl() + "?caplist=" + ext + ",webp");
            }
            URLConnection httpConnection = imgURL.openConnection();
            if (bridge != null) {
                // referer
                httpConnection.setRequestProperty("Referer", bridge.getUrl());
            }
            is = httpConnection.getInputStream();
        } catch (IOException e1) {
            // An IOException from building the URL, connecting or reading leaves the result null.
            e1.printStackTrace();
        }
        return is;
    }

    @Override
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, RequestInfo request) {
        String url = request.getUrl();

        Uri uri = Uri.parse(url);

        String tmp = uri.getLastPathSegment();
        // 只处理 qiyi 域名下的图片
        if (StringUtils.isEmpty(tmp)
                || !WebViewBusinessUtil.isOwnDomainUrl(url)) {
            return null;
        }

        // Both checks must hold. A url with a query, such as .../a.jpg?w=1, has a last segment
        // ending in .jpg but its full string does not, so it is not intercepted.
        if (tmp.endsWith(".jpg") && uri.toString().endsWith(".jpg")) {
            InputStream stream = openCapListStream(request, "jpg");
            if (stream != null) {
                // The headers allow any origin and any request header, and they expose
                // Content-Length to scripts.
                WebResourceResponse response = new WebResourceResponse("image/jpeg", "utf-8", stream);
                Map<String, String> headers = new HashMap<>();
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("access-control-allow-headers", "*");
                headers.put("access-control-expose-headers", "Content-Length");
                response.setResponseHeaders(headers);
                return response;
            }
        } else if (tmp.endsWith(".png") && uri.toString().endsWith(".png")) {
            // The png branch mirrors the jpg one and also logs the url.
            LogUtils2.verbose(TAG, uri.toString());
            InputStream stream = openCapListStream(request, "png");
            if (stream != null) {
                WebResourceResponse response = new WebResourceResponse("image/png", "utf-8", stream);
                Map<String, String> headers = new HashMap<>();
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("access-control-allow-headers", "*");
                headers.put("access-control-expose-headers", "Content-Length");
                response.setResponseHeaders(headers);
                return response;
            }
        }

        return null;
    }
}
