/* Stand-in for NCalendar 5.x (com.necer, jcenter only): whether a calendar shows a month or a week. */
package com.necer.enumeration;

public enum CalendarType {
    MONTH, WEEK
}
