/*
 * Opens SessionActivity for a scene, either from a list entry (Log) or from a message
 * (TBMessageBean whose fid names the scene). The intent carries the creator, id, name, type,
 * member count and project id. Both entry points share a static click throttle, so a call within
 * 100 ms of the last accepted one is dropped. The joinFlag and isFromGroupList extras tell the
 * session where it was opened from.
 */
package com.velreren.youxi.business.log.loglist.ui;

import android.content.Context;
import android.content.Intent;

import com.velreren.youxi.business.addlog.Log;
import com.velreren.youxi.business.chat.SessionActivity;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.common.business.message.MsgIndexManager;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.utils.CommonUtils;

public class LogNavigator {

    /**
     * The window for treating a repeated call as a double tap; it is shared by all callers because
     * lastClickTime is static.
     */
    private static final int CLICK_INTERVAL_MS = 100;
    private static long lastClickTime = 0;

    /**
     * Example: a call accepted at t=1000 stores 1000. A call at 1080 gives diff 80 and returns
     * true without updating. A call at 1150 gives 150, stores 1150 and returns false. A negative
     * diff is accepted as well.
     */
    public static boolean shouldThrottle() {
        long clickTime = System.currentTimeMillis();
        long diff = clickTime - lastClickTime;
        if (diff >= 0 && diff <= CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = clickTime;
        return false;
    }

    public static void openSession(Context context, Log log, String projectId, boolean joinFlag) {
        // The throttle runs before the null checks, so a call later rejected for null input still
        // updates lastClickTime.
        if (shouldThrottle()) {
            return;
        }
        if (context == null || log == null || projectId == null) {
            return;
        }
        Intent intent = new Intent(context, SessionActivity.class);
        intent.putExtra("logCreateUserId", log.getUserId());
        intent.putExtra("groupId", log.getLogid());
        intent.putExtra("groupName", log.getLogName());
        // Only the "多人" type adds logType 2; other types send no logType extra.
        if ("多人".equals(log.getLogType())) {
            intent.putExtra("logType", 2);
        }
        intent.putExtra("peopleCount",
                CommonUtils.intToString(log.getPeopleCount()));
        intent.putExtra("projectId", "" + projectId);

        // The unread flag is true only for a positive unread count.
        boolean hadUnreadMsgCount = log.getUnReadMessage() > 0;
        intent.putExtra("maxIndex", MsgIndexManager.getInstance().getMaxIndex(log.getLogid()));
        intent.putExtra("hadUnreadMsgCount", hadUnreadMsgCount);
        intent.putExtra("joinFlag", joinFlag);
        intent.putExtra("isFromGroupList", true);
        context.startActivity(intent);
    }

    public static void openSessionFromMessage(Context context, TBMessageBean tbMessageBean) {
        if (shouldThrottle()) {
            return;
        }
        if (context == null || tbMessageBean == null
                || CommonUtils.isNullOrEmpty(tbMessageBean.getFid())) {
            return;
        }
        // Nothing opens when no local scene matches the message's fid.
        TBSenceBean tbSenceBean = LogGroupUtil.findGroupBean(tbMessageBean.getFid());
        if (tbSenceBean == null) {
            return;
        }
        Intent intent = new Intent(context, SessionActivity.class);
        intent.putExtra("logCreateUserId", tbSenceBean.getCreateUser());
        intent.putExtra("groupId", tbMessageBean.getFid());
        intent.putExtra("groupName", tbSenceBean.getName());
        if ("多人".equals(tbSenceBean.getType())) {
            intent.putExtra("logType", 2);
        }
        intent.putExtra("peopleCount",
                tbSenceBean.getGroupPeopleNum());
        intent.putExtra("projectId",
                CommonUtils.positiveLongToString(tbSenceBean.getProjectId()));

        // The message entry always reports unread messages and joinFlag true, and it passes no
        // maxIndex.
        intent.putExtra("hadUnreadMsgCount", true);
        intent.putExtra("joinFlag", true);
        intent.putExtra("isFromGroupList", false);
        context.startActivity(intent);
    }
}
