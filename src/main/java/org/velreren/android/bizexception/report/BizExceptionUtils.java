/*
 * Static helpers for exception reporting: a probability check, JSON conversion through a parser
 * supplied by setJsonParser, and truncation of strings to two fixed limits. toJson returns ""
 * until a parser has been set.
 */
package org.velreren.android.bizexception.report;

import android.text.TextUtils;

import java.util.Random;

import org.velreren.android.bizexception.BizExceptionKeep;
import org.velreren.android.bizexception.IQYExceptionJsonParser;

@BizExceptionKeep
public final class BizExceptionUtils {

    private BizExceptionUtils() {
        throw new IllegalStateException("Utility class");
    }

    private static IQYExceptionJsonParser jsonParser;

    private static final int MAX_SHORT_LENGTH = 150;
    private static final int MAX_LONG_LENGTH = 1024;

    public static void setJsonParser(IQYExceptionJsonParser custom) {
        jsonParser = custom;
    }

    /**
     * 按照输入的概率上报数据.
     *
     * @param sampling 上报的概率
     * @param base     概率基数
     */
    public static boolean shouldSample(int sampling, int base) {
        // Negative arguments, or a sampling value above the base, never sample.
        if (base < 0 || sampling < 0) {
            return false;
        }
        if (base < sampling) {
            return false;
        }
        // This check also covers base 0 with sampling 0, which returns true before nextInt(0)
        // could throw.
        if (sampling == base) {
            return true;
        }
        // nextInt(base) yields 0 to base-1. With sampling 10 and base 100, the values 0 to 10
        // pass, so 11 of 100 calls return true.
        return new Random().nextInt(base) <= sampling;
    }

    public static String toJson(Object object) {
        if (object == null) {
            return "";
        }
        return jsonParser != null ? jsonParser.toJson(object) : "";
    }

    public static String truncate(String s, int maxLength) {
        // Both null and "" return null, not the input.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        if (s.length() <= maxLength) {
            return s;
        }
        // The result is maxLength+2 characters long. With the short limit, 149 characters are kept
        // and "..." is added, for 152 in all.
        return s.substring(0, maxLength - 1) + "...";
    }

    public static String truncateShort(String s) {
        return truncate(s, MAX_SHORT_LENGTH);
    }

    public static String truncateLong(String s) {
        return truncate(s, MAX_LONG_LENGTH);
    }

}
