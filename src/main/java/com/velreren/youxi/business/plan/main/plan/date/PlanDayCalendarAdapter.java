/*
 * Paints each day cell of the plan date calendar. Days missing from the available-days map are
 * greyed with an unchecked background and the method returns early. Available days are drawn white
 * on the selected background only when the before-today flag is set and the date is in the
 * selection list; otherwise black on the unchecked background.
 */
package com.velreren.youxi.business.plan.main.plan.date;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.common.calendar.painter.CalendarPainter;
import com.velreren.youxi.common.calendar.util.CalendarDateUtils;
import com.velreren.youxi.common.date.bean.DayCountBean;
import com.velreren.youxi.common.ui.listener.ClickTodayListener;
import com.velreren.youxi.common.utils.ResourceUtils;

import java.util.List;
import java.util.TreeMap;

import org.joda.time.LocalDate;

public class PlanDayCalendarAdapter extends CalendarPainter {

    /**
     * Passes the available-days map and today listener to CalendarPainter together with the
     * item_calendar_dit cell layout.
     */
    public PlanDayCalendarAdapter(Context context, TreeMap<String, DayCountBean> mapAvailableDays, ClickTodayListener clickTodayListener) {
        super(context, mapAvailableDays, R.layout.item_calendar_dit, clickTodayListener);
    }

    @Override
    public void applySelectionStyle(View convertView, LocalDate localDate, List<LocalDate> mSelectDateList, TextView mTextView, boolean mSelectDateBeforeTodayFlag) {

        View rlCalendarItemDisplayArea = convertView.findViewById(R.id.rl_calendar_item_display_area);
        TextView mDot = convertView.findViewById(R.id.tv_lunar);
        // Runs before the availability check, so lunar text is bound for every cell, greyed ones
        // included.
        bindLunarText(convertView, localDate, mSelectDateList);

        //如果该日期不在可选日期map中，文字是灰色，背景为未选中
        if (!CalendarDateUtils.isDateAvailable(localDate, availableDays)) {
            mTextView.setTextColor(ResourceUtils.getColorValue(context, R.color.gray));
            mDot.setTextColor(ResourceUtils.getColorValue(context, R.color.gray));
            rlCalendarItemDisplayArea.setBackgroundResource(R.drawable.bg_unchecked);
            return;
        }

        // Both conditions must hold: with the flag false, a date in mSelectDateList is still drawn
        // black and unchecked.
        if (mSelectDateBeforeTodayFlag && mSelectDateList.contains(localDate)) {
            mTextView.setTextColor(Color.WHITE);
            rlCalendarItemDisplayArea.setBackgroundResource(R.drawable.bg_checked_select_day);
        } else {
            mTextView.setTextColor(Color.BLACK);
            rlCalendarItemDisplayArea.setBackgroundResource(R.drawable.bg_unchecked);
        }
    }
}
