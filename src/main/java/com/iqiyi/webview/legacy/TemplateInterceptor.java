/*
 * Answers requests for the fixed template page URL with template HTML and answers other requests
 * with JavaScript from TemplateJsProvider. For the template page, a non-empty templateUrl is
 * resolved through the provider's cache, with the network as fallback, and without a templateUrl
 * the default template is used. Both kinds of response carry the same CORS headers, and null
 * leaves the request to the WebView.
 */
package com.iqiyi.webview.legacy;

import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.template.TemplateJsProvider;
import com.iqiyi.webcontainer.template.TemplateProvider;
import com.iqiyi.webview.listener.RequestInfo;
import com.iqiyi.webview.listener.WebViewRequestInterceptor;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TemplateInterceptor implements WebViewRequestInterceptor {

    private String templateUrl;

    public TemplateInterceptor(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    /**
     * Allows reads from any origin; setResponseHeaders needs API 21, so older devices get the
     * response without headers.
     */
    private void setCorsHeaders(WebResourceResponse resp) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("access-control-allow-headers", "*");
        headers.put("access-control-expose-headers", "Content-Length");
        if (Build.VERSION.SDK_INT >= 21) {
            resp.setResponseHeaders(headers);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, RequestInfo request) {
        String url = request.getUrl();
        if ("https://pages.iqiyi.com/lehuo/offine/lehuoTemplate.html".equals(url)) {
            // 用模板内容响应模板页请求
            try {
                InputStream inputStream = null;
                if (StringUtils.isNotEmpty(templateUrl)) {
                    String resp = TemplateProvider.getInstance().getTemplate(templateUrl);
                    if (StringUtils.isNotEmpty(resp)) {
                        inputStream = new ByteArrayInputStream(resp.getBytes());
                    } else {
                        // With nothing cached, the template is streamed straight from templateUrl;
                        // any failure here, a malformed URL included, is caught and logged below,
                        // and control moves on to the script lookup.
                        inputStream = new URL(templateUrl).openConnection().getInputStream();
                    }
                } else {
                    String resp = TemplateProvider.getInstance().getDefaultTemplate();
                    if (StringUtils.isNotEmpty(resp)) {
                        inputStream = new ByteArrayInputStream(resp.getBytes());
                    }
                }
                // With no default template, inputStream stays null and the template URL falls
                // through to the script lookup instead of returning here.
                if (inputStream != null) {
                    WebResourceResponse wrp = new WebResourceResponse("text/html", "utf-8",
                            inputStream);
                    setCorsHeaders(wrp);
                    return wrp;
                }
            } catch (Exception e) {
                ExceptionUtils.logException(e);
            }
        }

        // Every URL, the template page included when it wasn't answered above, is offered to the
        // script provider; an empty or null script leads to null.
        String jsBody = TemplateJsProvider.getInstance().getJs(url, true);
        if (StringUtils.isNotEmpty(jsBody)) {
            InputStream inputStream = new ByteArrayInputStream(jsBody.getBytes());
            WebResourceResponse wrp = new WebResourceResponse("application/x-javascript", "utf-8",
                    inputStream);
            setCorsHeaders(wrp);
            return wrp;
        }

        return null;
    }
}
