package com.velreren.qson.util;

import com.velreren.qson.codec.exception.CodecException;

/**
 * Converts a decoded value to the wrapper type of a field: numbers to any number type, numeric text to
 * numbers, "true"/"false" (or a number, non-zero meaning true) to Boolean, anything to its text. Null stays
 * null; a value that can't be converted throws CodecException.
 */
public class PrimaryTypeConverter {

    public static String toStringValue(Object obj) {
        return obj == null ? null : String.valueOf(obj);
    }

    private static Number toNumber(Object obj) {
        if (obj instanceof Number) {
            return (Number) obj;
        }
        if (obj instanceof Boolean) {
            return ((Boolean) obj) ? 1 : 0;
        }
        if (obj instanceof Character) {
            return (int) (Character) obj;
        }
        String s = String.valueOf(obj).trim();
        try {
            if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                return Long.valueOf(s);
            }
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            throw new CodecException(e);
        }
    }

    public static Integer toInteger(Object obj) {
        return obj == null ? null : toNumber(obj).intValue();
    }

    public static Long toLong(Object obj) {
        return obj == null ? null : toNumber(obj).longValue();
    }

    public static Float toFloat(Object obj) {
        return obj == null ? null : toNumber(obj).floatValue();
    }

    public static Double toDouble(Object obj) {
        return obj == null ? null : toNumber(obj).doubleValue();
    }

    public static Byte toByte(Object obj) {
        return obj == null ? null : toNumber(obj).byteValue();
    }

    public static Boolean toBoolean(Object obj) {
        if (obj == null || obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue() != 0;
        }
        String s = String.valueOf(obj).trim();
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s)) {
            return false;
        }
        return toNumber(s).doubleValue() != 0;
    }

    public static Character toCharacter(Object obj) {
        if (obj == null || obj instanceof Character) {
            return (Character) obj;
        }
        if (obj instanceof Number) {
            return (char) ((Number) obj).intValue();
        }
        String s = String.valueOf(obj);
        if (s.length() != 1) {
            throw new CodecException(new IllegalArgumentException("not a single character: " + s));
        }
        return s.charAt(0);
    }
}
