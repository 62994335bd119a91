package org.velreren.net.toolbox;

import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Protocol;

/**
 * String helpers for URLs of requests and calls.
 */
public class UrlUtils {

    /** The URL of the call's request. */
    public static String getUrl(Call call) {
        return call.request().url().toString();
    }

    /** "http/1.1", "h2" and so on; null when no protocol was agreed. */
    public static String getProtocolName(Protocol protocol) {
        return protocol == null ? null : protocol.toString();
    }

    /** The part after '?', without a fragment; "" when there is none. */
    public static String getQueryString(String url) {
        int start = url.indexOf('?');
        if (start < 0) {
            return "";
        }
        int end = url.indexOf('#', start);
        return end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
    }

    /** The URL up to '?' (or '#'). */
    public static String removeQuery(String url) {
        int end = url.indexOf('?');
        if (end < 0) {
            end = url.indexOf('#');
        }
        return end < 0 ? url : url.substring(0, end);
    }

    public static byte[] toBytes(String text, String charset) {
        return text.getBytes(Charset.forName(charset));
    }

    /** The URL as reported in statistics: without its query, which may carry ids. */
    public static String formatUrl(String url) {
        return url == null ? null : removeQuery(url);
    }
}
