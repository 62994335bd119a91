/*
 * Stand-in for NCalendar 5.x's BaseCalendar (com.necer, jcenter only; not served by Maven Central):
 * only the members this app calls. It shows one month as six weeks (Sunday first) of day views made
 * and bound by the CalendarAdapter, over the adapter's background view. A tap selects the day (and
 * turns to its month); a horizontal swipe turns to the next or previous month and selects the same
 * day there; toToday() turns to today and selects it. Each change is told to the listener.
 */
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.necer.enumeration.CalendarType;
import com.necer.enumeration.SelectedModel;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.CalendarAdapter;
import com.necer.view.ICalendarView;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCalendar extends FrameLayout implements ICalendarView {
    private static final int WEEKS = 6;
    private static final int DAYS = 7;

    private final LinearLayout weeks;
    private final GestureDetector swipes;
    private final List<View> dayViews = new ArrayList<>();
    private final List<LocalDate> selectedDates = new ArrayList<>();
    private CalendarAdapter calendarAdapter;
    private View background;
    private OnCalendarChangedListener listener;
    private boolean selectDateBeforeToday = true;
    /** the first day of the month shown */
    private LocalDate month;

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        weeks = new LinearLayout(context);
        weeks.setOrientation(LinearLayout.VERTICAL);
        addView(weeks, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LocalDate today = new LocalDate();
        month = today.withDayOfMonth(1);
        selectedDates.add(today);
        swipes = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                LocalDate day = selectedDates.isEmpty() ? month : selectedDates.get(0);
                LocalDate page = month.plusMonths(velocityX < 0 ? 1 : -1);
                select(page.withDayOfMonth(Math.min(day.getDayOfMonth(), page.dayOfMonth().getMaximumValue())), false);
                return true;
            }
        });
    }

    @Override
    public CalendarType getCalendarType() {
        return CalendarType.MONTH;
    }

    public void setCalendarAdapter(CalendarAdapter calendarAdapter) {
        this.calendarAdapter = calendarAdapter;
        if (background != null) {
            removeView(background);
        }
        background = calendarAdapter.getCalendarBackgroundView(getContext());
        addView(background, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        weeks.removeAllViews();
        dayViews.clear();
        for (int w = 0; w < WEEKS; w++) {
            LinearLayout week = new LinearLayout(getContext());
            for (int d = 0; d < DAYS; d++) {
                View day = calendarAdapter.getCalendarItemView(getContext());
                int index = dayViews.size();
                day.setOnClickListener(v -> onDayClicked(dateAt(index)));
                week.addView(day, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                dayViews.add(day);
            }
            weeks.addView(week, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        bind();
    }

    /** one day stays selected: SINGLE_SELECTED, the only model the app uses, is how this calendar works */
    public void setSelectedMode(SelectedModel selectedModel) {
    }

    /** whether a tap may select a day before today */
    public void setSelectDateBeforeTodayFlag(boolean selectDateBeforeToday) {
        this.selectDateBeforeToday = selectDateBeforeToday;
    }

    /** also tells the new listener the month and day shown now, once the caller's setup has run */
    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
        post(() -> notifyChange(selectedDates.isEmpty() ? month : selectedDates.get(0), false));
    }

    public void toToday() {
        select(new LocalDate(), false);
    }

    private void onDayClicked(LocalDate date) {
        if (selectDateBeforeToday || !date.isBefore(new LocalDate())) {
            select(date, true);
        }
    }

    private void select(LocalDate date, boolean isClick) {
        selectedDates.clear();
        selectedDates.add(date);
        month = date.withDayOfMonth(1);
        bind();
        notifyChange(date, isClick);
    }

    private void notifyChange(LocalDate date, boolean isClick) {
        if (listener != null) {
            listener.onCalendarChange(this, month.getYear(), month.getMonthOfYear(), date, isClick);
        }
    }

    /** the day in the given cell: the grid starts on the Sunday on or before the month's first day */
    private LocalDate dateAt(int index) {
        int leading = month.getDayOfWeek() % DateTimeConstants.SUNDAY;
        return month.minusDays(leading).plusDays(index);
    }

    private void bind() {
        if (calendarAdapter == null) {
            return;
        }
        LocalDate today = new LocalDate();
        for (int i = 0; i < dayViews.size(); i++) {
            LocalDate date = dateAt(i);
            View view = dayViews.get(i);
            if (date.equals(today)) {
                calendarAdapter.onBindToadyView(view, date, selectedDates);
            } else if (date.getMonthOfYear() == month.getMonthOfYear()) {
                calendarAdapter.onBindCurrentMonthOrWeekView(view, date, selectedDates);
            } else {
                calendarAdapter.onBindLastOrNextMonthView(view, date, selectedDates);
            }
        }
        // a month calendar stands fully open: as far from folded as its height
        calendarAdapter.onBindCalendarBackgroundView(this, background, month, getHeight(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bind();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipes.onTouchEvent(ev)) {
            // a fling turned the month: the touch ends for the day views
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.dispatchTouchEvent(ev);
        }
        return true;
    }
}
