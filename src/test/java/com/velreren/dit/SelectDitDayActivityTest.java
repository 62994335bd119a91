package com.velreren.dit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.necer.calendar.MonthCalendar;
import com.velreren.dit.event.TextHolder;
import com.velreren.dit.main.dit.date.ui.SelectDitDayActivity;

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

import java.util.ArrayList;
import java.util.List;

/** The DIT day picker: a shooting day with cards is posted back and closes the page; others don't. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectDitDayActivityTest {

    private final List<String> picked = new ArrayList<>();
    private final LocalDate month = new LocalDate().withDayOfMonth(1);

    @Subscribe
    public void onPicked(TextHolder holder) {
        picked.add(holder.getData());
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private SelectDitDayActivity open() {
        String day = month.withDayOfMonth(3).toString();
        String json = "{\"monthDateMap\":{\"" + day.substring(0, 7) + "\":{\"dayCounts\":{\"" + day + "\":2}}}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDitDayActivity.class)
                .putExtra("monthDateBean", json);
        return Robolectric.buildActivity(SelectDitDayActivity.class, intent).setup().get();
    }

    /** taps the cell of the given day of the month shown: the grid starts on the Sunday before the 1st */
    private void tapDay(SelectDitDayActivity activity, int dayOfMonth) {
        MonthCalendar calendar = activity.findViewById(R.id.monthCalendar);
        ViewGroup weeks = (ViewGroup) calendar.getChildAt(calendar.getChildCount() - 1);
        int index = month.getDayOfWeek() % 7 + dayOfMonth - 1;
        ((ViewGroup) weeks.getChildAt(index / 7)).getChildAt(index % 7).performClick();
    }

    @Test
    public void pickingADayWithCardsPostsItAndCloses() {
        SelectDitDayActivity activity = open();
        tapDay(activity, 3);
        assertEquals(1, picked.size());
        assertEquals(month.withDayOfMonth(3).toString(), picked.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDayWithoutCardsIsRefusedAndThePageStays() {
        SelectDitDayActivity activity = open();
        tapDay(activity, 4);
        assertTrue(picked.isEmpty());
        assertFalse(activity.isFinishing());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());
    }
}
