package com.velreren.youxi.common.business.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.business.log.tag.MessageTag;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.business.message.service.UnReadMessageServiceImpl;
import com.velreren.youxi.common.db.AppTableOperation;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.XDbHelper;
import com.velreren.youxi.common.db.bean.TBMsgIndexBean;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.event.ViewEvent;
import com.velreren.youxi.util.ParseUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Unread counts of the log list: chat messages arriving through the message handlers, notice
 * summaries, reading and clearing; and notices parsed as the server or a push sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnreadCountTest {
    private final List<String> redrawn = new ArrayList<>();

    @Subscribe
    public void onRedraw(ViewEvent event) {
        redrawn.add(event.getData());
    }

    @Subscribe
    public void onReload(MessageTag tag) {
        redrawn.add(tag.getValue());
    }

    @Before
    public void openForUser() {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app);
        AppManager.getInstance().setContext(app);
        AppConfig.imei = "7";
        AppManager.getInstance().setTableOpObservers(new ArrayList<>());
        XDbHelper helper = XDbHelper.getInstance(app);
        AppManager.getInstance().setDbHelper(helper);
        new AppTableOperation().init();
        helper.notifyCreateTables();
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        DBTbOperator.clearDB();
        MessageHandlerRegistry.clearAll();
        AppConfig.imei = "";
    }

    @Test
    public void newIndexesCountOnceAndReadingLowersTheCount() {
        MsgIndexManager indexes = MsgIndexManager.getInstance();
        GroupIndexHandler.notifyGroupIndex("g1", 5, "100");
        GroupIndexHandler.notifyGroupIndex("g1", 6, "101");
        GroupIndexHandler.notifyGroupIndex("g1", 6, "101");
        GroupIndexHandler.notifyGroupIndex("g1", 4, "99");
        assertEquals(2, indexes.findByGroupId("g1").getUnreadCount());
        assertEquals(6, indexes.getMaxIndex("g1"));
        assertEquals("101", indexes.findByGroupId("g1").getSendTime());

        indexes.setLocalReadIndex("g1", 5);
        assertEquals(1, indexes.findByGroupId("g1").getUnreadCount());
        indexes.setLocalReadIndex("g1", 3);
        assertEquals(5, indexes.findByGroupId("g1").getLocalReadMaxMsgIndex());

        UnReadMessageServiceImpl.getInstance().clear("g1", "");
        assertEquals(1, indexes.findByGroupId("g1").getUnreadCount());
        UnReadMessageServiceImpl.getInstance().clear("g1", "7");
        assertEquals(0, indexes.findByGroupId("g1").getUnreadCount());
        assertEquals(6, indexes.findByGroupId("g1").getLocalReadMaxMsgIndex());
        assertEquals(3, redrawn.size());
        assertNull(indexes.findByGroupId("other"));
        assertEquals(0, indexes.getMaxIndex("other"));
    }

    @Test
    public void readingLessHereThanTheGroupHasReadLeavesNothingUnread() {
        MsgIndexManager indexes = MsgIndexManager.getInstance();
        GroupIndexHandler.notifyGroupIndex("g2", 10, "100");
        TBMsgIndexBean bean = indexes.findByGroupId("g2");
        bean.setGroupReadMaxMsgIndex(10);
        indexes.save(bean);
        indexes.setLocalReadIndex("g2", 4);
        assertEquals(0, indexes.findByGroupId("g2").getUnreadCount());
    }

    @Test
    public void noticeSummariesDispatchedAsTypeMinusOneAddUp() {
        MessageHandlerRegistry.register(-1, GroupIndexHandler.getInstance());
        JSONObject summary = new JSONObject();
        summary.put("groupId", "9999999999_notify");
        summary.put("unread_message_count", 1);
        summary.put("sendTime", 1700000000000L);
        MessageDispatcher.dispatch(-1, summary.toJSONString());
        MessageDispatcher.dispatch(-1, summary.toJSONString());
        summary.put("unread_message_count", 0);
        MessageDispatcher.dispatch(-1, summary.toJSONString());
        assertEquals(2, MsgIndexManager.getInstance().findByGroupId("9999999999_notify").getUnreadCount());
        assertEquals(2, redrawn.size());
    }

    @Test
    public void noticesReadFromListsAndPushes() {
        List<NotificationEntity> listed = ParseUtils.parse(
                "[{\"id\":3,\"type\":\"102\",\"notification\":\"审核通过\",\"realName\":\"李雷\"},{\"type\":\"103\"},5]");
        assertEquals(1, listed.size());
        assertEquals("李雷", listed.get(0).getExtField2());

        NotificationEntity pushed = ParseUtils.parseOneItem("{\"messageId\":9,\"transType\":101,\"sendTime\":\"1700000000000\","
                + "\"content\":{\"text\":\"申请加入\",\"project\":{\"id\":12,\"name\":\"片场\"},\"applyReason\":\"摄影\"}}");
        assertEquals(Long.valueOf(9), pushed.getId());
        assertEquals("101", pushed.getType());
        assertEquals("申请加入", pushed.getNotification());
        assertEquals(Long.valueOf(12), pushed.getProjectId());
        assertEquals("片场", pushed.getProjectName());
        assertEquals("摄影", pushed.getApplyReason());
        assertEquals(0, ParseUtils.parse("not json").size());
        assertNull(ParseUtils.parseOneItem("{\"text\":\"no id\"}"));
    }

    @Test
    public void aNoticeWhoseTextIsNotJsonLeavesTheRestOfTheList() {
        List<NotificationEntity> listed = ParseUtils.parse("[{\"messageId\":4,\"transType\":101,\"content\":\"{片场\"},"
                + "{\"id\":5,\"type\":\"102\",\"notification\":\"审核通过\"}]");
        assertEquals(1, listed.size());
        assertEquals(Long.valueOf(5), listed.get(0).getId());
    }
}
