package com.velreren.youxi.common.business.message.service;

import com.velreren.youxi.common.business.message.MsgIndexManager;
import com.velreren.youxi.common.event.ViewEvent;
import com.velreren.youxi.common.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Clears the count in the message index table (which is the signed-in member's own database, so
 * an empty uid clears nothing) and posts a ViewEvent for the group, so its row is redrawn.
 */
public class UnReadMessageServiceImpl implements UnReadMessageService {
    private static final UnReadMessageServiceImpl INSTANCE = new UnReadMessageServiceImpl();

    public static UnReadMessageServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void clear(String groupId, String uid) {
        if (CommonUtils.hasEmptyValue(groupId, uid)) {
            return;
        }
        MsgIndexManager.getInstance().clearUnread(groupId);
        EventBus.getDefault().post(new ViewEvent(groupId));
    }
}
