/* Stand-in for NCalendar 5.x (com.necer, jcenter only; not served by Maven Central): told the shown month and the selected day whenever either changes. */
package com.necer.listener;

import com.necer.calendar.BaseCalendar;

import org.joda.time.LocalDate;

public interface OnCalendarChangedListener {
    /** isClick: the day was tapped (not reached by paging or toToday) */
    void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, boolean isClick);
}
