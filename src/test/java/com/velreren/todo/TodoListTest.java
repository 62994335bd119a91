package com.velreren.todo;

import static com.velreren.dit.CrewMember.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.dit.CrewMember;
import com.velreren.todo.add.AddTodoActivity;
import com.velreren.todo.list.TodoListFragment;
import com.velreren.youxi.common.db.bean.AppProject;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import gateway.GatewayServer;

/** A to-do added for the current project shows in the to-do list, and finishing it moves it to the done list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TodoListTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        GatewayServer.start();
    }

    @Test
    public void addedTodoIsListedAndFinishingItMovesItToDone() throws Exception {
        AppProject project = CrewMember.withProject("7301", "Harbour+shoot", 3);
        CrewMember.Host host = CrewMember.show(TodoListFragment.newInstance());
        RecyclerView undone = host.findViewById(R.id.rv_todo);
        RecyclerView done = host.findViewById(R.id.rv_todo_finish);
        await(() -> host.findViewById(R.id.rl_empty_todo_tips).getVisibility() == View.VISIBLE);   // none yet

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTodoActivity.class)
                .putExtra("curProjectId", String.valueOf(project.getId()));
        AddTodoActivity add = Robolectric.buildActivity(AddTodoActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_add_todo_title)).setText("Charge the batteries");
        ((CommonTitleBar) add.findViewById(R.id.tb_create_todo)).getRightTextView().performClick();
        await(add::isFinishing);
        // the to-do-added event brings the open list up to date
        await(() -> undone.getChildCount() == 1);
        assertEquals(0, done.getAdapter().getItemCount());

        View row = undone.getChildAt(0).findViewById(R.id.rl_dit_todo_whole);
        assertTrue(row.getGlobalVisibleRect(new Rect()));   // on screen, with a size to tap
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = host.getWindow().getDecorView().findViewById(R.id.tv_finish_todo_popup_confirm);
        Rect shown = new Rect();
        assertTrue(confirm.getGlobalVisibleRect(shown) && shown.height() > confirm.getResources().getDisplayMetrics().density);   // on screen, more than a hairline
        confirm.performClick();
        await(() -> done.getChildCount() == 1 && undone.getAdapter().getItemCount() == 0);
    }
}
