/*
 * Stand-in for NCalendar 5.x (com.necer, jcenter only): the lunar date of a day, worked out with
 * the platform's Chinese calendar (android.icu).
 */
package com.necer.utils;

import android.icu.util.ChineseCalendar;

import com.necer.entity.CalendarDate;
import com.necer.entity.Lunar;

import org.joda.time.LocalDate;

public class CalendarUtil {
    private static final String[] MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] UNITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public static CalendarDate getCalendarDate(LocalDate localDate) {
        ChineseCalendar chinese = new ChineseCalendar(localDate.toDate());
        int day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        Lunar lunar = new Lunar();
        lunar.lunarOnDrawStr = day == 1
                ? (leap ? "闰" : "") + MONTHS[chinese.get(ChineseCalendar.MONTH)]
                : dayName(day);
        CalendarDate date = new CalendarDate();
        date.lunar = lunar;
        return date;
    }

    private static String dayName(int day) {
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        return TENS[day / 10] + UNITS[day % 10];
    }
}
