/*
 * Parses hex colour strings, with or without a leading #, into Android colour ints.
 */
package com.iqiyi.webview.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * 这里是为了支持透明度
     * @param color 支持6/8位的16进制
     */
    public static int parseColor(String color) {
        // An empty string throws here, before any length check.
        if (color.charAt(0) != '#') {
            color = "#" + color;
        }
        if (color.length() != 7 && color.length() != 9) {
            throw new IllegalArgumentException(
                    "The encoded color space is invalid or unknown");
        }
        if (color.length() == 7) {
            return Color.parseColor(color);
        }
        //如果是8位的，要处理成ARGB的格式
        String newColor = color.substring(7) + color.substring(1, 7);
        return Color.parseColor("#" + newColor);
    }
}
