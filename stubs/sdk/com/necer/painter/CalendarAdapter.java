/*
 * Stand-in for NCalendar 5.x (com.necer, jcenter only): makes and binds the views of a calendar's
 * days and of its page background.
 */
package com.necer.painter;

import android.content.Context;
import android.view.View;

import com.necer.view.ICalendarView;

import org.joda.time.LocalDate;

import java.util.List;

public abstract class CalendarAdapter {
    public abstract View getCalendarItemView(Context context);

    public abstract View getCalendarBackgroundView(Context context);

    public void onBindCalendarBackgroundView(ICalendarView iCalendarView, View calendarBackgroundView,
                                             LocalDate localDate, int totalDistance, int currentDistance) {
    }

    public abstract void onBindToadyView(View calendarItemView, LocalDate localDate, List<LocalDate> selectedDateList);

    public abstract void onBindCurrentMonthOrWeekView(View calendarItemView, LocalDate localDate, List<LocalDate> selectedDateList);

    public abstract void onBindLastOrNextMonthView(View calendarItemView, LocalDate localDate, List<LocalDate> selectedDateList);
}
