/* Stand-in for NCalendar 5.x (com.necer, jcenter only): a date of the Chinese lunar calendar. */
package com.necer.entity;

public class Lunar {
    /** what a calendar cell shows: the month's name on its first day, else the day's name */
    public String lunarOnDrawStr;
}
