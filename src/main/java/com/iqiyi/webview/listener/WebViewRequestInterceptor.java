package com.iqiyi.webview.listener;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * 请求拦截器
 */
public interface WebViewRequestInterceptor {

    /**
     * 处理URL请求, 由于API21以后才有{@link WebResourceRequest}, 所需做了兼容
     *
     * @param webView {@link WebView}
     * @param request {@link RequestInfo} 可使用 {@link RequestInfo#toWebResourceRequest()} 转为 {@link WebResourceRequest}
     * @return 处理结果, 可包含响应信息/响应体等, 返回<code>null</code>时可跳过不处理
     */
    WebResourceResponse shouldInterceptRequest(WebView webView, RequestInfo request);

}
