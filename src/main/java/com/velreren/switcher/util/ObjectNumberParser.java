/*
 * Converts any object to an int or long by parsing its string form, and returns the caller's
 * default when the object is null, its text is empty, or the text is not a valid number in range.
 */
package com.velreren.switcher.util;

import android.text.TextUtils;

public class ObjectNumberParser {

    /**
     * 转成数字，转成失败返回默认值
     */
    public static int parseIntOrDefault(Object object, int defaultValue) {
        if (object == null) {
            return defaultValue;
        }
        int resource = defaultValue;
        try {
            // String.valueOf gives "42" for the Integer 42, which parses to 42; a Double 4.2 gives
            // "4.2", and "3000000000" is too large for an int, so both throw and the default is
            // kept.
            String str = String.valueOf(object);
            if (!TextUtils.isEmpty(str)) {
                resource = Integer.parseInt(str);
            }
        } catch (NumberFormatException e) {

        }
        return resource;
    }

    public static long parseLongOrDefault(Object object, long defaultValue) {
        if (object == null) {
            return defaultValue;
        }
        long resource = defaultValue;
        try {
            String str = String.valueOf(object);
            if (!TextUtils.isEmpty(str)) {
                resource = Long.parseLong(str);
            }
        } catch (NumberFormatException e) {

        }
        return resource;
    }
}
