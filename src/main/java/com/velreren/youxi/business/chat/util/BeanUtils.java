/*
 * Converts chat messages among the UI Message, the server MessageBean, the pushed ReceivedChatBean
 * and the database TBMessageBean and TBFailMessageBean. Outgoing messages are built from the local
 * user's AppConfig, LoginManager and UserSession data and start as SENDING; incoming and stored
 * ones are copied field by field. In every converter, a content or message type of 2 means an
 * image, built with ImageMessage.createFromUrl, and any other value means text. A transfer type of
 * 2 gives recall status 2. Database send status codes are 0 sending, 1 sent and 2 failed.
 */
package com.velreren.youxi.business.chat.util;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.business.chat.bean.MessageBean;
import com.velreren.youxi.business.chat.ui.bean.ImageMessage;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.ui.bean.MessageContent;
import com.velreren.youxi.business.chat.ui.bean.TextMessage;
import com.velreren.youxi.business.chat.ui.bean.UserInfo2;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.business.message.bean.ReceivedChatBean;
import com.velreren.youxi.common.business.message.e.RecallMessageFormatter;
import com.velreren.youxi.common.db.bean.TBFailMessageBean;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.UserSession;
import com.velreren.youxi.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class BeanUtils {
    /**
     * Builds a local image message to send; a null or empty path gives null. time and messageId
     * share one current-millisecond string, and msgSendId joins nanoTime with the device imei,
     * e.g. 123456789_abc. The path serves both as the image URL and as filePath, which
     * convertMessage2TBMessageBean later persists.
     */
    public static Message convert2ImageMessageBySendPath(final String path,
                                                         final String groupId) {
        if (CommonUtils.isNullOrEmpty(path)) {
            return null;
        }
        Message message = new Message();

        Uri uri = CommonUtils.parseUri(LoginManager.getHeadImage());

        UserInfo2 user = new UserInfo2(AppConfig.imei,
                UserSession.getInstance().getRealName(), uri);
        String timeStr = CommonUtils.positiveLongToString(CommonUtils.currentMillis());
        message.setTime(timeStr);
        message.setMessageId(timeStr);

        message.setMsgSendId(CommonUtils.nanoTime() + "_" + AppConfig.imei);

        message.setGroupId(groupId);

        message.setHeadImg(LoginManager.getHeadImage());
        message.setNickName(AppConfig.deviceId);
        message.setRealName(UserSession.getInstance()
                .getRealNameFromKv());

        message.setUserId(AppConfig.imei);
        message.setSentStatus(Message.SentStatus.SENDING);
        // Type 2 marks an image, matching the contentType checks in the other converters.
        message.setMsgType(2);
        MessageContent messageContent = ImageMessage.createFromUrl(path);
        messageContent.setUserInfo(user);
        message.setContent(messageContent);
        message.setFilePath(path);

        return message;
    }


    /**
     * Despite the name, builds an image message when contentType is 2 and a text message
     * otherwise; a null bean gives null. Fields are copied from the pushed bean, recall status is
     * 2 when transType is 2 and 0 otherwise, and the direction is RECEIVE. A UserInfo2 is attached
     * only when CommonUtils.hasEmptyValue finds none of fromId, the chosen name and headImg empty.
     * The avatar URL goes through UserUtils.getUserHeaderImg before parsing.
     */
    public static Message convert2TextMessageByRevMsg(final ReceivedChatBean bean) {
        Message message = null;
        if (bean != null) {
            message = new Message();


            if (2 == bean.getContentType()) {
                MessageContent messageContent = ImageMessage.createFromUrl(bean.getContent());
                message.setContent(messageContent);
            } else {
                MessageContent messageContent = TextMessage.create(bean.getContent());
                message.setContent(messageContent);
            }

            message.setOriginalContent(bean.getContent());
            message.setTime(bean.getSendTime());
            message.setMsgSendId(bean.getClientMsgId());
            message.setMessageId(bean.getMessageId());
            message.setUserId(bean.getFromId());

            message.setNickName(bean.getNickName());
            message.setHeadImg(bean.getHeadImg());

            message.setGroupId(bean.getGroupId());
            message.setUserId(bean.getFromId());
            message.setIndex(bean.getIndex());
            message.setTransType(bean.getTransType());
            message.setMsgType(bean.getContentType());
            message.setRecallStatus(2 == bean.getTransType() ? 2 : 0);
            message.setRealName(bean.getRealName());
            // chooseRealName picks between the real and nick names; the result is used only for
            // the attached user info and is not stored on the message itself.
            String userName = UserSession.getInstance().chooseRealName(bean.getRealName(), bean.getNickName());

            if (!CommonUtils.hasEmptyValue(
                    bean.getFromId(), userName, bean.getHeadImg())) {
                Uri uri = CommonUtils.parseUri(UserUtils.getUserHeaderImg(bean.getFromId(), bean.getHeadImg()));

                UserInfo2 user = new UserInfo2(bean.getFromId(),
                        userName, uri);
                message.getContent().setUserInfo(user);
            }

            message.setDirection(Message.MessageDirection.RECEIVE);
        }
        return message;
    }


    /**
     * Follows the same steps as the image builder but with TextMessage content; null or empty text
     * gives null. filePath stays unset, so convertMessage2TBMessageBean keeps any path already on
     * a reused row.
     */
    public static Message convert2TextMessageBySendTxt(final String txt,
                                                       final String groupId
            , final boolean needAi) {
        if (CommonUtils.isNullOrEmpty(txt)) {
            return null;
        }
        Message message = new Message();

        Uri uri = CommonUtils.parseUri(LoginManager.getHeadImage());

        UserInfo2 user = new UserInfo2(AppConfig.imei,
                UserSession.getInstance().getRealName(), uri);
        String timeStr = CommonUtils.positiveLongToString(CommonUtils.currentMillis());
        message.setTime(timeStr);
        message.setMessageId(timeStr);

        message.setMsgSendId(CommonUtils.nanoTime() + "_" + AppConfig.imei);

        message.setGroupId(groupId);

        message.setHeadImg(LoginManager.getHeadImage());
        message.setNickName(AppConfig.deviceId);
        message.setRealName(UserSession.getInstance()
                .getRealNameFromKv());

        message.setUserId(AppConfig.imei);
        message.setSentStatus(Message.SentStatus.SENDING);
        MessageContent messageContent = TextMessage.create(txt);
        messageContent.setUserInfo(user);
        message.setContent(messageContent);

        return message;
    }

    /**
     * Records only the group, client send id and user for a failed send; status 2 is the same
     * failed code that convertMessage2TBMessageBean uses.
     */
    public static TBFailMessageBean convertMessage2TBFailMessageBean(final Message message) {
        if (message == null) {
            return null;
        }
        TBFailMessageBean tbFailMessageBean = new TBFailMessageBean();
        tbFailMessageBean.setFid(message.getGroupId());
        tbFailMessageBean.setSendMsgId(message.getMsgSendId());
        tbFailMessageBean.setUid(message.getUserId());
        tbFailMessageBean.setSendStatus(2);
        return tbFailMessageBean;
    }

    /**
     * Fills tb in place, or a new bean when tb is null, and returns it; a null message returns tb
     * unchanged, possibly null. The content must be a TextMessage or ImageMessage, since anything
     * that is not text is cast to ImageMessage. originalContent and filePath are written only when
     * recall status is 2 or a path exists, so a reused row keeps its old values otherwise.
     */
    public static TBMessageBean convertMessage2TBMessageBean(TBMessageBean tb,
                                                             final Message message) {
        if (message == null) return tb;
        if (tb == null) {
            tb = new TBMessageBean();
        }
        tb.setMsg_type(message.getMsgType());
        if (2 == message.getRecallStatus()) {
            tb.setOriginalContent(message.getOriginalContent());
        }
        tb.setIndex(message.getIndex());
        tb.setMsgid(message.getMessageId());
        tb.setSendMsgId(message.getMsgSendId());
        tb.setUid(message.getUserId());
        tb.setSendTime(message.getTime());
        MessageContent content = message.getContent();
        String txt = content instanceof TextMessage ?
                ((TextMessage) content).getContent() :
                ((ImageMessage) content).getContent();
        if (!CommonUtils.isNullOrEmpty(message.getFilePath())) {
            tb.setFilePath(message.getFilePath());
        }
        tb.setContent(txt);
        tb.setFid(message.getGroupId());
        tb.setSend_msg_username(message.getNickName());
        tb.setRealName(message.getRealName());
        tb.setSend_msg_user_heaer_pic(message.getHeadImg());
        // SENDING maps to 0, FAILED to 2, and every other status, including SENT, to 1.
        if (Message.SentStatus.SENDING == message.getSentStatus()) {
            tb.setSendStatus(0);
        } else if (Message.SentStatus.FAILED == message.getSentStatus()) {
            tb.setSendStatus(2);
        } else {
            tb.setSendStatus(1);
        }
        tb.setRecall_status(message.getRecallStatus());
        return tb;
    }


    /**
     * Converts a server history item: the status is always SENT and the content follows
     * contentType as in the other converters. The user-info check uses plain null tests, so an
     * empty head image still passes. The URL is parsed directly, without
     * UserUtils.getUserHeaderImg.
     */
    public static Message convertMessageBean2Message(final MessageBean bean) {
        if (bean == null) {
            return null;
        }
        Message msg = new Message();

        msg.setTime(bean.getSendTime());
        msg.setMessageId(bean.getMessageId());
        msg.setMsgSendId(bean.getClientMsgId());
        msg.setUserId(bean.getUid());
        msg.setSentStatus(Message.SentStatus.SENT);
        msg.setIndex(bean.getIndex());
        msg.setOriginalContent(bean.getContent());

        if (2 == bean.getContentType()) {
            MessageContent messageContent = ImageMessage.createFromUrl(bean.getContent());
            msg.setContent(messageContent);
        } else {
            MessageContent messageContent = TextMessage.create(bean.getContent());
            msg.setContent(messageContent);
        }

        msg.setRealName(bean.getRealName());
        msg.setNickName(bean.getNickName());
        String userName = UserSession.getInstance().chooseRealName(bean.getRealName(), bean.getNickName());
        if (bean.getUid() != null && userName != null && bean.getHeadImg() != null) {
            Uri uri = CommonUtils.parseUri(bean.getHeadImg());

            UserInfo2 user = new UserInfo2(bean.getUid(),
                    userName, uri);
            msg.getContent().setUserInfo(user);
        }

        return msg;
    }


    /**
     * Maps a server item to a database row marked sent, taking fid from sceneId. For transType 2,
     * recall status becomes 2 and content is replaced with ChatMessageHelper's revoke text, while
     * originalContent always keeps the raw text. For example, a recalled "hi" stores the revoke
     * text as content and "hi" as originalContent.
     */
    public static TBMessageBean convertMessageBean2TBMessageBean(final MessageBean bean) {
        if (bean == null) {
            return null;
        }
        TBMessageBean tb = new TBMessageBean();

        tb.setSendStatus(1);
        tb.setSendMsgId(bean.getClientMsgId());
        tb.setMsgid(bean.getMessageId());
        tb.setUid(bean.getUid());
        tb.setIndex(bean.getIndex());
        tb.setSend_msg_user_heaer_pic(bean.getHeadImg());
        tb.setSend_msg_username(bean.getNickName());

        tb.setFid(bean.getSceneId());
        tb.setSendTime(bean.getSendTime());
        tb.setRealName(bean.getRealName());
        tb.setMsg_type(bean.getContentType());
        String content = bean.getContent();
        if (bean.getTransType() == 2) {
            tb.setRecall_status(2);
            content = com.velreren.youxi.business.chat.model.ChatMessageHelper.getInstance()
                    .buildRevokeText(bean, false);
        }
        tb.setOriginalContent(bean.getContent());
        tb.setContent(content);
        return tb;
    }

    /**
     * A null list gives an empty list; null entries and null conversions are skipped, and order is
     * kept.
     */
    public static List<Message> convertMessageBeans2Messages(final List<MessageBean> beans) {
        List<Message> messages = new ArrayList<>();
        if (beans == null) {
            return messages;
        }
        for (MessageBean bean : beans) {
            if (bean != null) {
                Message message = convertMessageBean2Message(bean);
                if (message != null) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * Rebuilds a UI message from a stored row. Only sendStatus 1 becomes SENT; 0 and 2 both become
     * FAILED, so a row saved while still sending reloads as failed. Recall status is copied only
     * when it is 2. headImg and nickName are set only inside the user-info branch, which needs the
     * head image, uid and chosen name all non-null.
     */
    public static Message convertTBMessage2Message(final TBMessageBean bean) {
        if (bean == null) {
            return null;
        }
        Message msg = new Message();
        msg.setTime(bean.getSendTime());
        msg.setMessageId(bean.getMsgid());
        msg.setMsgSendId(bean.getSendMsgId());
        msg.setUserId(bean.getUid());
        msg.setOriginalContent(bean.getOriginalContent());
        msg.setIndex(bean.getIndex());

        msg.setGroupId(bean.getFid());

        msg.setSentStatus(bean.getSendStatus() == 1 ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        if (2 == bean.getRecall_status()) {
            msg.setRecallStatus(bean.getRecall_status());
        }
        if (2 == bean.getMsg_type()) {
            MessageContent messageContent = ImageMessage.createFromUrl(bean.getContent());
            msg.setContent(messageContent);
        } else {
            MessageContent messageContent = TextMessage.create(bean.getContent());
            msg.setContent(messageContent);
        }

        msg.setMsgType(bean.getMsg_type());

        msg.setRealName(bean.getRealName());
        String userName = UserSession.getInstance().chooseRealName(bean.getRealName(), bean.getSend_msg_username());
        if (bean.getSend_msg_user_heaer_pic() != null && bean.getUid() != null && userName != null) {
            Uri uri = CommonUtils.parseUri(UserUtils.getUserHeaderImg(bean.getUid(), bean.getSend_msg_user_heaer_pic()));

            UserInfo2 user = new UserInfo2(bean.getUid(),
                    userName, uri);
            msg.getContent().setUserInfo(user);

            msg.setHeadImg(bean.getSend_msg_user_heaer_pic());
            msg.setNickName(bean.getSend_msg_username());
        }


        return msg;
    }


    /**
     * Maps a pushed message to a database row marked sent. content comes from
     * RecallMessageFormatter.formatContent applied to the whole bean, while originalContent keeps
     * the raw content; recall status is set to 2 only for transType 2.
     */
    public static TBMessageBean revChatBean2TBMessageBean(final ReceivedChatBean revBean) {
        if (revBean == null) return null;
        TBMessageBean tbMessageBean = new TBMessageBean();
        tbMessageBean.setMsgid(revBean.getMessageId());
        tbMessageBean.setIndex(revBean.getIndex());
        tbMessageBean.setSendMsgId(revBean.getClientMsgId());
        tbMessageBean.setUid(revBean.getFromId());
        tbMessageBean.setSendTime(revBean.getSendTime());
        tbMessageBean.setFid(revBean.getGroupId());
        tbMessageBean.setSendStatus(1);

        if (revBean.getTransType() == 2) {
            tbMessageBean.setRecall_status(2);
        }

        RecallMessageFormatter recallMessageFormatter = new RecallMessageFormatter();
        tbMessageBean.setContent(recallMessageFormatter.formatContent(revBean));

        tbMessageBean.setSend_msg_username(revBean.getNickName());
        tbMessageBean.setIndex(revBean.getIndex());
        tbMessageBean.setSend_msg_user_heaer_pic(revBean.getHeadImg());
        tbMessageBean.setRealName(revBean.getRealName());
        tbMessageBean.setMsg_type(revBean.getContentType());
        tbMessageBean.setOriginalContent(revBean.getContent());
        return tbMessageBean;
    }

    /**
     * List form of convertMessageBean2TBMessageBean: a null list gives an empty list, null items
     * are skipped, and order is kept.
     */
    public static List<TBMessageBean> convertMessageBean2TBMessageBean(final List<MessageBean> beans) {
        List<TBMessageBean> tbMessageBeans = new ArrayList<>();
        if (beans == null) {
            return tbMessageBeans;
        }
        for (MessageBean bean : beans) {
            if (bean != null) {
                TBMessageBean tb = convertMessageBean2TBMessageBean(bean);
                if (tb != null) {
                    tbMessageBeans.add(tb);
                }
            }
        }
        return tbMessageBeans;
    }

    /**
     * Parses the JSON with fastjson and passes the result to the bean overload; null or empty JSON
     * gives null, and no parse exception is caught here.
     */
    public static Message convert2TextMessageByRevMsg(final String json) {
        if (CommonUtils.isNullOrEmpty(json))
            return null;
        ReceivedChatBean receivedChatBean = JSON.parseObject(json, ReceivedChatBean.class);
        return convert2TextMessageByRevMsg(receivedChatBean);
    }


}
