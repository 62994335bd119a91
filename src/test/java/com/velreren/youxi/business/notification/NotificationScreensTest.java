package com.velreren.youxi.business.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.velreren.youxi.R;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.approveLst.ApproveListActivity;
import com.velreren.youxi.business.msgList.ui.MsgListActivity;
import com.velreren.youxi.business.notification.service.NotificationServiceImpl;
import com.velreren.youxi.common.db.bean.NotificationEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * System messages and to-dos of a signed-in user: the stored messages are listed newest first,
 * without the to-dos, a message opens in full, and a to-do offers approve and reject until it is
 * decided; the pending to-dos are listed for approval and open in full.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationScreensTest {

    @Before
    public void signIn() {
        SignedInUser.signIn();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    private static NotificationEntity message(long id, String type, String text) {
        NotificationEntity entity = new NotificationEntity();
        entity.setId(id);
        entity.setType(type);
        entity.setNotification(text);
        entity.setUserId("2002");
        entity.setUserName("Ben");
        entity.setProjectId(11L);
        entity.setCreate_time("1797242400000");
        return entity;
    }

    @Test
    public void storedMessagesAreListedNewestFirstWithoutTheToDos() {
        NotificationServiceImpl service = new NotificationServiceImpl();
        service.insert(message(1, "104", "Ben invited you to Film A"));
        service.insert(message(2, "105", "Ben removed you from Film B"));
        service.insert(message(3, "101", "Ben asks to join Film A"));

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.notificationContent);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ben removed you from Film B", ((NotificationEntity) list.getAdapter().getItem(0)).getNotification());

        MsgListActivity messages = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = messages.findViewById(R.id.rv_msg);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void aMessageOpensInFull() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class)
                .putExtra("data", JSON.toJSONString(message(4, "104", "Ben invited you to Film A")));
        NotificationDetailActivity activity = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();

        assertEquals("Ben invited you to Film A", ((TextView) activity.findViewById(R.id.tv_msg_content)).getText().toString());
        assertEquals("2002", ((TextView) activity.findViewById(R.id.tv_user_id_value)).getText().toString());
    }

    @Test
    public void aToDoOffersApproveAndRejectUntilItIsDecided() {
        NotificationEntity pending = message(5, "101", "Film A");
        TodoDetailActivity open = Robolectric.buildActivity(TodoDetailActivity.class,
                new Intent().putExtra("data", JSON.toJSONString(pending))).setup().get();
        assertEquals(View.VISIBLE, open.findViewById(R.id.tv_approve).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.tv_reject).getVisibility());
        assertEquals("Film A", ((TextView) open.findViewById(R.id.project_name)).getText().toString());

        pending.setAuditStatus(2);
        TodoDetailActivity refused = Robolectric.buildActivity(TodoDetailActivity.class,
                new Intent().putExtra("data", JSON.toJSONString(pending))).setup().get();
        assertEquals(View.GONE, refused.findViewById(R.id.tv_approve).getVisibility());
        assertEquals(refused.getString(R.string.approve_refused),
                ((TextView) refused.findViewById(R.id.tv_todo_result)).getText().toString());
    }

    @Test
    public void pendingToDosAreListedForApprovalAndOpen() {
        new NotificationServiceImpl().insert(message(6, "101", "Film A"));
        new NotificationServiceImpl().insert(message(7, "104", "Ben invited you to Film B"));

        ApproveListActivity activity = Robolectric.buildActivity(ApproveListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = activity.findViewById(R.id.rv_approve);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.rl_approve_item).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TodoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("data").contains("\"id\":6"));
    }
}
