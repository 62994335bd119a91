/*
 * Base painter for a calendar widget from the com.necer library: it inflates the background and
 * day-cell views and fills each day cell's text before handing the cell to the subclass hook
 * applySelectionStyle. Current-month, adjacent-month and today cells all pass through that hook,
 * while the month background instead fades its month number in step with scroll distance.
 * Subclasses share the month-keyed map of available days, the item layout id and the today
 * listener, all set by the constructor. Binding today's cell also attaches a click handler that
 * restyles the cell and then notifies the listener.
 */
package com.velreren.youxi.common.calendar.painter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.necer.enumeration.CalendarType;
import com.necer.painter.CalendarAdapter;
import com.necer.utils.CalendarUtil;
import com.necer.view.ICalendarView;
import com.velreren.youxi.common.R;
import com.velreren.youxi.common.date.bean.DayCountBean;
import com.velreren.youxi.common.ui.listener.ClickTodayListener;
import com.velreren.youxi.common.utils.date.DateHelper;

import java.util.List;
import java.util.TreeMap;

import org.joda.time.LocalDate;

public abstract class CalendarPainter extends CalendarAdapter {
    protected int viewType = 1;
    protected TreeMap<String, DayCountBean> availableDays;
    protected Context context;
    /**
     * Incremented each time onBindToadyView binds a non-null today date.
     */
    protected int todayCount = 0;
    /**
     * Default item layout; the constructor always replaces it with its layoutId_ argument.
     */
    protected int layoutId = R.layout.item_calendar_dit;
    protected ClickTodayListener todayListener;

    public ClickTodayListener getTodayListener() {
        return todayListener;
    }

    public void setTodayListener(ClickTodayListener todayListener) {
        this.todayListener = todayListener;
    }

    /**
     * Subclass hook that styles a day cell from its date and the selected dates; every caller in
     * this class passes true for isTodayCell.
     */
    public abstract void applySelectionStyle(final View view, final LocalDate localDate, final List<LocalDate> list, final TextView textView, final boolean isTodayCell);

    /**
     * The days map is stored by reference, not copied, so later changes made by the caller are
     * visible to subclasses.
     */
    public CalendarPainter(Context context, TreeMap<String, DayCountBean> days, int layoutId_, ClickTodayListener l) {
        this.context = context;
        availableDays = days;
        layoutId = layoutId_;
        todayListener = l;
    }

    @Override
    public View getCalendarBackgroundView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.bg_calendar, null);
        return view;
    }

    @Override
    public View getCalendarItemView(Context context) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        return view;
    }

    @Override
    public void onBindCalendarBackgroundView(ICalendarView iCalendarView, View backView, LocalDate date, int totalDistance, int currentDistance) {
        super.onBindCalendarBackgroundView(iCalendarView, backView, date, totalDistance, currentDistance);

        if (iCalendarView.getCalendarType() == CalendarType.MONTH) {
            TextView tvBg = backView.findViewById(R.id.tv_bg);
            // A zero totalDistance would make the float division below give NaN or infinity, so
            // the background is left untouched in that case.
            if (totalDistance != 0) {
                // Alpha grows with scroll progress: currentDistance 150 of totalDistance 300 gives
                // an alpha of 0.5.
                float scale = currentDistance / (float) totalDistance;
                tvBg.setAlpha(scale);
                tvBg.setText(String.valueOf(date.getMonthOfYear()));

                String log = "onBindCalendarBackgroundView:::" + date;
            }
        }

    }

    @Override
    public void onBindCurrentMonthOrWeekView(View view, LocalDate localDate, List<LocalDate> list) {
        LocalDate now = localDate;
        TextView day = (TextView) view.findViewById(R.id.tv_day);
        // Colour is reset to black before the hook runs, so the hook can override it for this
        // cell.
        day.setTextColor(Color.BLACK);
        boolean tomorrow = DateHelper.isTomorrow(now);
        // Tomorrow shows the label 明天 at 15sp; any other day shows its day-of-month number, such
        // as "21", at 17sp.
        if (tomorrow) {
            day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            day.setText("明天");
        } else {
            day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            day.setText(String.valueOf(now.getDayOfMonth()));
        }
        applySelectionStyle(view, localDate, list, day, true);
    }

    @Override
    public void onBindLastOrNextMonthView(View view, LocalDate localDate, List<LocalDate> list) {
        TextView day = (TextView) view.findViewById(R.id.tv_day);
        day.setText(String.valueOf(localDate.getDayOfMonth()));
        applySelectionStyle(view, localDate, list, day, true);
    }


    /**
     * Fills tv_lunar with the library's lunar string for the date, white when the date is in the
     * selected list and gray otherwise.
     */
    public void bindLunarText(View view, LocalDate localDate, List<LocalDate> list) {
        TextView lunarTv = (TextView) view.findViewById(R.id.tv_lunar);
        String lunar = CalendarUtil.getCalendarDate(localDate).lunar.lunarOnDrawStr;
        lunarTv.setText(lunar);
        if (list.contains(localDate)) {
            lunarTv.setTextColor(Color.WHITE);
        } else {
            lunarTv.setTextColor(Color.GRAY);
        }

    }

    @Override
    public void onBindToadyView(View todayView, LocalDate todayLocalDate, List<LocalDate> selectDateList) {
        if (todayLocalDate == null) {
            return;
        }
        TextView day = (TextView) todayView.findViewById(R.id.tv_day);
        day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        day.setText("今天");
        applySelectionStyle(todayView, todayLocalDate, selectDateList, day, true);
        // Each bind installs a new listener that captures the current selection list, replacing
        // any earlier listener on this TextView.
        day.setOnClickListener(v -> {
            onTodayClicked(todayView, todayLocalDate, selectDateList, day, v);
        });
        todayCount = todayCount + 1;
    }

    private void onTodayClicked(View todayView, LocalDate todayLocalDate, List<LocalDate> selectDateList, TextView day, View v) {
        // Without a listener the click does nothing at all, not even restyling the cell.
        if (todayListener == null) {
            return;
        }
        applySelectionStyle(todayView, todayLocalDate, selectDateList, day, true);
        todayListener.onClickToday(todayLocalDate);
    }
}
