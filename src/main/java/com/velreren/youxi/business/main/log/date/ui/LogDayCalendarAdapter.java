/*
 * Styles each day cell of the log calendar from the availableDays map that CalendarPainter holds,
 * which is built from the map passed to the constructor. For every cell, applySelectionStyle binds
 * the lunar text first, then checks the cell's date against that map. Days that fail either check
 * are grayed out. Days that pass are shown selected or plain, with a count label under the day
 * number.
 */
package com.velreren.youxi.business.main.log.date.ui;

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

/**
 * Paints each day cell of the log calendar from the date-to-count map kept in CalendarPainter's
 * availableDays.
 */
public class LogDayCalendarAdapter extends CalendarPainter {

    public LogDayCalendarAdapter(Context context, TreeMap<String, DayCountBean> mTreeMap, ClickTodayListener clickTodayListener) {
        super(context, mTreeMap, R.layout.item_calendar_log, clickTodayListener);
    }

    @Override
    public void applySelectionStyle(View view, LocalDate localDate, List<LocalDate> localDateList, TextView tvDay, boolean
            isEnable) {
        View relativeLayout = view.findViewById(R.id.rl_calendar_item_display_area);
        TextView lunarView = (TextView) view.findViewById(R.id.tv_lunar);
        // Lunar text is bound before the early return below, so grayed-out days still get it.
        bindLunarText(view, localDate, localDateList);
        boolean isBefore = CalendarDateUtils.isMonthAvailable(localDate, availableDays);
        boolean isGivenDay = CalendarDateUtils.isDateAvailable(localDate, availableDays);
        TextView tvExtend = (TextView) view.findViewById(R.id.tv_extend);
        // Both checks against availableDays must pass. If either fails, the count label is hidden
        // and the cell is grayed. The early return keeps it from being shown again further down.
        if (!(isBefore && isGivenDay)) {
            tvExtend.setVisibility(View.GONE);
            tvDay.setTextColor(ResourceUtils.getColorValue(context, R.color.gray));
            lunarView.setTextColor(ResourceUtils.getColorValue(context, R.color.gray));
            relativeLayout.setBackgroundResource(R.drawable.bg_unchecked);
            return;
        }
        // A disabled day, or one not in the selected list, gets dark text on the unchecked
        // background. Only an enabled, selected day gets white text on the checked background.
        if (!isEnable || !localDateList.contains(localDate)) {
            tvDay.setTextColor(ResourceUtils.getColorValue(context, R.color.black_1));
            tvExtend.setTextColor(ResourceUtils.getColorValue(context, R.color.light_black));
            relativeLayout.setBackgroundResource(R.drawable.bg_unchecked);
        } else {
            tvDay.setTextColor(Color.WHITE);
            tvExtend.setTextColor(Color.WHITE);
            relativeLayout.setBackgroundResource(R.drawable.bg_checked_select_day);
        }
        tvExtend.setVisibility(View.VISIBLE);
        int avaibleCount = CalendarDateUtils.getAvailableCount(localDate, availableDays);
        // When the count is zero or less, setText is skipped and tvExtend keeps whatever text it
        // already had. A count of 3 shows as "3场".
        if (avaibleCount > 0) {
            tvExtend.setText(avaibleCount + "场");
        }
    }
}
