/*
 * Converts chat messages between the UI Message model, stored TBMessageBean rows and the JSON sent
 * or received over the message channel, and routes incoming JSON by transType. Outgoing text goes
 * through resolveCueText, which uses findUidsInText to map "cue"-prefixed member names to ids and
 * replaceCueNames to wrap them as <cue>name:id</cue> tags. The build*Json methods then serialize a
 * SendChatBean stamped with AppConfig.imei as the sender. dispatchReceived sends transType 100 and
 * above to MessageDispatcher, whose handler table registerMessageHandlers fills, and stores types
 * 1 to 3 locally while updating group read indexes. The remaining methods open the tag and remind
 * screens, build revoke notices and show a deletion dialog, all from one shared instance that
 * holds no fields of its own.
 */
package com.velreren.youxi.business.chat.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.R;
import com.velreren.youxi.business.addlog.LogUserHandler;
import com.velreren.youxi.business.chat.bean.MessageBean;
import com.velreren.youxi.business.chat.bean.SendChatBean;
import com.velreren.youxi.business.chat.cue.remind.RemindGroupActivity;
import com.velreren.youxi.business.chat.ui.bean.ImageMessage;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.ui.bean.MessageContent;
import com.velreren.youxi.business.chat.ui.bean.TextMessage;
import com.velreren.youxi.business.chat.util.BeanUtils;
import com.velreren.youxi.business.tag.person.newmanage.activity.NewPersonTagManagerActivity;
import com.velreren.youxi.business.tag.scene.newmanage.NewFunctionTagManagerActivity;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.business.message.GroupIndexHandler;
import com.velreren.youxi.common.business.message.MessageDispatcher;
import com.velreren.youxi.common.business.message.MessageHandlerRegistry;
import com.velreren.youxi.common.business.message.MsgIndexManager;
import com.velreren.youxi.common.business.message.bean.ReceivedChatBean;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UserSession;
import com.velreren.youxi.business.log.handler.JoinSceneHandler;
import com.velreren.youxi.business.log.handler.SceneMessageHandler;
import com.velreren.youxi.business.notification.handler.NotificationHandler;
import com.velreren.youxi.business.projectuser.handler.AddManagerHandler;
import com.velreren.youxi.business.projectuser.handler.RemoveManagerHandler;
import com.velreren.youxi.business.main.notice.NoticeMessageHandler;
import com.velreren.youxi.message.handler.ProjectMessageHandler;
import com.velreren.youxi.message.handler.ProjectSyncMessageHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatMessageHelper {

    /**
     * Builds the SendChatBean JSON for re-sending a message and returns an empty string when msg
     * is null or its content is empty. Content that is not a TextMessage is cast to ImageMessage
     * and also carries the message's file id. isRetry is "1" only for a resend, and only then is
     * the original time kept as sendTime, so a fresh send leaves sendTime unset.
     */
    public String buildResendJson(Message msg, Boolean isResend) {
        if (msg != null && !CommonUtils.hasEmptyValue(msg.getContent())) {
            SendChatBean bean = new SendChatBean();
            MessageContent msgContent = msg.getContent();
            String content;
            if (msgContent instanceof TextMessage) {
                TextMessage textContent = (TextMessage) msgContent;
                content = textContent.getContent();
            } else {
                ImageMessage imgContent = (ImageMessage) msgContent;
                content = imgContent.getContent();
                bean.setFileId(msg.getFileId());
            }
            bean.setContent(content);
            // contentType is the message's numeric type as a string, so type 2 becomes "2".
            bean.setContentType("" + msg.getMsgType());
            bean.setClientMsgId(msg.getMsgSendId());
            bean.setFromId(AppConfig.imei);
            bean.setIsRetry(isResend ? "1" : "0");
            if (isResend) {//自动重发的时候，使用原来的sendTime
                bean.setSendTime(msg.getTime());
            }
            return JSON.toJSONString(bean);
        }
        return "";
    }

    /**
     * Parses received JSON into a stored-message bean through BeanUtils. Null or empty input, or
     * JSON that parses to null, gives null.
     */
    public TBMessageBean parseToTbMessage(String strJson) {
        if (CommonUtils.isNullOrEmpty(strJson)) {
            return null;
        }
        ReceivedChatBean chatBean = JSON.parseObject(strJson,
                ReceivedChatBean.class);
        if (chatBean == null) {
            return null;
        }
        return BeanUtils.revChatBean2TBMessageBean(chatBean);
    }

    /**
     * 从tb转成msg，还要反序
     */
    public List<Message> convertToMessagesReversed(List<TBMessageBean> tbList) {
        // Walks from the last row to the first, so rows [a, b, c] come out as messages [c, b, a].
        // Null rows and rows BeanUtils cannot convert are dropped, and each kept message takes its
        // msg_type from the row.
        List<Message> data = new ArrayList<>();
        TBMessageBean msgTb;
        if (tbList != null && tbList.size() > 0) {
            for (int i = tbList.size() - 1; i >= 0; i--) {
                msgTb = tbList.get(i);
                if (msgTb != null) {
                    Message msg = BeanUtils.convertTBMessage2Message(msgTb);
                    if (msg == null) {
                        continue;
                    }
                    msg.setMsgType(msgTb.getMsg_type());
                    data.add(msg);
                }
            }
        }
        return data;
    }

    /**
     * Does the same conversion as convertToMessagesReversed but keeps row order and does not copy
     * msg_type onto the message. Null or empty input gives an empty list.
     */
    public List<Message> convertToMessages(List<TBMessageBean> tbList) {
        List<Message> data = new ArrayList<>();
        TBMessageBean msgTb;
        if (tbList != null && tbList.size() > 0) {
            int size = tbList.size();
            for (int i = 0; i <= size - 1; i++) {
                msgTb = tbList.get(i);
                if (msgTb != null) {
                    Message msg = BeanUtils.convertTBMessage2Message(msgTb);
                    if (msg != null) {
                        data.add(msg);
                    }
                }
            }
        }
        return data;
    }

    /**
     * Returns true only when the logged-in user id and userId are both non-null and equal ignoring
     * case.
     */
    private boolean isCurrentUser(String userId) {
        if (LoginManager.getUserId() == null) {
            return false;
        }
        if (userId == null) {
            return false;
        }
        if (LoginManager.getUserId().equalsIgnoreCase(userId)) {
            return true;
        }
        return false;
    }

    /**
     * 解析要发送的文字消息 组装
     */
    public String resolveCueText(EditText mInputEt, Map<String, String> cidNameMap) {
        // Returns the typed text unchanged when it is empty or no member map is given. Otherwise
        // it looks up the ids of the mentioned members and rewrites their names as cue tags, so
        // "cueAmy hi" with {u1=Amy} becomes "<cue>Amy:u1</cue> hi".
        String content = mInputEt.getText().toString();
        if (CommonUtils.isNullOrEmpty(content) || cidNameMap == null
                || cidNameMap.size() == 0) {
            return content;
        }
        List<String> cuesUserIds = findUidsInText(mInputEt, cidNameMap);
        if (CollectionUtils.isCollectionNotEmpty(cuesUserIds)) {
            content = replaceCueNames(cidNameMap, cuesUserIds, mInputEt.getText().toString());
        }
        return content;
    }

    /**
     * Rewrites each mentioned member's "cue"+name text into a tag. An id is skipped when its name
     * is missing or empty, or when "cue"+name does not occur in the original content. Otherwise
     * every occurrence is replaced in the running result, so tags from earlier ids stay in place
     * as later ones are applied.
     */
    public String replaceCueNames(Map<String, String> cidNameMap, List<String> cuesUserIds,
            String content) {
        String result = content;
        String cueName;
        int index;
        for (String cue : cuesUserIds) {
            cueName = cidNameMap.get(cue);
            if (CommonUtils.isNullOrEmpty(cueName)) {
                continue;
            }
            index = content.indexOf("cue" + cueName);
            if (index < 0 || index >= content.length()) { //不能上来就替换。还是要判断一下，看是in是否存在此name。
                continue;
            }
            String newContent = buildCueTag(cueName, cue);
            if (CommonUtils.isNullOrEmpty(newContent)) {
                continue;
            }
            result = result.replace("cue" + cueName, newContent);
        }
        return result;
    }

    /**
     * Formats one mention as <cue>name:id</cue>, so ("Amy", "u1") gives "<cue>Amy:u1</cue>". An
     * empty name or id gives "", and the caller then leaves that text alone.
     */
    private String buildCueTag(String cueName, String cue) {
        if (CommonUtils.hasEmptyValue(cueName, cue)) {
            return "";
        }
        return String.format("<cue>%s:%s</cue>", cueName, cue);
    }

    /**
     * Builds a first-send message with transType "2" and isRetry "0".
     */
    public String buildTextMessageJson(Message msg) {
        return buildMessageJson(msg, "2", false);
    }

    /**
     * Unlike buildResendJson, this sets transType and messageId and never sets sendTime.
     * contentType is set to "2" only for non-text content, so a text message goes out with
     * contentType unset. A null msg or empty content gives "".
     */
    public String buildMessageJson(Message msg, String transType, boolean isResend) {
        if (msg == null || CommonUtils.hasEmptyValue(msg.getContent())) {
            return "";
        }
        SendChatBean bean = new SendChatBean();
        bean.setTransType(transType);
        MessageContent msgContent = msg.getContent();
        String content;
        if (msgContent instanceof TextMessage) {
            TextMessage textContent = (TextMessage) msgContent;
            content = textContent.getContent();
        } else {
            ImageMessage imgContent = (ImageMessage) msgContent;
            content = imgContent.getContent();
            bean.setContentType("2");
        }
        bean.setContent(content);
        bean.setClientMsgId(msg.getMsgSendId());
        bean.setFromId(AppConfig.imei);
        bean.setMessageId(msg.getMessageId());
        bean.setIsRetry(isResend ? "1" : "0");
        return JSON.toJSONString(bean);
    }

    /**
     * Rebuilds outgoing JSON from a stored row for re-sending. contentType comes from the row's
     * msg_type, the original send time is kept and isRetry is always "1". A null row or empty
     * content gives "".
     */
    public String buildJsonFromTb(TBMessageBean tbOldMsg) {
        if (tbOldMsg == null || CommonUtils.isNullOrEmpty(tbOldMsg.getContent())) {
            return "";
        }
        SendChatBean bean = new SendChatBean();
        bean.setContent(tbOldMsg.getContent());
        bean.setContentType(CommonUtils.intToString(tbOldMsg.getMsg_type()));
        bean.setClientMsgId(tbOldMsg.getSendMsgId());
        bean.setFromId(AppConfig.imei);
        bean.setSendTime(tbOldMsg.getSendTime());
        bean.setIsRetry("1");
        return JSON.toJSONString(bean);
    }

    /**
     * Maps transType codes to handlers in MessageHandlerRegistry, with -1 going to
     * GroupIndexHandler; dispatchReceived forwards codes of 100 and above to MessageDispatcher.
     * Codes 102, 104, 105, 109, 110 and 111 are registered twice, first with a type-specific
     * handler and then with NotificationHandler, while 101 and 103 go to NotificationHandler
     * alone. Singletons are reused through getInstance, but JoinSceneHandler, SceneMessageHandler,
     * NoticeMessageHandler and the manager handlers are new objects on each call.
     */
    public void registerMessageHandlers() {
        MessageHandlerRegistry.register(-1, GroupIndexHandler.getInstance());
        MessageHandlerRegistry
                .register(100, new JoinSceneHandler());
        MessageHandlerRegistry
                .register(101, NotificationHandler.getInstance());
        MessageHandlerRegistry.register(102,
                ProjectSyncMessageHandler.getInstance());
        MessageHandlerRegistry.register(102,
                NotificationHandler.getInstance());
        MessageHandlerRegistry.register(103,
                NotificationHandler.getInstance());
        MessageHandlerRegistry.register(104,
                ProjectSyncMessageHandler.getInstance());
        MessageHandlerRegistry.register(104,
                NotificationHandler.getInstance());
        MessageHandlerRegistry.register(105,
                ProjectSyncMessageHandler.getInstance());
        MessageHandlerRegistry.register(105,
                NotificationHandler.getInstance());

        MessageHandlerRegistry.register(106,
                LogUserHandler.getInstance());
        MessageHandlerRegistry.register(107,
                LogUserHandler.getInstance());

        MessageHandlerRegistry.register(108,
                ProjectMessageHandler.getInstance());

        MessageHandlerRegistry.register(109,
                new SceneMessageHandler());
        MessageHandlerRegistry.register(109,
                NotificationHandler.getInstance());

        MessageHandlerRegistry.register(110,
                new AddManagerHandler());
        MessageHandlerRegistry.register(110,
                NotificationHandler.getInstance());

        MessageHandlerRegistry.register(111,
                new RemoveManagerHandler());
        MessageHandlerRegistry.register(111,
                NotificationHandler.getInstance());

        MessageHandlerRegistry.register(112,
                new NoticeMessageHandler());
    }

    /**
     * Builds the notice shown in place of a revoked or deleted message, with isDelete choosing the
     * verb. The actor is "你" when the bean's uid equals AppConfig.imei ignoring case, and
     * otherwise the name UserSession picks from the real and nick names. For example, isDelete
     * false and another user named Amy gives "Amy撤回了一条消息". A null bean gives "".
     */
    public String buildRevokeText(MessageBean bean, boolean isDelete) {
        if (bean == null) {
            return "";
        }
        String revoke = !isDelete ? "撤回" : "删除";
        String text = UserSession.getInstance().chooseRealName(bean.getRealName(), bean.getNickName());
        return String.format("%s%s了一条消息",
                bean.getUid() == null || !bean.getUid().equalsIgnoreCase(AppConfig.imei) ? text
                        : "你", revoke);
    }

    /**
     * The trimmed text is split on "cue", and each non-empty segment, trimmed, must be a member
     * name, alone or followed by a space and further text. For example, "cueAmy cueBo" gives "Amy"
     * and "Bo", and "cueAmy hi" gives "Amy". If several ids match, the last one in map iteration
     * order wins.
     */
    public List<String> findUidsInText(EditText mInputEt, Map<String, String> memberMap) {
        List<String> cueIds = new ArrayList<>();
        List<String> inputNames = new ArrayList<>();
        String txt = String.valueOf(mInputEt.getText().toString().trim());
        // Text before the first "cue" is also a segment and is matched against names like the
        // rest, so "hi cueAmy" yields the segments "hi " and "Amy".
        String[] cueStrs = txt.split("cue");
        String cueId;
        if (cueStrs == null || cueStrs.length <= 0) {
            return cueIds;
        }
        for (String cueStr : cueStrs) {
            if (CommonUtils.isNullOrEmpty(cueStr)) {
                continue;
            }
            inputNames.add(cueStr.trim());
        }
        for (int i = 0; i < inputNames.size(); i++) {
            cueId = "";
            for (Map.Entry<String, String> entry : memberMap.entrySet()) {
                String name = entry.getValue();
                // The added spaces require a whole-word match: the name "Am" does not match the
                // segment "Amy", but "Amy" matches "Amy hi".
                if (name != null && (inputNames.get(i) + " ").startsWith(name + " ")) {
                    cueId = entry.getKey();
                }
            }
            // A segment with no matching member adds nothing, and a member mentioned twice appears
            // twice in the result.
            if (!CommonUtils.isNullOrEmpty(cueId)) {
                cueIds.add(cueId);
            }
        }
        return cueIds;
    }

    /**
     * Opens RemindGroupActivity for the group with a bottom slide-in animation. It does nothing
     * without a group id or an activity.
     */
    public void openRemindGroup(String groupId, Activity fc) {
        if (CommonUtils.isNullOrEmpty(groupId) || fc == null) {
            return;
        }
        Intent it = new Intent(fc, RemindGroupActivity.class);
        it.putExtra("groupId", groupId);
        fc.startActivity(it);
        fc.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
    }

    /**
     * A tabType of 2 opens the function tag manager with funTags. Any other value opens the person
     * tag manager and passes personTags under the same "functionTag" extra. Both screens receive
     * the group as "tagProjectId" and the raw tabType as "tagType".
     */
    public void openTagManager(int tabType, Context chatActivity, String groupId,
            ArrayList<String> funTags, ArrayList<String> personTags) {
        Intent it;
        if (2 == tabType) {
            it = new Intent(chatActivity, NewFunctionTagManagerActivity.class);
            it.putExtra("tagProjectId", groupId);
            it.putStringArrayListExtra("functionTag", funTags);
        } else {
            it = new Intent(chatActivity, NewPersonTagManagerActivity.class);
            it.putExtra("tagProjectId", groupId);
            it.putStringArrayListExtra("functionTag", personTags);
        }
        it.putExtra("tagType", tabType);
        chatActivity.startActivity(it);
    }

    /**
     * Routes one received JSON message by transType. Empty input, JSON that parses to null, and
     * types other than 1 to 3 or 100 and above are ignored.
     */
    public void dispatchReceived(String jsonMsg) {
        if (CommonUtils.isNullOrEmpty(jsonMsg)) {
            return;
        }
        ReceivedChatBean msg = JSON.parseObject(jsonMsg, ReceivedChatBean.class);
        if (msg == null) {
            return;
        }
        int transType = msg.getTransType();
        // Codes from 100 upward go to the registered handlers with the raw JSON and are not stored
        // as chat.
        if (transType >= 100) {
            LogUtils2.log("messageArrived:   MessageDispatcherUtil.dispatcher(transType, jsonMsg);");
            MessageDispatcher.dispatch(transType, jsonMsg);
            return;
        }
        if (1 == transType || 2 == transType || 3 == transType) {
            // Chat types 1 to 3 are stored first, and a message the current user sent also moves
            // the local read index to its index.
            ChatMessageDao.getInstance().receiveJson(jsonMsg);
            if (isCurrentUser(msg.getFromId())) {
                MsgIndexManager.getInstance()
                        .setLocalReadIndex(msg.getGroupId(), msg.getIndex());
            }
            // For type 1, only other users' messages notify GroupIndexHandler, while types 2 and 3
            // always notify, whoever sent them.
            if (1 == transType) {
                if (!isCurrentUser(msg.getFromId())) {//非自己说话
                    GroupIndexHandler
                            .notifyGroupIndex(msg.getGroupId(), msg.getIndex(), msg.getSendTime());
                } else {
                    MsgIndexManager.getInstance()
                            .setLocalReadIndex(msg.getGroupId(), msg.getIndex());
                }
            } else {
                GroupIndexHandler
                        .notifyGroupIndex(msg.getGroupId(), msg.getIndex(), msg.getSendTime());
            }

        }
    }

    /**
     * Shows a fixed deletion notice that cannot be cancelled, and its only button finishes the
     * activity.
     */
    public void showDeletedDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("");
        builder.setMessage("当前场记单已被删除");
        builder.setCancelable(false);
        builder.setNegativeButton("确定", (dialog, which) -> {
            activity.finish();
        });
        builder.show();
    }

    private ChatMessageHelper() {
    }

    public static ChatMessageHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holds the single instance, which is created when getInstance first loads this class.
     */
    private static class SingletonHolder {
        private static final ChatMessageHelper INSTANCE = new ChatMessageHelper();
    }
}
