package com.velreren.youxi.business.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.addlog.AddLogActivity;
import com.velreren.youxi.business.chat.activity.ExportByWriterActivity;
import com.velreren.youxi.business.chat.activity.MultiLogPopMenuActivity;
import com.velreren.youxi.business.chat.adapter.SessionAdapter;
import com.velreren.youxi.business.chat.cue.remind.RemindGroupActivity;
import com.velreren.youxi.business.chat.model.ChatMessageHelper;
import com.velreren.youxi.business.chat.model.ImMessageDispatcher;
import com.velreren.youxi.business.chat.mqtt.MqttManager;
import com.velreren.youxi.business.chat.ui.ClickResult;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.ui.bean.TextMessage;
import com.velreren.youxi.business.log.search.SearchEntryActivity;
import com.velreren.youxi.business.log.search.searchmessage.SearchMessageActivity;
import com.velreren.youxi.business.main.MainActivity;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.db.bean.TBSenceUserBean;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.scene.SceneSync;
import com.velreren.youxi.common.utils.DeviceStore;
import com.velreren.youxi.ui.customui.BGABadgeView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The work log page and a log's group chat, for a signed-in user whose current project is "Film A":
 * the page lists the project's logs; from the launcher, its first-run guide ends with a tap that
 * leaves the logs within reach; a log opened from it draws its messages, opens its export
 * menu and closes; a text is sent over MQTT and shown sent, a mention in it as the member's tag,
 * which the text then names among its mentioned members; a text left for editing another gets its
 * plain look back;
 * an unsent text is kept as the log's
 * draft, also when the log closes from its export page; a log's messages come from the server
 * when none are kept here; search finds the logs
 * whose name holds the words, and a log's messages the words; the export menu keeps the chosen
 * export. With a second member, Bob, writing from his phone: his message shows in the open chat;
 * once he joins, the remind and export-by-writer lists hold him; what he wrote while Ann's phone
 * was offline shows as unread on her log page, whose row names both members; what he writes while
 * that page is open shows on its row at once; a text Ann recalls from its menu reaches Bob's phone
 * as a recall, and the log's history keeps it recalled. A locked log's right password, typed in the popup
 * of its row's join button, lets Bob in (a wrong one does not), and what Ann writes then reaches him.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLogScreensTest {

    @BeforeClass
    public static void startServers() throws Exception {
        gateway.GatewayServer.start();
        gateway.MqttBroker.start();
    }

    @Before
    public void signIn() {
        AppConfig.imei = "device-1";
        DeviceStore.getInstance().setDeviceId("device-1");
        User user = new User();
        user.setUserId("7");
        user.setNickname("Ann");
        user.setToken("token-7");
        LoginManager.initUser(user);
        SignedInUser.openDatabase();
        AppProject project = new AppProject();
        project.setId(11L);
        project.setName("Film A");
        ProjectServiceImpl.getInstance().saveProjectAndCurProject(project);
    }

    @After
    public void tearDown() {
        if (AppManager.getInstance().getDbHelper() != null) {
            DBTbOperator.clearDB();
        }
        LoginManager.setsUser(null);
        AppConfig.imei = "";
        AppManager.getInstance().activityStack.clear();   // a new start has none; a chat left open would close with the next
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Starts the app's MQTT channel, as its start does, and waits for it to connect. */
    private static void connectChat() throws InterruptedException {
        ImMessageDispatcher.getInstance().startMqttListening();
        for (int i = 0; i < 40 && !MqttManager.getInstance().isConnected(); i++) {
            idle(1);
        }
    }

    private static RecyclerView laidOut(RecyclerView list) throws InterruptedException {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        idle(2);
        return list;
    }

    @Test
    public void logPageShowsTheProjectAndItsLogs() throws Exception {
        TBSenceBean scene = new TBSenceBean();
        scene.setSceneId(101L);
        scene.setProjectId(11L);
        scene.setName("Day 1 shoot");
        scene.setEffectDate("2026-12-14");
        scene.setEffectMonth("2026-12");
        DBTbOperator.getInstance().saveOrUpdate(scene);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(20);

        assertEquals("Film A", ((TextView) activity.findViewById(R.id.tvProjectName)).getText().toString());
        assertTrue(laidOut(activity.findViewById(R.id.rv_log)).getAdapter().getItemCount() > 0);
    }

    /** Keeps a log of today in the project with Ann in it (so its chat opens for writing). */
    private static void annsLogOfToday(long id, String name) {
        TBSenceBean scene = new TBSenceBean();
        scene.setSceneId(id);
        scene.setProjectId(11L);
        scene.setUserId(7L);
        scene.setName(name);
        scene.setEffectDate(LocalDate.now().toString());
        scene.setEffectMonth(LocalDate.now().toString().substring(0, 7));
        DBTbOperator.getInstance().saveOrUpdate(scene);
        TBSenceUserBean member = new TBSenceUserBean();
        member.setSenceId(String.valueOf(id));
        member.setUserId("7");
        DBTbOperator.getInstance().saveOrUpdate(member);
    }

    @Test
    public void aRefreshThatFailsKeepsTheProjectsLogs() throws Exception {
        annsLogOfToday(108L, "Day 8 shoot");
        String sceneList = ApiEndpoints.SCENE_LIST_URL;
        ApiEndpoints.SCENE_LIST_URL = "http://127.0.0.1:1/scene/list";   // the network is down
        try {
            SceneSync.getInstance().refreshProject("11");
            idle(20);
        } finally {
            ApiEndpoints.SCENE_LIST_URL = sceneList;
        }
        assertEquals(1, DBTbOperator.getInstance().select(TBSenceBean.class).size());
    }

    /** A finger's tap at the middle of the view, given to the window as the screen gives it. */
    private static void tap(View window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measured as on a phone
    public void theLogPagesFirstRunGuideIsTappedAwayAndTheLogsAreReached() throws Exception {
        annsLogOfToday(107L, "Day 7 shoot");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        idle(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View window = main.getWindow().getDecorView();
        View guide = window.findViewById(R.id.rl_scene_list_guide_area);
        assertTrue(guide.getHeight() > 0);
        tap(window, guide);
        assertNull(window.findViewById(R.id.rl_scene_list_guide_area));
        TextView notNow = window.findViewById(R.id.btn_com_pop_wechat_cancel);   // the WeChat prompt that a new member gets too
        assertEquals(1, notNow.getLineCount());   // its button is wide enough for its label
        tap(window, notNow);
        tap(window, ((RecyclerView) main.findViewById(R.id.rv_log)).getChildAt(0).findViewById(R.id.rl_whole_log));
        assertEquals(SessionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLogOpenedFromTheLogPageDrawsItsMessagesOpensItsMenuAndCloses() throws Exception {
        connectChat();
        annsLogOfToday(106L, "Day 6 shoot");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(20);
        laidOut(main.findViewById(R.id.rv_log)).findViewById(R.id.rl_whole_log).performClick();
        ActivityController<SessionActivity> chat = Robolectric.buildActivity(SessionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        idle(40);
        ((EditText) chat.get().findViewById(R.id.etContent)).setText("Camera B ready");
        chat.get().findViewById(R.id.btnSend).performClick();
        idle(40);

        View window = chat.get().getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 720, 1280);
        RecyclerView rows = chat.get().findViewById(R.id.rvMsg);
        assertEquals("Camera B ready", ((TextView) rows.getChildAt(0).findViewById(R.id.tvText)).getText().toString());
        chat.get().findViewById(R.id.iv_chat_more).performClick();
        window.findViewById(R.id.export_by_writer).performClick();
        assertEquals(ExportByWriterActivity.class.getName(), shadowOf(chat.get()).getNextStartedActivity().getComponent().getClassName());
        chat.pause().stop().destroy();
    }

    @Test
    public void sendsATextOverMqttAndShowsItSent() throws Exception {
        connectChat();
        assertTrue(MqttManager.getInstance().isConnected());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("groupId", "101").putExtra("groupName", "Day 1 shoot").putExtra("projectId", "11")
                .putExtra("joinFlag", true);
        SessionActivity activity = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        idle(60);
        EditText input = activity.findViewById(R.id.etContent);
        input.setText("Camera B ready");
        activity.findViewById(R.id.btnSend).performClick();
        idle(40);

        Message last = lastShown(activity);
        assertEquals("Camera B ready", ((TextMessage) last.getContent()).getContent());
        assertEquals(Message.SentStatus.SENT, last.getSentStatus());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aMentionFollowedByTextIsSentAsTheMembersTag() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.setText("cueBob see you at six");
        assertEquals("<cue>Bob:8</cue> see you at six",
                ChatMessageHelper.getInstance().resolveCueText(input, Map.of("8", "Bob")));
    }

    @Test
    public void aTextsMentionedMembersAreTheIdsOfItsTags() {
        assertEquals(List.of("8"), TextMessage.create("<cue>Bob:8</cue> see you at six").getMentionedUsers());
    }

    @Test
    public void aTextLeftForEditingAnotherGetsItsPlainLookBack() throws Exception {
        for (String id : new String[]{"1", "2"}) {
            TBMessageBean message = new TBMessageBean();
            message.setFid("113");
            message.setMsgid(id);
            message.setUid("device-1");
            message.setContent("Take " + id);
            message.setSendTime("1797242400000");
            DBTbOperator.getInstance().saveOrUpdate(message);
        }
        SessionActivity chat = Robolectric.buildActivity(SessionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SessionActivity.class).putExtra("groupId", "113").putExtra("projectId", "11").putExtra("joinFlag", true)).setup().get();
        idle(20);
        RecyclerView rows = laidOut(chat.findViewById(R.id.rvMsg));
        SessionAdapter adapter = (SessionAdapter) rows.getAdapter();
        LQRViewHolderForRecyclerView first = (LQRViewHolderForRecyclerView) rows.findViewHolderForAdapterPosition(0);
        adapter.modifyMessage(first, adapter.getData().get(0), 0);
        adapter.modifyMessage((LQRViewHolderForRecyclerView) rows.findViewHolderForAdapterPosition(1), adapter.getData().get(1), 1);
        assertNull(first.getView(R.id.tvText).getBackground());
        assertEquals(Color.BLACK, ((TextView) first.getView(R.id.tvTime)).getCurrentTextColor());
    }

    @Test
    public void anUnsentTextIsKeptAsTheLogsDraft() throws Exception {
        assertEquals("Lens change at ten", draftAfterClosing("102", "Day 2 shoot", "Lens change at ten", false));
    }

    @Test
    public void aLogClosedFromItsExportPageKeepsTheDraft() throws Exception {
        assertEquals("Wrap at six", draftAfterClosing("112", "Day 12 shoot", "Wrap at six", true));
    }

    /** Types a text into the log, closes it (from its export page when asked) and reads the text it opens with again. */
    private static String draftAfterClosing(String groupId, String groupName, String text, boolean fromExportPage)
            throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("groupId", groupId).putExtra("groupName", groupName).putExtra("projectId", "11")
                .putExtra("joinFlag", true);
        SessionActivity first = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        idle(20);
        ((EditText) first.findViewById(R.id.etContent)).setText(text);
        if (fromExportPage) {
            first.swith(1);
        }
        first.finish();
        assertTrue(first.isFinishing());

        SessionActivity again = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        idle(20);
        return ((EditText) again.findViewById(R.id.etContent)).getText().toString();
    }

    @Test
    public void searchFindsTheLogsWhoseNameHoldsTheWords() throws Exception {
        TBSenceBean scene = new TBSenceBean();
        scene.setSceneId(103L);
        scene.setProjectId(11L);
        scene.setUserId(7L);
        scene.setType("2");
        scene.setName("Night exterior");
        DBTbOperator.getInstance().saveOrUpdate(scene);

        SearchEntryActivity activity = Robolectric.buildActivity(SearchEntryActivity.class,
                new Intent().putExtra("projectId", "11")).setup().get();
        idle(2);
        activity.mSearchEditText.setText("exterior");
        idle(2);

        RecyclerView found = laidOut(activity.mSearchRecycler);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertTrue(found.getAdapter().getItemCount() > 0);
    }

    @Test
    public void theExportMenuKeepsTheChosenExportAndCloses() {
        MultiLogPopMenuActivity menu = Robolectric.buildActivity(MultiLogPopMenuActivity.class).setup().get();
        assertEquals("显示用户名", ((TextView) menu.findViewById(R.id.show_user_name_hint)).getText().toString());

        menu.findViewById(R.id.export_by_writer).performClick();
        assertEquals(ClickResult.ClickResultEnum.EXPORT_BY_WRITER, ClickResult.pendingAction);
        assertTrue(menu.isFinishing());
        ClickResult.pendingAction = ClickResult.ClickResultEnum.NO_OP;
    }

    @Test
    public void aLogsMessagesComeFromTheServerWhenNoneAreKeptHere() throws Exception {
        connectChat();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("groupId", "104").putExtra("groupName", "Day 4 shoot").putExtra("projectId", "11")
                .putExtra("joinFlag", true);
        SessionActivity first = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        idle(60);
        ((EditText) first.findViewById(R.id.etContent)).setText("Rain cover on B");
        first.findViewById(R.id.btnSend).performClick();
        idle(40);
        first.finish();
        DBTbOperator.getInstance().delBySql("delete from tb_message");
        assertEquals(0, DBTbOperator.getInstance().findCountBySql("select count(*) from tb_message"));

        SessionActivity again = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        idle(60);
        assertEquals("Rain cover on B", ((TextMessage) lastShown(again).getContent()).getContent());
    }

    @Test
    public void aLogsMessagesAreSearchedForTheWords() throws Exception {
        for (String[] one : new String[][]{{"1", "Camera B ready"}, {"2", "Lunch at noon"}, {"3", "Camera A moves"}}) {
            TBMessageBean message = new TBMessageBean();
            message.setFid("105");
            message.setMsgid(one[0]);
            message.setContent(one[1]);
            message.setSendTime("1797242400000");
            DBTbOperator.getInstance().saveOrUpdate(message);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchMessageActivity.class)
                .putExtra("groupId", "105").putExtra("groupName", "Day 5 shoot").putExtra("matchText", "Camera")
                .putExtra("info", "Day 5 shoot").putExtra("sence", "{}");
        SearchMessageActivity activity = Robolectric.buildActivity(SearchMessageActivity.class, intent).setup().get();
        idle(2);

        RecyclerView found = laidOut(activity.findViewById(R.id.searchRecyclerMessage));
        assertEquals(3, found.getAdapter().getItemCount());
    }

    /** Ann and Bob sign up at the gateway; Ann signs in here with her project and the chat connected; returns Bob's uid. */
    private static String annAndBob() throws Exception {
        String ann = SignedInUser.signUp("13900000011");
        String bob = SignedInUser.signUp("13900000012");
        SignedInUser.signIn(ann);
        SignedInUser.createProjectOnGateway("Film B");
        ChatMessageHelper.getInstance().registerMessageHandlers();
        connectChat();
        return bob;
    }

    /** The last message that the chat shows. */
    private static Message lastShown(SessionActivity chat) throws InterruptedException {
        List<Message> shown = ((SessionAdapter) laidOut(chat.findViewById(R.id.rvMsg)).getAdapter()).getData();
        return shown.get(shown.size() - 1);
    }

    /** Ann makes a log on the new-log screen and returns its id. */
    private static String newLog(String name) {
        AddLogActivity add = Robolectric.buildActivity(AddLogActivity.class, new Intent()
                .putExtra("projectId", ProjectServiceImpl.getInstance().getCurrentProjectId())).setup().get();
        ((EditText) add.findViewById(R.id.et_create_log_title)).setText(name);
        ((CommonTitleBar) add.findViewById(R.id.tb_create_log)).getRightTextView().performClick();
        SignedInUser.await(add::isFinishing);
        return String.valueOf(DBTbOperator.getInstance().select(TBSenceBean.class).get(0).getSceneId());
    }


    /** Bob joins the log and writes in it from his phone. */
    private static void bobSays(String bob, String log, String text) throws Exception {
        join(bob, log);
        says(bob, log, text);
    }

    /** A member joins the log, as from their phone. */
    private static void join(String uid, String log) {
        RequestParams2 join = new RequestParams2();
        join.add("uid", uid);
        join.add("sceneId", log);
        SignedInUser.post(ApiUrls.URL_SCENE_JOIN, join);
    }

    /** A member's phone, connected to the chat. */
    private static MqttClient phoneOf(String uid) throws Exception {
        MqttClient phone = new MqttClient(System.getProperty("youxi.mqtt.server"), "phone-" + uid, new MemoryPersistence());
        phone.connect();
        return phone;
    }

    /** A member writes in the log from their phone. */
    private static void says(String uid, String log, String text) throws Exception {
        MqttClient phone = phoneOf(uid);
        phone.publish("/group/" + log, JSON.toJSONString(Map.of("content", text, "contentType", "1", "clientMsgId", text, "fromId", uid,
                "transType", "1")).getBytes(StandardCharsets.UTF_8), 1, false);
        phone.disconnect();
        idle(40);
    }

    /** Ann's chat of her new log, open while Bob joins it and writes in it. */
    private static SessionActivity chatWhereBobSays(String name, String text) throws Exception {
        String bob = annAndBob();
        String log = newLog(name);
        SessionActivity chat = Robolectric.buildActivity(SessionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SessionActivity.class).putExtra("groupId", log).putExtra("projectId", ProjectServiceImpl.getInstance().getCurrentProjectId()))
                .setup().get();
        idle(40);
        bobSays(bob, log, text);
        return chat;
    }

    @Test
    public void aMessageAnotherMemberSendsShowsInTheOpenChat() throws Exception {
        SessionActivity chat = chatWhereBobSays("Day 6 shoot", "Camera B ready");

        assertEquals("Camera B ready", ((TextMessage) lastShown(chat).getContent()).getContent());
    }

    @Test
    public void theRemindAndWriterListsHoldAMemberWhoJoinedTheOpenChat() throws Exception {
        SessionActivity chat = chatWhereBobSays("Day 7 shoot", "Lens change at ten");

        chat.findViewById(R.id.ivCue).performClick();
        RemindGroupActivity remind = Robolectric.buildActivity(RemindGroupActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        ListView others = remind.findViewById(R.id.lv_group_member);
        assertEquals(1, others.getAdapter().getCount());
        assertEquals("13900000012", ((TextView) others.getAdapter().getView(0, null, others).findViewById(R.id.tv_name)).getText().toString());
        chat.findViewById(R.id.iv_chat_more).performClick();
        chat.getWindow().getDecorView().findViewById(R.id.export_by_writer).performClick();
        ExportByWriterActivity writers = Robolectric.buildActivity(ExportByWriterActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals(2, writers.peopleList.getAdapter().getCount());
    }

    /** Bob joins Ann's new log and writes in it while Ann's phone is offline; Ann comes back online on the log page. */
    private static MainActivity logPageAfterBobWroteWhileAway(String name) throws Exception {
        String bob = annAndBob();
        String log = newLog(name);
        MqttManager.getInstance().disconnect();
        bobSays(bob, log, "Rain at four");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImMessageDispatcher.getInstance().startMqttListening();
        idle(40);
        return main;
    }

    @Test
    public void unreadCountsFromTheServerShowOnTheLogPage() throws Exception {
        MainActivity main = logPageAfterBobWroteWhileAway("Day 8 shoot");

        BGABadgeView unread = laidOut(main.findViewById(R.id.rv_log)).getChildAt(0).findViewById(R.id.bv_log_list_unread);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertTrue(unread.getHeight() > 0);
        assertEquals("1", unread.getBadgeViewHelper().getBadgeText());
    }

    @Test
    public void aLogRowNamesItsMembersAndShowsTheLastMessage() throws Exception {
        MainActivity main = logPageAfterBobWroteWhileAway("Day 9 shoot");
        laidOut(main.findViewById(R.id.rv_log)).getChildAt(0).findViewById(R.id.rl_whole_log).performClick();
        SessionActivity chat = Robolectric.buildActivity(SessionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(40);
        chat.finish();

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(20);
        View row = laidOut(again.findViewById(R.id.rv_log)).getChildAt(0);
        String members = ((TextView) row.findViewById(R.id.log_member)).getText().toString();
        assertTrue(members, members.contains("13900000012") && !members.contains("null"));
        assertEquals("Rain at four", ((TextView) row.findViewById(R.id.tv_log_content)).getText().toString());
    }

    @Test
    public void aMessageAnotherMemberSendsShowsOnTheOpenLogPage() throws Exception {
        String bob = annAndBob();
        String log = newLog("Day 10 shoot");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(40);
        bobSays(bob, log, "Wind at five");

        View row = laidOut(main.findViewById(R.id.rv_log)).getChildAt(0);
        assertEquals("Wind at five", ((TextView) row.findViewById(R.id.tv_log_content)).getText().toString());
        assertEquals("1", ((BGABadgeView) row.findViewById(R.id.bv_log_list_unread)).getBadgeViewHelper().getBadgeText());
    }

    /** Types a code into the open password popup, which checks it 20 ms after its last digit. */
    private static void typeCode(View window, String code) throws InterruptedException {
        ((EditText) window.findViewById(R.id.et_input_pwd)).setText(code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        idle(40);
    }

    @Test
    public void theRightPasswordInTheJoinPopupLetsAMemberIntoALockedLog() throws Exception {
        String ann = SignedInUser.signUp("13900000015");
        String bob = SignedInUser.signUp("13900000016");
        SignedInUser.signIn(ann);
        AppProject film = SignedInUser.createProjectOnGateway("Film C");
        RequestParams2 locked = new RequestParams2();   // Ann makes it on her phone
        locked.add("uid", ann);
        locked.add("projectId", String.valueOf(film.getId()));
        locked.add("name", "Darkroom C");
        locked.add("effectDate", LocalDate.now().toString());
        locked.add("isEncrypted", "1");
        locked.add("password", "2468");
        String log = JSON.parseObject(SignedInUser.post(ApiUrls.URL_SCENE_CREATE, locked)).getJSONObject("record").getString("id");
        SignedInUser.signIn(bob);
        ProjectServiceImpl.getInstance().saveProjectAndCurProject(film);
        SceneSync.getInstance().refreshProject(String.valueOf(film.getId()));   // as the app's start brings the project's logs
        SignedInUser.await(() -> !DBTbOperator.getInstance().select(TBSenceBean.class).isEmpty());
        ChatMessageHelper.getInstance().registerMessageHandlers();
        connectChat();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(40);
        laidOut(main.findViewById(R.id.rv_log)).getChildAt(0).findViewById(R.id.tv_add_group).performClick();
        View window = main.getWindow().getDecorView();
        typeCode(window, "1357");
        assertEquals("密码错误", ((TextView) window.findViewById(R.id.tv_input_pwd_result)).getText().toString());
        RequestParams2 detail = new RequestParams2();
        detail.add("sceneId", log);
        assertEquals(1, JSON.parseObject(SignedInUser.post(ApiUrls.URL_SCENE_DETAIL, detail)).getJSONArray("userList").size());
        typeCode(window, "2468");
        SessionActivity chat = Robolectric.buildActivity(SessionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(40);
        says(ann, log, "Safelight on");

        assertTrue(SignedInUser.post(ApiUrls.URL_SCENE_DETAIL, detail).contains("\"uid\":\"" + bob + "\""));
        assertEquals("Safelight on", ((TextMessage) lastShown(chat).getContent()).getContent());
    }

    @Test
    public void aMessageRecalledFromItsMenuReachesTheOtherMemberAsARecallAndTheHistoryMarksIt() throws Exception {
        String bob = annAndBob();
        String log = newLog("Day 11 shoot");
        List<String> bobGets = new CopyOnWriteArrayList<>();
        join(bob, log);
        MqttClient phone = phoneOf(bob);
        phone.subscribe("/group/" + log, 1, (topic, message) -> bobGets.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionActivity.class)
                .putExtra("groupId", log).putExtra("projectId", ProjectServiceImpl.getInstance().getCurrentProjectId());
        SessionActivity chat = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        idle(40);
        ((EditText) chat.findViewById(R.id.etContent)).setText("第三场改到仓库二楼");
        chat.findViewById(R.id.btnSend).performClick();
        idle(40);

        RecyclerView rows = laidOut(chat.findViewById(R.id.rvMsg));
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.tvText).performLongClick();
        idle(2);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();   // 复制 | 撤回
        menu.draw(new Canvas());   // drawn, as on the screen, it knows where its items are
        long now = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, menu.getWidth() * 3 / 4f, menu.getHeight() / 3f, 0));
        idle(40);
        phone.disconnect();

        Map<?, ?> recall = JSON.parseObject(bobGets.get(bobGets.size() - 1), Map.class);
        assertEquals("2 " + log + " 1", recall.get("transType") + " " + recall.get("groupId") + " " + recall.get("index"));
        assertEquals("你撤回了一条消息", ((TextMessage) lastShown(chat).getContent()).getContent());
        chat.finish();
        DBTbOperator.getInstance().delBySql("delete from tb_message");
        SessionActivity again = Robolectric.buildActivity(SessionActivity.class, intent).setup().get();
        idle(60);
        assertEquals(2, lastShown(again).getRecallStatus());
    }
}
