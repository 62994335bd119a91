package com.velreren.youxi.common.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class StringUtils {

    /**
     * Decodes a string that consists of unicode escapes to a normal string. e.g. \u0041\u0042 -> AB
     *
     * @param utfString    a string consisting of unicode escapes
     * @return             The input string with all unicode escapes decoded.
     */
    public static String decodeUnicode(final String utfString) {
        final StringBuilder builder = new StringBuilder();

        int offset = 0;
        int start;

        // A null input throws NullPointerException here.
        while ((start = utfString.indexOf("\\u", offset)) != -1) {
            builder.append(utfString.substring(offset, start));

            // Four hex digits must follow the backslash-u marker, at start+2 through start+5, so
            // start+5 has to lie inside the string.
            if (start + 5 < utfString.length()) {
                final String unicodeString = utfString.substring(start + 2, start + 6);
                // Non-hex digits make parseInt throw NumberFormatException; four hex digits never
                // exceed 0xFFFF, so the cast to char keeps the value.
                final char unicodeChar = (char) Integer.parseInt(unicodeString, 16);

                builder.append(unicodeChar);
                offset = start + 6;
            } else {
                // incomplete escape at the end is kept as it is
                offset = start;
                break;
            }
        }

        builder.append(utfString.substring(offset, utfString.length()));
        return builder.toString();
    }

    /**
     * Null-safe string comparison, ignore case
     *
     * @param str1    string to compare
     * @param str2    string to compare
     */
    public static boolean isEqualIgnoreCase(final String str1, final String str2) {
        // Two nulls are equal; null against non-null is false.
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * Returns toString() result without NPE
     *
     * @param o    Object
     */
    public static String toStringSafe(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * Returns a string resource's value
     *
     * @param resId    int
     */
    public static String getStringRes(final Context context, final int resId) {
        return context == null ? null : context.getString(resId);
    }

    /**
     * 字符串按照指定像素和大小截取
     * @param str 要截取的原字符窜
     * @param width 截取的像素的总和
     * @param size 设定字符串显示的大小
     * @return String 自定义像素总和的字段串
     */
    public static String truncateToWidth(String str, int width, float size) {

        // Null or empty text, or a zero or negative width, yields an empty string rather than
        // null.
        if (TextUtils.isEmpty(str) || width<=0) {
            return "";
        }

        int len = str.length();
        float paintWidth = 0;

        Paint paint = new Paint();
        paint.setTextSize(size);

        // breakText counts the leading characters whose measured width fits within width at this
        // text size; e.g. if each character measures 10 px and width is 35, it returns 3 and the
        // first 3 characters are kept.
        paintWidth = paint.breakText(str, true, width, null);
        paintWidth = paintWidth > len ? len : paintWidth;
        return str.substring(0, (int) paintWidth);
    }

    /**
     * 字符串是否为空或者[空格、tab、回车、换行、分隔符]等等
     * abc 非空
     * '' 是空
     *  //是空
     * ' \n ' 是空
     * null 是空
     *
     */
    public static boolean isBlank(final CharSequence cs) {
        final int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }

        for (int i = 0; i < strLen; i++) {
            // Character.isWhitespace excludes non-breaking spaces, so a string made only of those
            // is not blank.
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否为空
     */
    public static boolean isEmptyObject(Object o) {

        // A List is judged by size before toString, so an empty list counts as empty even though
        // its toString is "[]".
        if(o instanceof List<?>){
            return ((List<?>)o).size() == 0;
        }

        return  o == null || o.toString().equals("") ? true:false;
    }

    /**
     * 集合是否为空
     */
    public static boolean isCollectionEmpty(Collection<?> coll) {
        // A null collection counts as empty.
        return isCollectionSizeLessThan(coll, 1);
    }

    /**
     * 集合中数据个数是否小于给定值
     */
    public static boolean isCollectionSizeLessThan(Collection<?> coll, int sz) {
        return coll == null || coll.size() < sz;
    }

    /**
     * 集合是否为空
     */
    public static boolean isMapEmpty(Map<?, ?> map) {
        return isMapSizeLessThan(map, 1);
    }

    /**
     * 集合中数据个数是否小于给定值
     */
    public static boolean isMapSizeLessThan(Map<?, ?> map, int sz) {
        return map == null || map.size() < sz;
    }


    /**
     * 判断数组是否为空
     */
    public static <T> boolean isArrayEmpty(final T[] array) {
        return isArrayLengthLessThan(array, 1);
    }

    /**
     * 判断数组是不是小于sz
     */
    public static <T> boolean isArrayLengthLessThan(final T[] array, int sz) {
        return array == null || array.length < sz;
    }

    /**
     * 判断数组是否为空
     */
    public static boolean isObjectArrayEmpty(final Object[] array) {
        return isObjectArrayLengthLessThan(array, 1);
    }

    /**
     * 判断数组是不是小于sz
     */
    public static boolean isObjectArrayLengthLessThan(final Object[] array, int sz) {
        return array == null || array.length < sz;
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    public static boolean isListSizeLessThan(List<?> list, int sz) {
        return list == null || list.size() < sz;
    }

    public static boolean isMapEmptyStrict(Map<?, ?> map) {
        return map == null || map.size() == 0;
    }

    public static boolean isStringNotEmpty(String str) {
        // Only null and "" count as empty here; a whitespace-only string is not empty, unlike with
        // isBlank.
        return !isEmptyObject(str);
    }

    public static boolean isCollectionNotEmpty(Collection<?> coll) {
        return !isCollectionEmpty(coll);
    }

    public static boolean isMapNotEmpty(Map<?, ?> map) {
        return !isMapEmpty(map);
    }

    public static <T> boolean isArrayNotEmpty(final T[] array) {
        return !isArrayEmpty(array);
    }

    /**
     * <p>Returns either the passed in String, or if the String is
     * {@code null}, the value of {@code defaultStr}.</p>
     *
     * @param str  the String to check, may be null
     * @param defaultStr  the default String to return
     *                      if the input is {@code null}, may be null
     * @return the passed in String, or the default if it was {@code null}
     */
    public static String defaultIfNull(final String str, final String defaultStr) {
        return str == null ? defaultStr : str;
    }
}
