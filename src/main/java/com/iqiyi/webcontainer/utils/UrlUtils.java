/*
 * Rewrites URL strings by swapping the first http/https occurrence or by appending a qyid query
 * parameter while keeping any fragment at the end.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;

import org.velreren.context.QyContext;

public class UrlUtils {
    public static String toHttps(String url) {
        return url.replaceFirst("http", "https");
    }

    public static String toHttp(String url) {
        return url.replaceFirst("https", "http");
    }

    /**
     * Example: "a.com/p?x=1#top" splits into "a.com/p?x=1" and "#top" and becomes
     * "a.com/p?x=1&qyid=ID#top". A URL ending in ? or & gets no extra &, and a URL without ? gets
     * "?qyid=ID".
     */
    public static String appendQyid(Context context, String url) {
        StringBuffer param = new StringBuffer();
        param.append("qyid=");
        param.append(QyContext.getQiyiId(context));
        String urlParam = param.toString();
        int index = url.indexOf("#");
        if (index > -1) {
            String content = url.substring(index);
            url = url.substring(0, index);
            urlParam = urlParam + content;
        }

        if (url.contains("?")) {
            if (!url.endsWith("?") && !url.endsWith("&")) {
                urlParam = "&" + urlParam;
            }
            url = url + urlParam;
        } else {
            url = url + "?" + urlParam;
        }

        return url;
    }
}
