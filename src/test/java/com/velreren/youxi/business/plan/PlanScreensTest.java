package com.velreren.youxi.business.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.necer.calendar.MonthCalendar;
import com.velreren.youxi.R;
import com.velreren.youxi.business.calendar.LogDatePickTest;
import com.velreren.youxi.business.dit.main.todo.add.date.SelectDateActivity;
import com.velreren.youxi.business.plan.main.plan.date.SelectPlanDayActivity;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.event.LocalDateEvent;
import com.velreren.youxi.holder.StatusHolder;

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

/**
 * Plans and tasks: picking the day of a plan in the calendar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlanScreensTest {

    private final List<String> pickedDays = new ArrayList<>();
    private final List<LocalDate> pickedDates = new ArrayList<>();

    @Subscribe
    public void onPicked(StatusHolder holder) {
        pickedDays.add(holder.getValue());
    }

    @Subscribe
    public void onPicked(LocalDateEvent event) {
        pickedDates.add(event.getData());
    }

    @Before
    public void setUp() {
        AppManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        ARouter.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void pickingADayThatHasPlansHandsItOutAndCloses() {
        LocalDate planDay = new LocalDate().withDayOfMonth(20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPlanDayActivity.class)
                .putExtra("monthDateBean", LogDatePickTest.monthDateBean(planDay, 1));
        SelectPlanDayActivity activity = Robolectric.buildActivity(SelectPlanDayActivity.class, intent).setup().get();
        MonthCalendar calendar = activity.findViewById(R.id.monthCalendar);

        // a day without plans keeps the screen open and hands nothing out
        LogDatePickTest.dayCell(calendar, planDay.plusDays(1)).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(pickedDays.isEmpty());

        LogDatePickTest.dayCell(calendar, planDay).performClick();
        assertEquals(planDay.toString(), pickedDays.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickingADateOnTheCalendarHandsItOutAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDateActivity.class).putExtra("title", "Due date");
        SelectDateActivity activity = Robolectric.buildActivity(SelectDateActivity.class, intent).setup().get();
        // the calendar's own move to today runs first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocalDate lastDay = new LocalDate().dayOfMonth().withMaximumValue();

        LogDatePickTest.dayCell(activity.findViewById(R.id.monthCalendar), lastDay).performClick();
        assertEquals(lastDay, pickedDates.get(0));
        assertTrue(activity.isFinishing());
    }
}
