/*
 * Static helpers that look dates up in a map whose keys are month strings, the first seven
 * characters of a formatted date such as "2021-12", and whose DayCountBean values hold per-day
 * counts keyed by full date strings. The availability checks and the count lookup all derive the
 * month key this same way before consulting the map. parseDate separately splits a date string
 * into year, month and day parts.
 */
package com.velreren.youxi.common.calendar.util;

import com.velreren.youxi.common.date.bean.DateBean;
import com.velreren.youxi.common.date.bean.DayCountBean;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.date.DateHelper;
import com.velreren.youxi.common.utils.date.TimeFormatter;

import java.util.Map;

import org.joda.time.LocalDate;

public class CalendarDateUtils {
    /**
     * True only when the month entry exists and its day-count map contains the full date string;
     * the stored value is not checked, so a count of 0 still counts as available.
     */
    public static boolean isDateAvailable(final LocalDate localDate, final Map<String, DayCountBean> availableDays) {
        if (localDate == null) {
            return false;
        }
        if (CollectionUtils.isMapEmpty(availableDays)) {
            return false;
        }

        String day = DateHelper.toDateString(localDate);
        // Strings shorter than 8 characters are rejected so that substring(0, 7) cannot throw.
        if (CommonUtils.isNullOrEmpty(day) || day.length() < 8) {
            return false;
        }
        boolean result = false;
        String monthKey = day.substring(0, 7);

        if (monthKey != null && availableDays != null && availableDays.containsKey(monthKey)) {
            Map<String, Integer> dayCounts = availableDays.get(monthKey).getDayCounts();
            if (dayCounts != null && dayCounts.size() > 0) {
                if (dayCounts.containsKey(day)) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Only checks that the month key is present; it rejects date strings shorter than 10
     * characters, unlike the 8-character limit in isDateAvailable.
     */
    public static boolean isMonthAvailable(final LocalDate localDate, final Map<String, DayCountBean> availableDays) {
        if (localDate == null) {
            return false;
        }
        if (availableDays == null || availableDays.size() < 1) {
            return false;
        }

        String day = DateHelper.toDateString(localDate);
        if (CommonUtils.isNullOrEmpty(day) || day.length() < 10) {
            return false;
        }
        boolean result = false;

        String monthKey = day.substring(0, 7);
        if (monthKey != null && availableDays.containsKey(monthKey)) {
            result = true;
        }
        return result;
    }

    public static String truncateToDay(final String dateStr) {
        // Keeps the first ten characters, so "2021-10-11 08:30" becomes "2021-10-11"; null or
        // shorter input gives "".
        if (dateStr == null || dateStr.length() < 10) {
            return "";
        }
        return dateStr.substring(0, 10);
    }

    public static String truncateToMonth(final String dateStr) {
        // Still demands ten characters, so "2021-10-11" gives "2021-10" while "2021-10" on its own
        // gives "".
        if (dateStr == null || dateStr.length() < 10) {
            return "";
        }
        return dateStr.substring(0, 7);
    }

    /**
     * 根据日期获取月份key，比如2021-12-5的key为2021-12
     */
    public static String getMonthKey(final LocalDate localDate) {
        if (localDate == null) {
            return "";
        }
        String day = DateHelper.toDateString(localDate);
        return truncateToMonth(day);
    }
    /**
     * 获取指定日期在availableDays中记录的数量
     */
    public static int getAvailableCount(final LocalDate localDate, final Map<String, DayCountBean> availableDays) {
        if (localDate == null) {
            return 0;
        }
        if (CollectionUtils.isMapEmpty(availableDays)) {
            return 0;
        }
        String monthKey = getMonthKey(localDate);
        // An empty key comes back when the formatted date is shorter than ten characters, and the
        // count is then 0.
        if (CommonUtils.isNullOrEmpty(monthKey)) {
            return 0;
        }
        DayCountBean dayCountBean = availableDays.get(monthKey);
        if (dayCountBean == null) {
            return 0;
        }
        if (CollectionUtils.isMapEmpty(dayCountBean.getDayCounts())) {
            return 0;
        }
        // The day key here is LocalDate.toString(), Joda's yyyy-MM-dd form, not the DateHelper
        // string that isDateAvailable looks up.
        Integer count = dayCountBean.getDayCounts().get(localDate.toString());
        if (count == null) {
            return 0;
        }

        return count;
    }
    //把 “2021-10-11” 转化为  “2021” “10” “11”的格式
    public static DateBean parseDate(final String date) {
        if (CommonUtils.isNullOrEmpty(date)) {
            return null;
        }

        DateBean parseDate = null;
        String[] preParseDate = TimeFormatter.splitDate(date);
        // Only a split into exactly three parts yields a bean; anything else leaves it null and
        // null is returned.
        if (preParseDate != null && 3 == preParseDate.length) {
            String month = preParseDate[1];
            // Only the month part loses a leading zero, so a month "03" becomes "3" while "10" and
            // a day part "05" stay as they are.
            if (month.length() == 2 && month.startsWith("0")) {
                month = month.substring(1, 2);
            }
            parseDate = new DateBean(preParseDate[0], month, preParseDate[2]);
        }
        // The bean's date field keeps the first ten characters of the input, so any time suffix is
        // dropped.
        if (parseDate != null && !CommonUtils.isNullOrEmpty(date) && date.length() >= 10) {
            parseDate.setDate(date.substring(0, 10));
        }
        return parseDate;
    }

}
