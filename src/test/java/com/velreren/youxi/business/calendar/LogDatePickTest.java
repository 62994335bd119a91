package com.velreren.youxi.business.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.necer.calendar.MonthCalendar;
import com.velreren.youxi.R;
import com.velreren.youxi.business.calendar.activity.MonthActivity;
import com.velreren.youxi.business.main.log.date.ui.SelectLogDayActivity;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.date.bean.DayCountBean;
import com.velreren.youxi.common.date.bean.MonthsDataBean;
import com.velreren.youxi.common.event.LocalDateEvent;
import com.velreren.youxi.holder.TextHolder;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The log date pickers: a log's day is picked among the days that have logs; a new log's date is
 * picked from today on and confirmed in the title bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogDatePickTest {

    private final List<String> pickedDays = new ArrayList<>();
    private final List<LocalDate> pickedDates = new ArrayList<>();

    @Subscribe
    public void onPicked(TextHolder holder) {
        pickedDays.add(holder.getValue());
    }

    @Subscribe
    public void onPicked(LocalDateEvent event) {
        pickedDates.add(event.getData());
    }

    @Before
    public void setUp() {
        AppManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** The cell of the given day of the month shown: rows of seven, from the Sunday on or before the 1st. */
    public static View dayCell(MonthCalendar calendar, LocalDate day) {
        int index = day.withDayOfMonth(1).getDayOfWeek() % 7 + day.getDayOfMonth() - 1;
        ViewGroup weeks = (ViewGroup) calendar.getChildAt(1);
        return ((ViewGroup) weeks.getChildAt(index / 7)).getChildAt(index % 7);
    }

    /** The "monthDateBean" extra of a month in which only day has entries, count of them. */
    public static String monthDateBean(LocalDate day, int count) {
        TreeMap<String, Integer> days = new TreeMap<>();
        days.put(day.toString(), count);
        DayCountBean month = new DayCountBean();
        month.setDayCounts(days);
        TreeMap<String, DayCountBean> months = new TreeMap<>();
        months.put(day.toString().substring(0, 7), month);
        MonthsDataBean data = new MonthsDataBean();
        data.setMonthDateMap(months);
        return new Gson().toJson(data);
    }

    @Test
    public void onlyADayWithLogsIsPicked() {
        LocalDate logDay = new LocalDate().withDayOfMonth(10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectLogDayActivity.class)
                .putExtra("monthDateBean", monthDateBean(logDay, 2));
        SelectLogDayActivity activity = Robolectric.buildActivity(SelectLogDayActivity.class, intent).setup().get();
        MonthCalendar calendar = activity.findViewById(R.id.monthCalendar);

        dayCell(calendar, logDay.plusDays(1)).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(pickedDays.isEmpty());

        dayCell(calendar, logDay).performClick();
        assertEquals(logDay.toString(), pickedDays.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewLogsDateIsConfirmedInTheTitleBar() {
        MonthActivity activity = Robolectric.buildActivity(MonthActivity.class,
                new Intent().putExtra("isModify", false)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocalDate lastDay = new LocalDate().dayOfMonth().withMaximumValue();

        dayCell(activity.findViewById(R.id.monthCalendar), lastDay).performClick();
        assertTrue(pickedDates.isEmpty());
        TextView confirm = ((CommonTitleBar) activity.findViewById(R.id.tb_modify_use_date)).getRightTextView();
        assertEquals(activity.getString(R.string.btn_ok), confirm.getText().toString());   // the confirm says so
        confirm.performClick();
        assertEquals(lastDay, pickedDates.get(0));
        assertTrue(activity.isFinishing());
    }
}
