/*
 * Millisecond counts for a second, minute, hour and day, each built from the one before; a day is
 * 86,400,000.
 */
package com.velreren.baselib.constant;

/**
 * class for time units
 */
public final class TimeUnits {
    public static final int ONE = 1;
    public static final int MILLIS_PER_SECOND = 1000;
    public static final int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    public static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    public static final int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
}
