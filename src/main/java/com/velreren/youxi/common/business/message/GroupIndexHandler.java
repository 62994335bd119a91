package com.velreren.youxi.common.business.message;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.business.log.tag.MessageTag;
import com.velreren.youxi.common.db.bean.TBMsgIndexBean;
import com.velreren.youxi.common.event.ViewEvent;
import com.velreren.youxi.common.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts what arrives in a group while it is not read. A chat message counts once, by its index
 * (a repeated or older index is not counted again); a summary message (type -1: groupId,
 * unread_message_count, sendTime) adds its count. A chat message posts a MessageTag with the group id,
 * on which the log list re-reads that row from the store; a summary posts a ViewEvent, which redraws it.
 */
public class GroupIndexHandler implements MessageHandler {
    private static final GroupIndexHandler INSTANCE = new GroupIndexHandler();

    public static GroupIndexHandler getInstance() {
        return INSTANCE;
    }

    public static void notifyGroupIndex(String groupId, long index, String sendTime) {
        if (CommonUtils.isNullOrEmpty(groupId)) {
            return;
        }
        MsgIndexManager manager = MsgIndexManager.getInstance();
        synchronized (manager) {
            TBMsgIndexBean bean = manager.findOrCreate(groupId);
            if (index <= bean.getGroupMaxMsgIndex()) {
                return;
            }
            bean.setGroupMaxMsgIndex(index);
            bean.setUnreadCount(bean.getUnreadCount() + 1);
            bean.setSendTime(sendTime);
            manager.save(bean);
        }
        EventBus.getDefault().post(new MessageTag(groupId));
    }

    @Override
    public void handler(int type, JSONObject msg) {
        String groupId = msg.getString("groupId");
        int count = msg.getIntValue("unread_message_count");
        if (CommonUtils.isNullOrEmpty(groupId) || count <= 0) {
            return;
        }
        MsgIndexManager manager = MsgIndexManager.getInstance();
        synchronized (manager) {
            TBMsgIndexBean bean = manager.findOrCreate(groupId);
            bean.setUnreadCount(bean.getUnreadCount() + count);
            bean.setSendTime(msg.getString("sendTime"));
            manager.save(bean);
        }
        EventBus.getDefault().post(new ViewEvent(groupId));
    }
}
