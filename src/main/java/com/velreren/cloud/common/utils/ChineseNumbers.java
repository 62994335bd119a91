/*
 * Converts numbers into Chinese numeral text: intToChinese writes place units such as 十, 百, 千, 万
 * and 亿, while the long and String converters spell each decimal digit in turn. Two helpers
 * compare strings and string lists, treating null as an empty string.
 */
package com.velreren.cloud.common.utils;

import java.util.List;

public class ChineseNumbers {

    private static final String[] DIGITS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
    private static final String[] UNITS = { "十", "百", "千", "万", "亿" };

    static String intToChinese(int num){
        char charUnits[] = "万亿".toCharArray();
        // Depending on the Java version, split("") may yield a leading empty string, so
        // positionStart skips it when present.
        String str = num + "";
        String[] strArr = str.split("");
        int positionStart= (strArr.length>0&&"".equals(strArr[0])) ? 1 : 0;
        int len = strArr.length-positionStart;
        int[] intArr = new int[len];
        for(;positionStart < strArr.length; positionStart++){
            // Digits are stored least significant first, so 105 becomes {5, 0, 1} and the loop
            // below builds the text from the right.
            intArr[strArr.length -1 - positionStart] = Integer.parseInt(strArr[positionStart]);
        }

        String subString_0 = "";
        String units = "";
        String subString_total = "";
        boolean isNotZero = false;
        int positionUnit = 0;
        boolean isPreZero = false;
        int groupIndex = 0;
        for(int i=0; i< len; i++){
            int digit = intArr[i];
            String digitStr = DIGITS[digit];

            if(positionUnit == 0){    // start of a new group of four digits
                if(isNotZero){
                    // A finished group is prepended with its unit only if it had a nonzero digit,
                    // so an all-zero group adds no 万: 100000001 gives 一亿零一.
                    subString_total = subString_0 + units + subString_total;
                    subString_0 = "";
                }
                int i1 = groupIndex % 2;
                int j1 = ( groupIndex - i1) / 2;
                // groupIndex 0 has no unit, 1 gives 万, and 2 gives 亿 through i1 = 0 and j1 = 1.
                units = i1 == 1? charUnits[0] +"" : "" ;
                for (int j = 0; j<j1; j++){
                    units += charUnits[1];   // every two groups add another 亿
                }
                groupIndex++;
                if(digit != 0){
                    isNotZero = true;
                    isPreZero = false;
                } else {
                    isPreZero = true;
                    // A zero in a group's lowest place writes nothing, so trailing zeros vanish:
                    // 150 gives 一百五十.
                    digitStr = subString_0;
                    isNotZero = false;
                }
                subString_0 = digitStr;
            } else {
                String unit;
                if(digit != 0){
                    unit = "" + " 十百千".charAt(positionUnit);
                    // i == len - 1 limits this to the most significant digit: 15 gives 十五, but 115
                    // keeps 一百一十五.
                    if(digit == 1 && positionUnit == 1 && i == len - 1){
                        digitStr = "";    // a leading "一十" is written as "十"
                    }
                    isNotZero = true;
                    isPreZero = false;
                } else {
                    unit = "";
                    if(isPreZero){
                        digitStr = "";    // repeated zeros are written only once
                    } else {
                        // The first zero after a nonzero lower digit writes 零, so 105 gives 一百零五.
                        isPreZero = true;
                    }
                }
                subString_0 = digitStr + unit + subString_0;
            }
            if(++positionUnit == 4 ){
                positionUnit = 0;
            }
        }
        if(isNotZero){
            subString_total = subString_0 + units + subString_total;
        }

        // Only input 0 leaves the text empty, and it returns 零.
        if(subString_total.isEmpty() && isPreZero){
            subString_total = DIGITS[0];
        }

        return subString_total;

    }

    static String longToChinese(long num){
        String str = num +"";
        String[] strArr = str.split("");
        int positionStart= (strArr.length>0&&"".equals(strArr[0]))? 1 : 0;
        StringBuilder subStringTotal = new StringBuilder();
        for(;positionStart < strArr.length;positionStart++){
            // Each character must be a decimal digit, or Integer.parseInt throws
            // NumberFormatException; 305 gives 三零五.
            subStringTotal.append(DIGITS[Integer.parseInt(strArr[positionStart])]);
        }
        return subStringTotal.toString();
    }

    static String stringToChinese(String num){
        String[] strArr = num.split("");
        int positionStart= (strArr.length>0&&"".equals(strArr[0]))? 1 : 0;
        StringBuilder subStringTotal = new StringBuilder();
        for(;positionStart < strArr.length;positionStart++){
            // Spells the string digit by digit, so leading zeros are kept: "007" gives 零零七.
            subStringTotal.append(DIGITS[Integer.parseInt(strArr[positionStart])]);
        }
        return subStringTotal.toString();
    }

    private static String TITLE_MARK_PATTERN = "[\u300a\u300b]+";

    public static boolean equalsIgnoreNull(String str1,String str2){
        if (str1 == null){
            str1 = "";
        }
        if (str2 == null){
            str2 ="";
        }
        // null and "" compare equal here.
        return str1.equals(str2);
    }
    public static boolean listEquals(List<String> list1, List<String> list2){
        for (int i=0; i< list1.size();i++){
            // Compares by index over list1's length only; list2 needs at least that many elements.
            if (!equalsIgnoreNull(list1.get(i), list2.get(i)))
                return false;
        }
        return true;
    }

}
