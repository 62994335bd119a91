/*
 * String helpers for null-like checks, UTF-8 URL encoding and decoding, and null-to-empty
 * conversion; encode and decode return the input unchanged when it is null, empty or cannot be
 * converted.
 */
package org.velreren.android.pingback.internal.util;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StringUtils {

    private StringUtils() {
    }

    private static final String NULL_STRING = "null";

    /**
     * 判断字符串是否为空字符串/"null"字符串
     *
     * @param in 字符串
     * @return 是否为空字符串/"null"字符串
     */
    public static boolean isNullString(String in) {
        // The last clause covers any casing, e.g. "NULL" or "Null", while the exact-match check
        // before it only covers lowercase.
        return in == null || "".equals(in) || NULL_STRING.equals(in) || (in.length() == 4 && "null".equalsIgnoreCase(in));
    }

    public static String decode(String src) {
        String dst = src;
        if (!TextUtils.isEmpty(src)) {
            try {
                // A malformed escape such as a lone percent sign throws IllegalArgumentException,
                // which keeps the original string.
                dst = URLDecoder.decode(src, "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // Use origin value while failed.
            }
        }
        return dst;
    }

    public static String encode(String src) {
        String dst = src;
        if (!TextUtils.isEmpty(src)) {
            try {
                // URLEncoder uses form encoding, so a space becomes a plus sign.
                dst = URLEncoder.encode(src, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // Use origin value while failed.
            }
        }
        return dst;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
