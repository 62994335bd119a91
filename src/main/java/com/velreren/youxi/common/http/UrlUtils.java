/*
 * Builds and parses query strings for request URLs, moving parameters between URL text,
 * RequestParams2 and plain maps. Queries are written as key=value pairs each followed by &,
 * without percent-encoding, in the map's iteration order, with values cast to String.
 * buildRequestUrl and buildUrlFromMap choose a path by isMamsApiUrl: other URLs just get the
 * parameters appended, while accepted URLs have their existing query stripped, re-parsed,
 * optionally signed through SignUtils and rewritten.
 */
package com.velreren.youxi.common.http;

import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.SignUtils;
import com.velreren.youxi.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UrlUtils {

    public static String appendQuery(final Map<String, Object> params, final String requestUrl) {
        StringBuffer buffer = new StringBuffer(requestUrl);
        if(params!=null && params.size()>0) {
            buffer.append("?");
            for(String key: params.keySet()) {
                if(key == null) {
                    continue;
                }
                Object v = params.get(key);
                // Throws ClassCastException for a non-String value; RequestParams2 stores only
                // Strings.
                String value = (String)v;
                buffer.append(key).append("=").append(StringUtils.defaultIfNull(value, "")).append("&");
            }
        }
        return buffer.toString();
    }

    public static RequestParams2 parseQueryToParams(RequestParams2 params, final String requestUrl) {
        if (params == null) {
            params = new RequestParams2();
        }

        if (CommonUtils.isNullOrEmpty(requestUrl)) {
            return params;
        }

        int index = requestUrl.indexOf("?");
        // Shifting by one turns a missing ? (-1) into 0 and makes the next check also reject a ?
        // in the last position, so both cases return params unchanged.
        index = index + 1;
        if(index <= 0 || index >= requestUrl.length()) {
            return params;
        }
        String query = requestUrl.substring(index);
        String pairs[] = query.split("&");
        if(pairs != null) {
            for(String pair : pairs) {
                String kv[] = pair.split("=");
                // Only exact key=value pairs survive: for a?x=1&y&z=2=3 only x=1 is kept, since y
                // splits to one part and z=2=3 to three; k= also splits to one part because split
                // drops trailing empty strings.
                if(kv != null && kv.length == 2) {
                    // add keeps the first value for a repeated key, so a key already in params
                    // wins over the URL's query.
                    params.add(kv[0], kv[1]);
                }
            }
        }
        return params;
    }

    public static Map<String, Object> parseQueryToMap(Map<String, Object> params, final String requestUrl) {
        if (params == null) {
            params = new HashMap<String, Object>();
        }

        if (CommonUtils.isNullOrEmpty(requestUrl)) {
            return params;
        }

        int index = requestUrl.indexOf("?");
        index = index + 1;
        if(index <= 0 || index >= requestUrl.length()) {
            return params;
        }
        String query = requestUrl.substring(index);
        String pairs[] = query.split("&");
        if(pairs != null) {
            for(String pair : pairs) {
                String kv[] = pair.split("=");
                if(kv != null && kv.length == 2) {
                    // Unlike parseQueryToParams, put overwrites, so for a repeated key the last
                    // value in the URL wins, and empty keys such as =1 are kept.
                    params.put(kv[0], kv[1]);
                }
            }
        }
        return params;
    }

    public static String buildRequestUrl(RequestParams2 params, final String requestUrl) {
        StringBuilder builder = new StringBuilder();

        if (requestUrl == null) {
            return builder.toString();
        }

        // URLs outside the gateway prefixes get params appended with no signing and no query
        // merging.
        if (!UrlUtils.isMamsApiUrl(requestUrl)) {
            return buildUrlQueryFromParams(params, requestUrl);
        }

        if (requestUrl.indexOf("?") > 0) {
            builder.append(requestUrl.substring(0, requestUrl.indexOf("?")));
        } else {
            builder.append(requestUrl);
        }
        if (params == null) {
            params = new RequestParams2();
        }

        // Merging carries the existing query into the rebuilt URL; params passed in take
        // precedence over URL values for the same key.
        params = parseQueryToParams(params, requestUrl); // maybe need query from normal url
        if (SignUtils.needsSign(requestUrl, params)) {
            params = SignUtils.addSignedParams(params);
        }

        if (params != null && params.getParams() != null && params.getParams().size() > 0) {
            builder.append("?");
            Set<String> keys = params.getParams().keySet();
            for (String key : keys) {
                if (key == null) {
                    continue;
                }
                Object v = params.getParams().get(key);
                String value = (String) v;
                builder.append(key).append("=").append(StringUtils.defaultIfNull(value, "")).append("&");
            }
        }
        return builder.toString();
    }

    public static String buildUrlFromMap(final Map<String, Object> params, final String requestUrl) {
        StringBuilder builder = new StringBuilder();

        if (requestUrl == null) {
            return builder.toString();
        }

        if (!UrlUtils.isMamsApiUrl(requestUrl)) {
            return buildUrlQueryFromMap(params, requestUrl);
        }

        if (requestUrl.indexOf("?") > 0) {
            builder.append(requestUrl.substring(0, requestUrl.indexOf("?")));
        } else {
            builder.append(requestUrl);
        }
        // For gateway URLs the rebuilt query comes from a fresh map filled from the URL's own
        // query, then optionally signed.
        Map<String, Object> paramsTmp = new HashMap<String, Object>();

        paramsTmp = parseQueryToMap(paramsTmp, requestUrl); // maybe need query from normal url
        if (SignUtils.needsSignMap(requestUrl, paramsTmp)) {
            paramsTmp = SignUtils.addSignedMap(paramsTmp);
        }

        if (paramsTmp != null && paramsTmp != null && paramsTmp.size() > 0) {
            builder.append("?");
            Set<String> keys = paramsTmp.keySet();
            for (String key : keys) {
                if (key == null) {
                    continue;
                }
                Object v = paramsTmp.get(key);
                String value = (String) v;
                builder.append(key).append("=").append(StringUtils.defaultIfNull(value, "")).append("&");
            }
        }
        return builder.toString();
    }

    public static String buildUrlFromParams(final String url, RequestParams2 params) {
        StringBuffer buffer = new StringBuffer();

        // Either argument null gives an empty string rather than the bare URL.
        if (url == null || params == null) {
            return buffer.toString();
        }

        buffer.append(url);
        if(params!=null) {
            Map<String, Object> paramsTmp = params.getParams();
            if(paramsTmp!=null && paramsTmp.size()>0) {
                buffer.append("?");
                for (String key : paramsTmp.keySet()) {
                    if(key == null) {
                        continue;
                    }
                    Object v = paramsTmp.get(key);
                    String value = (String)v;
                    buffer.append(key).append("=").append(StringUtils.defaultIfNull(value, "")).append("&");
                }
            }
        }
        return buffer.toString();
    }

    public static boolean isMamsApiUrl(final String url) {
        if (CommonUtils.isNullOrEmpty(url)) {
            return false;
        }
        // Only the two fixed prefixes count; matching is case-sensitive and by prefix only.
        if (url.startsWith("http://gateway-test.example/app/api/") || url.startsWith("https://gateway.example/app/api/")) {
            return true;
        }
        return false;
    }

    public static String toQueryString(final Map<String, Object> params) {
        StringBuffer buffer = new StringBuffer();
        // Same pair format as appendQuery but without the leading URL or ?, so {a=1} gives a=1&
        // and null or empty params give an empty string.
        if(params!=null && params.size() > 0) {
            for(String key: params.keySet()) {
                if(key == null) {
                    continue;
                }
                Object v = params.get(key);
                String value = (String)v;
                buffer.append(key).append("=").append(StringUtils.defaultIfNull(value, "")).append("&");
            }
        }
        return buffer.toString();
    }

    /**
     * Null params leave the URL without a query.
     */
    public static String buildUrlQueryFromParams(final RequestParams2 params, final String requestUrl) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(appendQuery(params != null ? params.getParams() : null, requestUrl));
        return buffer.toString();
    }

    /**
     * Map counterpart of buildUrlQueryFromParams; returns appendQuery's result unchanged.
     */
    public static String buildUrlQueryFromMap(final Map<String, Object> params, final String requestUrl) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(appendQuery(params, requestUrl));
        return buffer.toString();
    }
}
