package com.velreren.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.todo.add.AddTodoActivity;
import com.velreren.todo.add.department.SelectDepartmentActivity;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.common.event.ProfileEvent;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The to-do's department picker lists the project's departments, the jobs of the gateway's catalogue, and reports the one tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectDepartmentActivityTest {

    private final List<ProfileEvent> picked = new ArrayList<>();

    @Subscribe
    public void onPicked(ProfileEvent event) {
        picked.add(event);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private static ProfessionGroupDTO group(String id, String name) {
        ProfessionGroupDTO dto = new ProfessionGroupDTO();
        dto.setId(id);
        dto.setName(name);
        return dto;
    }

    @Test
    public void theTappedDepartmentIsPostedAndThePageCloses() {
        // an unnamed group gets no row
        ProfessionManager.getInstance().setProfessions(
                Arrays.asList(group("1", "Camera"), group("9", null), group("2", "Sound")));
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDepartmentActivity.class)
                .putExtra("departmentId", "2");
        SelectDepartmentActivity activity =
                Robolectric.buildActivity(SelectDepartmentActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_my_department);
        assertEquals(2, list.getAdapter().getItemCount());
        // the department chosen before starts checked
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_department_select).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_department_select).getVisibility());

        View row = list.getChildAt(0).findViewById(R.id.rl_my_department);
        assertTrue(row.getGlobalVisibleRect(new Rect()));   // on screen, with a size to tap
        row.performClick();

        assertEquals(1, picked.size());
        assertEquals("1", picked.get(0).getData().getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAddTodoPageOpensItWithTheGatewaysJobs() {
        SignedInUser.signInWithGateway();
        try {
            SignedInUser.loadJobs();
            AddTodoActivity addTodo = Robolectric.buildActivity(AddTodoActivity.class).setup().get();
            View department = addTodo.findViewById(R.id.rl_create_todo_department);
            assertTrue(department.getGlobalVisibleRect(new Rect()));   // on screen, with a size to tap
            department.performClick();
            Intent opened = shadowOf(addTodo).getNextStartedActivity();
            SelectDepartmentActivity activity = Robolectric.buildActivity(SelectDepartmentActivity.class, opened).setup().get();
            RecyclerView list = activity.findViewById(R.id.rv_my_department);
            assertEquals(7, list.getAdapter().getItemCount());
            assertEquals("场记", ((TextView) list.getChildAt(0).findViewById(R.id.tv_department_name)).getText().toString());
        } finally {
            SignedInUser.signOut();
        }
    }
}
