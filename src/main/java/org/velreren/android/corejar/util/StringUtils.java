/*
 * Static string helpers: a null-or-empty test that also treats the text null as empty, and
 * conversion of arrays and collections to concatenated text.
 */
package org.velreren.android.corejar.util;

import java.util.Collection;

public class StringUtils {

    /**
     * String为NULL或空判断
     *
     * @param str 需要分析的字符串
     * @return 是否为NULL或空
     */
    public static boolean isNullOrEmptyString(String str) {
        // Matches "null" in any case, so "NULL" gives true, while a single space gives false.
        return str == null || "".equals(str) || "null".equals(str) || str.length() == 4 && str.toLowerCase().equals("null");
    }

    public static String toText(Object msg) {
        // Elements are joined with no separator, so {1, "a", null} gives 1anull. An int[] is not
        // an Object[] and falls through to String.valueOf.
        if(msg instanceof Object[]){
            StringBuilder sb = new StringBuilder();
            for(Object o: (Object[])msg){
                sb.append(String.valueOf(o));
            }

            return sb.toString();
        }else if(msg instanceof Collection){
            StringBuilder sb = new StringBuilder();
            Collection c = (Collection) msg;
            for(Object o: c){
                sb.append(String.valueOf(o));
            }

            return sb.toString();
        }else {
            return String.valueOf(msg);
        }
    }

    public static boolean isNull(Object key) {
        return key == null;
    }
}
