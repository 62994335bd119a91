/*
 * Answers questions about dates relative to the device's current day, and converts between
 * yyyy-MM-dd text and Joda-Time LocalDate. Text enters through parseDate, which feeds
 * isNotAfterToday and isBeforeToday. The other checks read the clock directly, so each call
 * compares against the day on which it runs.
 */
package com.velreren.youxi.common.utils.date;

import com.velreren.youxi.common.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class DateHelper {

    private final static String TAG = "a";

    /**
     * Null or empty text gives false because parseDate returns null. Text that does not match
     * yyyy-MM-dd makes the Joda parse throw instead of returning false.
     */
    public static boolean isNotAfterToday(final String strDate) {
        LocalDate localDate = parseDate(strDate);
        return (localDate != null) ? isTodayOrBefore(localDate) : false;
    }

    /**
     * Returns true for today and for any earlier day, and false for null.
     */
    public static boolean isTodayOrBefore(LocalDate d) {
        if (d == null) return false;
        LocalDate today = LocalDate.now();
        return today.equals(d) || d.isBefore(today);
    }

    /**
     * Joda months start at 1 and carry no padding, so July gives "7".
     */
    public static String getMonthOfYearString() {
        DateTime dt = new DateTime();
        int m = dt.getMonthOfYear();
        return m + "";
    }

    public static String getTodayString() {
        Date date = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String todayStr = f.format(date);
        return todayStr;
    }

    /**
     * 从格式 yyyy-MM-dd 的日期中获取月份，比如"2017-07-01" 月份为 7
     */
    public static String getMonthFromString(String time) {
        // Expects the month at index 5 to 6, as in yyyy-MM-dd. The int round trip drops the
        // leading zero. Null, empty or shorter text gives "".
        if (!CommonUtils.isNullOrEmpty(time) && time.length()>=8) {
            int m = CommonUtils.parseIntSafe(time.substring(5, 7));
            return CommonUtils.intToString(m);
        }
        return "";
    }

    public static LocalDate getTomorrow() {
        LocalDate today = new LocalDate();
        LocalDate tomorrow = today.plusDays(1);
        return tomorrow;
    }

    public static LocalDate getTodayDate() {
        return new LocalDate();
    }


    /**
     * Builds text such as "7月1日" from the current clock, with month and day unpadded.
     */
    public static String getTodayMonthDay() {
        DateTime dt = new DateTime();
        int m = dt.getMonthOfYear();
        int d = dt.getDayOfMonth();
        String todayPretty = m + "月" + d + "日";
        return todayPretty;
    }

    public static String getTomorrowMonthDay() {
        DateTime dt = new DateTime().plusDays(1);
        int m = dt.getMonthOfYear();
        int d = dt.getDayOfMonth();
        String tmPretty = m + "月" + d + "日";
        return tmPretty;
    }

    /**
     * 判断 date 是否在今天之前，今天本身不算
     */
    public static boolean isBeforeToday(LocalDate date) {
        if (date == null) return false;

        // Gets today by formatting now and parsing it back, which drops the time of day.
        LocalDate today = parseDate(getTodayString());
        if (today == null || date==null) return false;

        return date.isBefore(today);
    }

    public static boolean isTomorrow(LocalDate date) {
        return getTomorrow().equals(date);
    }

    public static boolean isToday(LocalDate date) {
        LocalDate todayDate = getTodayDate();
        return todayDate.equals(date);
    }

    /**
     * Joda's LocalDate.toString gives ISO yyyy-MM-dd, the same form that parseDate reads back.
     */
    public static String toDateString(final LocalDate localDate) {
        if (localDate == null) {
            return null;
        }
        return localDate.toString();
    }

    /**
     * Null or empty text returns null. Any other text must match yyyy-MM-dd or the parse throws.
     */
    public static LocalDate parseDate(final String strDate) {
        if(CommonUtils.isNullOrEmpty(strDate))
            return null;
        LocalDate date = LocalDate.parse(strDate, org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd"));
        return date;
    }

}
