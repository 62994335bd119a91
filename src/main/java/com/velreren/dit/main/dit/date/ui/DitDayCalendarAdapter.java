/*
 * Paints calendar cells for choosing a day. It reuses CalendarPainter with the item_calendar_dit
 * layout and styles each cell by whether its date is in the available-days map and whether it is
 * selected. Dates outside the map are drawn gray on the unchecked background, even when selected.
 * Selected available dates get white text on the selected background, and other available dates
 * get black text on the unchecked one.
 */
package com.velreren.dit.main.dit.date.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.velreren.dit.R;
import com.velreren.youxi.common.calendar.painter.CalendarPainter;
import com.velreren.youxi.common.calendar.util.CalendarDateUtils;
import com.velreren.youxi.common.date.bean.DayCountBean;
import com.velreren.youxi.common.ui.listener.ClickTodayListener;
import com.velreren.youxi.common.utils.ResourceUtils;

import java.util.List;
import java.util.TreeMap;

import org.joda.time.LocalDate;

public class DitDayCalendarAdapter extends CalendarPainter {

    public DitDayCalendarAdapter(Context context, TreeMap<String, DayCountBean> availableDays, ClickTodayListener listener) {
        super(context, availableDays, R.layout.item_calendar_dit, listener);
    }

    @Override
    public void applySelectionStyle(View view, LocalDate localDate, List<LocalDate> selectedDateList, TextView tvDay, final boolean selectDayFlag) {

        View bgRl = view.findViewById(R.id.rl_calendar_item_display_area);
        // The lunar label is recolored only for unavailable dates; for other dates its color is
        // left to bindLunarText.
        TextView tv_lunar = view.findViewById(R.id.tv_lunar);

        //农历节日、节气文本调整
        bindLunarText(view, localDate, selectedDateList);

        // availableDays is the map given to the constructor. This test comes first, so the
        // selection branch is never reached for a date outside the map.
        if( !CalendarDateUtils.isDateAvailable(localDate, availableDays) ) {
            tvDay.setTextColor(ResourceUtils.getColorValue(context, R.color.gray));
            tv_lunar.setTextColor(ResourceUtils.getColorValue(context, R.color.gray));
            bgRl.setBackgroundResource(R.drawable.bg_unchecked);
            return;
        }

        // Both conditions are needed: with selectDayFlag false, every available date is drawn as
        // unselected.
        if( selectDayFlag && selectedDateList.contains(localDate) ) {             //选中状态
            tvDay.setTextColor(Color.WHITE);
            bgRl.setBackgroundResource(R.drawable.bg_checked_select_day);

        } else {
            tvDay.setTextColor(Color.BLACK);
            bgRl.setBackgroundResource(R.drawable.bg_unchecked);
        }
    }

}
