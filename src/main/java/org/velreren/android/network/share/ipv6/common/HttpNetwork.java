/*
 * Sends requests through an HTTP adapter library and relays either the string response or the
 * exception to the caller's callback. Before sending, it adds the package name, app version, OS
 * release and device model to the URL as query parameters. appendQueryParams joins the map as
 * key=value pairs and attaches them with '?' or '&', depending on whether the URL already has a
 * query.
 */
package org.velreren.android.network.share.ipv6.common;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.net.adapter.HttpRequest;

import org.velreren.android.network.share.ipv6.common.util.AppUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpNetwork implements INetwork {
    Context context;

    public HttpNetwork(Context context) {
        this.context = context;
    }

    /**
     * Appends the entries of the map to the URL as query parameters.
     */
    public String appendQueryParams(String baseUrl, Map<String, String> parameterMap) {
        StringBuilder strParams = new StringBuilder();
        if (parameterMap != null){
            for (String key : parameterMap.keySet()) {
                // Null or empty keys are skipped. Values are appended without encoding, and a null
                // value becomes the text "null".
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                strParams.append(key).append("=").append(parameterMap.get(key)).append("&");
            }
        }
        String paramsResult = strParams.toString();
        int lastIndex = paramsResult.lastIndexOf("&");
        // Drops the trailing separator. Example: {a=1, b=2} builds "a=1&b=2&" and becomes
        // "a=1&b=2".
        if (lastIndex >= 0 && lastIndex + 1 == paramsResult.length()) {
            paramsResult = paramsResult.substring(0, lastIndex);
        }
        // With no parameters, or a null or empty base URL, the base URL is returned unchanged.
        if (!TextUtils.isEmpty(paramsResult) && !TextUtils.isEmpty(baseUrl)) {
            if (baseUrl.contains("?")) {
                // Example: "h/p?x=1" becomes "h/p?x=1&a=1", while "h/p?" just gets "a=1" appended.
                if (baseUrl.endsWith("?") || baseUrl.endsWith("&")) {
                    baseUrl += paramsResult;
                } else {
                    baseUrl += ("&" + paramsResult);
                }
            } else {
                baseUrl += ("?" + paramsResult);
            }
        }
        return baseUrl;
    }

    @Override
    public void appendParams(Map<String, String> map) {
        if (map != null) {
            map.put("pkg", context.getPackageName());
            map.put("app_v", AppUtils.getVersionName(context));
            // Only the OS release and model are URL-encoded, because appendQueryParams encodes
            // nothing itself.
            map.put("dev_os", URLEncoder.encode(android.os.Build.VERSION.RELEASE));
            map.put("dev_ua", URLEncoder.encode(android.os.Build.MODEL));
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void fetch(String url, final INetworkCallback callback) {
        // A new map is built on each call, so parameters never accumulate across requests.
        HashMap<String, String> param = new HashMap<String, String>();
        appendParams(param);
        url = appendQueryParams(url, param);
        HttpRequest<String> request = new HttpRequest.Builder<String>()
                .setUrl(url)
                .setGenericType(String.class)
                .build();
        // With a null callback, both the response and the error are dropped.
        request.send(new com.velreren.net.adapter.INetworkCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }
        });
    }
}
