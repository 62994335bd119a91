package org.velreren.net.httpengine.okhttp;

import android.net.Uri;
import android.text.TextUtils;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;

/**
 * Settings of the request gateway, process-wide: a request sent through it goes to
 * scheme://gateway/original-host/original-path?query, and the gateway forwards it.
 */
public class GatewayConfig {
    public static boolean enabled = false;
    public static String scheme = "https";
    /** Port for plain-HTTP gateway requests; 0 or less keeps the default port. */
    public static int httpPort = 0;
    public static int heartBeatDuration = 0;
    public static int heartBeatTime = 0;
    public static int httpKeepAliveDuration = 0;
    public static int gatewayMaxStream = 0;
    /** Timeout in ms for requests through the gateway; 0 or less keeps the request's own. */
    public static int requestTimeout = 0;
    private static volatile String gatewayHost = "";

    public static String getGatewayHost() {
        return gatewayHost;
    }

    public static void setGatewayHost(String host) {
        gatewayHost = host;
    }

    private static String base(String host) {
        if (TextUtils.isEmpty(host)) {
            host = gatewayHost;
        }
        String port = "http".equals(scheme) && httpPort > 0 ? ":" + httpPort : "";
        return scheme + "://" + host + port;
    }

    /** The request's URL through the gateway the request names, else the configured one. */
    public static String getGatewayUrl(Request request) {
        Uri uri = Uri.parse(request.getUrl());
        String query = uri.getEncodedQuery();
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        return base(request.getGatewayHost()) + "/" + uri.getHost() + path + (query == null ? "" : "?" + query);
    }

    /** Asks the gateway whether it answers again; host null means the configured gateway. */
    public static void sendCheckRequest(IHttpCallback callback, String host) {
        send(base(host) + "/check", callback);
    }

    /** Keeps the gateway connection alive over HTTP. */
    public static void sendKeepAlive(IHttpCallback<String> callback, String host) {
        send(base(host) + "/keepalive", callback);
    }

    @SuppressWarnings("unchecked")
    private static void send(String url, IHttpCallback callback) {
        new Request.Builder<String>()
                .url(url)
                .skipRateLimit(true)
                .callBackOnWorkThread(true)
                .disableAutoAddParams()
                .retryOnFailure(false)
                .build(String.class)
                .sendRequest(callback);
    }
}
