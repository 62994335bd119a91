/*
 * Draws each day cell and the month backdrop for a necer calendar by inflating item and background
 * layouts and filling them per date. The library calls one of three bind methods per cell,
 * depending on whether the date is today, in the shown month or week, or in a neighbouring month.
 * Each sets the day number or a today or tomorrow label, then calls shared helpers for the lunar
 * line and for colour and background. Dates before today are greyed, dates in the selection list
 * get white text on a checked background, and the rest get black text on an unchecked one.
 */
package com.velreren.youxi.business.calendar.activity;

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
import com.velreren.youxi.R;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.date.DateHelper;

import java.util.List;

import org.joda.time.LocalDate;

public class DateCalendarAdapter extends CalendarAdapter {

    /**
     * Kept from construction to resolve colour resources in styleDayView; the inflate methods use
     * the context the library passes in instead.
     */
    private Context context;

    public DateCalendarAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getCalendarBackgroundView(Context context) {
        // Inflated with a null parent, so no container supplies root layout params.
        return LayoutInflater.from(context).inflate(R.layout.bg_calendar, null);
    }

    @Override
    public View getCalendarItemView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
    }

    @Override
    public void onBindCurrentMonthOrWeekView(View itemView, LocalDate localDate, List<LocalDate> selectList) {

        TextView textView = itemView.findViewById(R.id.tv_item);
        // Tomorrow is labelled 明天 at 15sp instead of its number at 17sp; if today is the 8th, the
        // 9th shows 明天.
        if (DateHelper.isTomorrow(localDate)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setText("明天");
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setText(localDate.getDayOfMonth() + "");
        }
        // Runs last, so its grey, white or black colouring and background decide the cell's final
        // look.
        styleDayView(itemView, localDate, selectList, textView);
    }

    @Override
    public void onBindLastOrNextMonthView(View itemView, LocalDate localDate, List<LocalDate> selectList) {

        View linLayout = itemView.findViewById(R.id.ll_content);
        TextView textView = itemView.findViewById(R.id.tv_item);
        textView.setText(localDate.getDayOfMonth() + "");
        bindLunarText(itemView, localDate, selectList);

        if (selectList.contains(localDate)) {
            textView.setTextColor(Color.WHITE);
            linLayout.setBackgroundResource(R.drawable.bg_checked_ding_last_next);
        } else {
            textView.setTextColor(Color.BLACK);
            linLayout.setBackgroundResource(R.drawable.bg_unchecked);
        }
        // styleDayView reapplies colour and background after the lines above, so a past
        // neighbouring-month date ends up grey even when it is in the selection list.
        styleDayView(itemView, localDate, selectList, textView);
    }


    @Override
    public void onBindToadyView(View itemView, LocalDate localDate, List<LocalDate> selectList) {

        // A null date returns early and leaves the cell as it was last bound.
        if (localDate == null) {
            return;
        }
        View linLayout = itemView.findViewById(R.id.ll_content);
        TextView textView = itemView.findViewById(R.id.tv_item);
        // Today is labelled 今天; this path never greys the cell and only switches between the
        // checked and unchecked background.
        if (DateHelper.isToday(localDate)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setText("今天");
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setText(localDate.getDayOfMonth() + "");
        }
        bindLunarText(itemView, localDate, selectList);
        if (selectList.contains(localDate)) {
            textView.setTextColor(Color.WHITE);
            linLayout.setBackgroundResource(R.drawable.bg_checked_ding);
        } else {
            textView.setTextColor(Color.BLACK);
            linLayout.setBackgroundResource(R.drawable.bg_unchecked);
        }
    }


    private void styleDayView(View itemView, LocalDate localDate, List<LocalDate> selectList, TextView textView) {

        View linLayout = itemView.findViewById(R.id.ll_content);
        TextView lunarView = itemView.findViewById(R.id.tv_lunar);
        textView.setTextColor(Color.BLACK);
        // Lunar text is set first so the grey branch below can override its white or grey colour
        // for past dates.
        bindLunarText(itemView, localDate, selectList);
        //只是为日历展示，今天之前的日期置灰
        if (DateHelper.isBeforeToday(localDate)) {
            // Past dates take priority over selection: a selected date before today still gets
            // grey text and the unchecked background.
            textView.setTextColor(ResourceUtils.getColorValue(context, R.color.gray));
            lunarView.setTextColor(ResourceUtils.getColorValue(context, R.color.gray));
            linLayout.setBackgroundResource(R.drawable.bg_unchecked);
        } else if (selectList.contains(localDate)) {
            textView.setTextColor(Color.WHITE);
            linLayout.setBackgroundResource(R.drawable.bg_checked_ding);
        } else {
            textView.setTextColor(Color.BLACK);
            linLayout.setBackgroundResource(R.drawable.bg_unchecked);
        }
    }

    private void bindLunarText(View itemView, LocalDate localDate, List<LocalDate> selectList) {

        TextView lunarView = itemView.findViewById(R.id.tv_lunar);
        // The lunar string comes from the library's CalendarUtil conversion of this date.
        lunarView.setText(CalendarUtil.getCalendarDate(localDate).lunar.lunarOnDrawStr);


        // Selection is tested by list membership, which uses LocalDate equality, so any equal date
        // in the list marks the cell.
        if (selectList.contains(localDate)) {
            lunarView.setTextColor(Color.WHITE);
        } else {
            lunarView.setTextColor(Color.GRAY);
        }
    }

    /**
     * 根据滑动距离，设置背景透明度
     * @param calendarView
     * @param calendarBackgroundView
     * @param localDate
     * @param totalDistance
     * @param currentDistance
     */
    @Override
    public void onBindCalendarBackgroundView(ICalendarView calendarView, View calendarBackgroundView, LocalDate localDate, int totalDistance, int currentDistance) {
        super.onBindCalendarBackgroundView(calendarView,calendarBackgroundView, localDate, totalDistance, currentDistance);

        // Only month view fades the backdrop; week view keeps whatever the superclass drew.
        if (calendarView.getCalendarType() == CalendarType.MONTH){
            TextView bgTv = calendarBackgroundView.findViewById(R.id.tv_bg);

            // Skipped when totalDistance is 0 to avoid dividing by zero. The float cast makes 300
            // of 600 give 0.5 rather than integer 0, and the text shows the month number, such as
            // 3 for March.
            if (totalDistance!=0){
                bgTv.setAlpha((float) currentDistance/totalDistance);
                bgTv.setText(String.valueOf(localDate.getMonthOfYear()));
            }
        }

    }


}
