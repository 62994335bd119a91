package org.velreren.context.utils;

import android.net.Uri;

import java.util.Map;

public class UrlParamUtils {

    /** The URL with the parameters appended ("?" or "&" as needed), their values URL-encoded. */
    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> e : params.entrySet()) {
            char last = sb.length() == 0 ? '?' : sb.charAt(sb.length() - 1);
            if (sb.indexOf("?") < 0) {
                sb.append('?');
            } else if (last != '?' && last != '&') {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(Uri.encode(e.getValue() == null ? "" : e.getValue()));
        }
        return sb.toString();
    }
}
