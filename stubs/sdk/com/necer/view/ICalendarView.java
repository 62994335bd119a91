/* Stand-in for NCalendar 5.x (com.necer, jcenter only): a month or week page of a calendar. */
package com.necer.view;

import com.necer.enumeration.CalendarType;

public interface ICalendarView {
    CalendarType getCalendarType();
}
