package com.velreren.baselib.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * String helpers of the base library: emptiness, safe conversion, URL encoding and parts, sizes, versions.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /** Null, empty, or the text "null" in any case. */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    /** Null, empty, or only white space. */
    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /** Null becomes "", otherwise the text without leading and trailing white space. */
    public static String normalize(String str) {
        return str == null ? "" : str.trim();
    }

    public static String toStr(Object value) {
        return toStr(value, "");
    }

    public static String toStr(Object value, String defaultValue) {
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static String toSafeString(Object value) {
        return toStr(value, "");
    }

    public static String toSafeStr(Object value) {
        return toStr(value, "");
    }

    public static int toInt(Object value) {
        return toInt(value, 0);
    }

    public static int toInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double toDouble(Object value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** URL-encodes (UTF-8) a value for a query string; null gives "". */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    public static String encoding(String str) {
        return encode(str);
    }

    public static String encodeValue(String str) {
        return encode(str);
    }

    public static String toParamValue(String str) {
        return encode(str);
    }

    public static String getHost(String url) {
        if (isEmpty(url)) {
            return "";
        }
        try {
            String host = Uri.parse(url).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAuthority(String url) {
        if (isEmpty(url)) {
            return "";
        }
        try {
            String authority = Uri.parse(url).getAuthority();
            return authority == null ? "" : authority;
        } catch (Exception e) {
            return "";
        }
    }

    /** The query parameters of a URL (or of a bare "a=1&b=2" string); later keys win. */
    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (isEmpty(url)) {
            return params;
        }
        int q = url.indexOf('?');
        String query = q >= 0 ? url.substring(q + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /** A byte count as B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double value = bytes;
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = -1;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[i]);
    }

    public static String formatBytes(long bytes) {
        return formatSize(bytes);
    }

    public static String formatByteSize(long bytes) {
        return formatSize(bytes);
    }

    /**
     * Compares dotted version names part by part as numbers ("6.10" is above "6.9"); a missing part counts as 0.
     * Returns a negative number, 0 or a positive number as v1 is below, equal to or above v2.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = nullToEmpty(v1).split("\\.");
        String[] b = nullToEmpty(v2).split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int x = i < a.length ? toInt(a[i], 0) : 0;
            int y = i < b.length ? toInt(b[i], 0) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
