/* Stand-in for NCalendar 5.x (com.necer, jcenter only): a day with its lunar date. */
package com.necer.entity;

public class CalendarDate {
    public Lunar lunar;
}
