/*
 * Stores an incoming notification once per messageId, then dispatches an unread summary, posts an
 * EventBus event and, for types 102 and 103, shows an audit-result popup. A message already found
 * by id stops at the lookup, and the popup reads the stored row back by id, so the insert must
 * come first. Any exception is caught inside handler, so a failing step skips the later ones
 * without reaching the caller.
 */
package com.velreren.youxi.business.notification.handler;

import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.business.notification.service.NotificationService;
import com.velreren.youxi.business.notification.service.NotificationServiceImpl;
import com.velreren.youxi.common.business.message.MessageDispatcher;
import com.velreren.youxi.common.business.message.MessageHandler;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.ui.popup.AuditResultHelper;
import com.velreren.youxi.holder.MessageHolder;
import com.velreren.youxi.holder.OwnerHolder;

import org.greenrobot.eventbus.EventBus;

public class NotificationHandler implements MessageHandler {

    /**
     * Type-to-group table. Only 101 maps to the wait-handle group, and groupIdFor falls back to
     * notifyGroup for any type not listed.
     */
    public static SparseArray<String> groupIdByType = new SparseArray<>();

    static {
        groupIdByType.put(101, "waithandle");
        groupIdByType.put(102, "notify");
        groupIdByType.put(103, "notify");
        groupIdByType.put(104, "notify");
        groupIdByType.put(105, "notify");
        groupIdByType.put(109, "notify");
    }

    public static String waitHandleGroup = "waithandle";
    public static String notifyGroup = "notify";

    private static NotificationHandler INSTANCE = new NotificationHandler();

    private NotificationService notificationService;

    public NotificationHandler() {
        notificationService = new NotificationServiceImpl();
    }

    @Override
    public void handler(int type, JSONObject contentMap) {

        if (contentMap == null) {
            return;
        }

        try {
            // getLong yields null when the key is missing, and that null is passed on to findById
            // as is.
            Long messageId = contentMap.getLong("messageId");

            //如果本地存在此条消息，则不插入
            if (null != notificationService.findById(messageId)) {
                return;
            }

            // 插入表
            notificationService.insertSingleDataFromServer(contentMap.toJSONString());

            // 推送未读汇总
            pushSummary(type, contentMap);

            // 通知
            if (type == 101) {
                // Type 101 posts a MessageHolder and every other type an OwnerHolder, each with an
                // empty payload.
                MessageHolder messageHolder = new MessageHolder("");
                EventBus.getDefault().post(messageHolder);
            } else {
                OwnerHolder ownerHolder = new OwnerHolder("");
                EventBus.getDefault().post(ownerHolder);
            }

            // 审核同意、拒绝时 弹窗提醒
            showApprovalPopup(type, contentMap, messageId);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void pushSummary(int type, JSONObject contentMap) {
        // Only an "offline" source skips the summary, and a missing source counts as online.
        // Example: an online type 102 dispatches groupId "9999999999_notify", unread count 1 and
        // the current time under type -1.
        if (!"offline".equals(contentMap.getString("YxMessageSource"))) {
            JSONObject groupHeader = buildSummaryJson(groupIdFor(type), 1, System.currentTimeMillis());
            MessageDispatcher.dispatch(-1, groupHeader.toJSONString());
        }
    }

    private void showApprovalPopup(int type, JSONObject contentMap, Long messageId) {
        // approveResult is true for 102 and false for 103. A missing content object leaves the
        // message empty.
        if (103 == type || 102 == type) {
            JSONObject common = contentMap.getJSONObject("content");
            String message = "";
            if (common != null) {
                message = common.getString("text");
            }
            showPopup(message, 103 != type, notificationService.findById(messageId));
        }
    }

    public void showPopup(final String message, boolean approveResult, NotificationEntity notificationEntity) {
        // 审核结果弹窗提示
        AuditResultHelper.getInstance().showAuditResult(message, approveResult, notificationEntity);
    }

    public static String groupIdFor(int type) {
        // Example: type 101 gives "9999999999_waithandle", and unmapped type 200 gives
        // "9999999999_notify".
        return "9999999999_" + groupIdByType.get(type, notifyGroup);
    }

    /**
     * 构造汇总消息
     */
    public static JSONObject buildSummaryJson(String groupId, int unReadCount, Long sendTime) {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        json.put("unread_message_count", unReadCount);
        json.put("sendTime", sendTime);

        return json;
    }

    public static NotificationHandler getInstance() {
        return INSTANCE;
    }
}
