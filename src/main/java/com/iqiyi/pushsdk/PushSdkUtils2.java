package com.iqiyi.pushsdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Text helpers of the push SDK.
 */
public class PushSdkUtils2 {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * False for null text and for text that is only whitespace.
     */
    public static boolean isValidText(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static String orDefault(String text, String defaultValue) {
        return text == null ? defaultValue : text;
    }

    /**
     * Negative values mean "not set" and give defaultValue.
     */
    public static String intToString(int value, String defaultValue) {
        return value < 0 ? defaultValue : String.valueOf(value);
    }

    /**
     * URL-encodes as UTF-8; null gives "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * The device model as a query value: spaces become "+" and other unsafe characters are escaped.
     */
    public static String encodeModel(String model) {
        return encode(model);
    }
}
