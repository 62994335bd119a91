package com.iqiyi.datastorage.convert;

import android.text.TextUtils;

/**
 * convenient conversion methods for basic data types
 */
public final class ValueConverter {

    /**
     *
     * @param value expected to be a basic type of java.lang package
     * @param defaultValue the alternative returned when value is null or improper to convert
     * @return a boolean value
     */
    public static boolean toBoolean(Object value, boolean defaultValue) {
        // Only text equal to "true", ignoring case, gives true. Any other non-null value, even
        // unparsable text, gives false, so defaultValue is used only for null.
        return (value != null) ? Boolean.parseBoolean(String.valueOf(value)) : defaultValue;
    }

    /**
     *
     * @param value expected to be a basic type of java.lang package
     * @param defaultValue the alternative returned when value is null or improper to convert
     * @return a double value
     */
    public static double toDouble(Object value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            String strVal = String.valueOf(value);
            // String.valueOf turns boxed numbers into text first: Integer 7 becomes "7" and parses
            // to 7.0. Double.parseDouble trims surrounding whitespace.
            return TextUtils.isEmpty(strVal) ? defaultValue : Double.parseDouble(strVal);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     *
     * @param value expected to be a basic type of java.lang package
     * @param defaultValue the alternative returned when value is null or improper to convert
     * @return a float value
     */
    public static float toFloat(Object value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            String strVal = String.valueOf(value);
            return TextUtils.isEmpty(strVal) ? defaultValue : Float.parseFloat(strVal);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     *
     * @param value expected to be a basic type of java.lang package
     * @param defaultValue the alternative returned when value is null or improper to convert
     * @return an int value
     */
    public static int toInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            String strVal = String.valueOf(value);
            // Integer.parseInt accepts no decimal point or spaces, so Double 3.0 ("3.0") or " 3"
            // returns defaultValue. A value past the int range also throws NumberFormatException
            // and returns defaultValue.
            return TextUtils.isEmpty(strVal) ? defaultValue : Integer.parseInt(strVal);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     *
     * @param value expected to be a basic type of java.lang package
     * @param defaultValue the alternative returned when value is null or improper to convert
     * @return a long value
     */
    public static long toLong(Object value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            String strVal = String.valueOf(value);
            // The text "12L" is not accepted, so it returns defaultValue.
            return TextUtils.isEmpty(strVal) ? defaultValue : Long.parseLong(strVal);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
