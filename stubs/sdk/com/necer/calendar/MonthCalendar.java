/* Stand-in for NCalendar 5.x's MonthCalendar (com.necer, jcenter only; not served by Maven Central): a calendar that pages by month. */
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;

public class MonthCalendar extends BaseCalendar {
    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
