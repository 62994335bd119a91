package com.velreren.todo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.todo.add.manager.select.SelectManagerAdapter;
import com.velreren.youxi.common.business.user.AppUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The to-do's manager picker list: an empty list set after rows were shown leaves no row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectManagerListTest {

    @Test
    public void anEmptyListRemovesTheRowsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AppUser> users = new ArrayList<>();
        users.add(new AppUser());
        SelectManagerAdapter adapter = new SelectManagerAdapter(activity, users, (position, bean) -> { });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        assertEquals(1, laidOut(list).getChildCount());

        adapter.setData(new ArrayList<>());
        assertEquals(0, laidOut(list).getChildCount());
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
