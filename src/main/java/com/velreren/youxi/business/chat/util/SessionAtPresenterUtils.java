/*
 * Helpers for a chat session screen. They wrap text in segment tags and build text or image
 * messages through BeanUtils, and copy message text without its segment tags. They also find
 * messages in the presenter's list by send id, swap updated ones in place, and read the newest
 * sent message id from tb_message. Other helpers test index ranges of message lists for gaps. One
 * instance is shared through getInstance; it holds no fields, so calls may come in any order.
 */
package com.velreren.youxi.business.chat.util;

import android.content.Context;
import android.database.DatabaseUtils;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.model.ChatMessageDao;
import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.ui.bean.MessageContent;
import com.velreren.youxi.business.chat.ui.bean.TextMessage;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UserSession;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SessionAtPresenterUtils {
    /**
     * Selects the newest row with sendStatus 1 for one fid; %s receives the session id already
     * quoted and escaped by sqlEscapeString.
     */
    private static final String mStrSqlNewestMsg = "SELECT * FROM tb_message where  fid=%s and sendStatus=1 ORDER BY sendTime DESC limit 0,1 ";

    private SessionAtPresenterUtils() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily, and the JVM
     * runs that class initialization only once, even under concurrent calls.
     */
    public static SessionAtPresenterUtils getInstance() {
        return SessionAtPresenterUtils.SingletonHolder.Instance;
    }

    /**
     * True when the text holds at least one complete <segment ...>...</...segment> element, the
     * same pattern that MyMoonUtils.identifySegments strips.
     */
    public static boolean isSegment(final String content) {
        if (CommonUtils.isNullOrEmpty(content)) {
            return false;
        }
        Matcher matcher = null;
        Pattern pattern = null;
        String regEx = "<segment[^>]*>[\\s\\S]*?<\\/[^>]*segment>";
        pattern = Pattern.compile(regEx);
        matcher = pattern.matcher(content);
        return matcher != null && matcher.find();
    }

    public String addSegmentStr(final String content) {
        if (content == null) {
            return "";
        }
        return String.format("<segment>%s</segment>", (content));
    }

    /**
     * Returns null when the content or the session id is empty; segment text is wrapped before
     * BeanUtils builds the message.
     */
    public Message contentConvert2Message(final String content, final boolean isSegment, final String sessionId) {
        if (CommonUtils.hasEmptyValue(content, sessionId)) {
            return null;
        }
        return BeanUtils.convert2TextMessageBySendTxt(isSegment ? addSegmentStr(content) : content, sessionId, isSegment);
    }

    /**
     * The content is cast to TextMessage, so any other content type throws here. Segment tags are
     * stripped so that the clipboard gets the plain text.
     */
    public void copy(final Message message, final Context pContext) {
        if (message != null) {
            MessageContent messageContent = message.getContent();
            if (messageContent != null) {
                String strContent = ((TextMessage) messageContent).getContent();
                strContent = MyMoonUtils.identifySegments(strContent);
                CommonUtils.copyToClipboardWithToast(strContent, pContext, R.string.copyed);
            }
        }
    }

    /**
     * Walks from the end and returns the index of the last message whose status is SENT, skipping
     * null and unsent entries; 0 when there is none or the list is empty.
     */
    public long getMaxIndex(List<Message> msgList) {
        if (CollectionUtils.isCollectionEmpty(msgList)) {
            return 0;
        }
        int startIndex = msgList.size() - 1;
        for (int i = startIndex; i >= 0; i--) {
            Message msgEntityTemp = msgList.get(i);
            if (msgEntityTemp != null) {
                Message.SentStatus sentStatus = msgEntityTemp.getSentStatus();
                if (Message.SentStatus.SENT == sentStatus) {
                    return msgEntityTemp.getIndex();
                }
            }

        }
        return 0;
    }

    /**
     * Returns "" when no row matches; the query is limited to one row.
     */
    public String getMaxMsgId(final String sessionId) {
        if (CommonUtils.isNullOrEmpty(sessionId)) {
            return "";
        }
        String strRet = "";
        String strSql = String.format(mStrSqlNewestMsg, DatabaseUtils.sqlEscapeString(sessionId));
        List<TBMessageBean> lists = DBTbOperator.getInstance().findBySql(TBMessageBean.class, strSql);
        if (lists != null && lists.size() > 0) {
            TBMessageBean msgBeanTemp = lists.get(0);
            if (msgBeanTemp != null) {
                strRet = msgBeanTemp.getMsgid();
            }
        }
        return strRet;
    }

    /**
     * Returns the first element's time, which is the earliest only when the list is ordered oldest
     * first; "" for an empty list or a null first entry.
     */
    public String getMinDate(final List<Message> msgList) {
        if (msgList == null || msgList.size() <= 0) {
            return "";
        }
        Message models = msgList.get(0);
        return models != null ? models.getTime() : "";
    }

    /**
     * Mirror of getMaxIndex from the front: the index of the first SENT message, or 0.
     */
    public long getMinIndex(final List<Message> msgList) {
        if (msgList != null && msgList.size() > 0) {
            int size = msgList.size();
            for (int i = 0; i < size; i++) {
                Message msgEntityTemp = msgList.get(i);
                if (msgEntityTemp != null) {
                    Message.SentStatus sentStatus = msgEntityTemp.getSentStatus();
                    if (Message.SentStatus.SENT == sentStatus) {
                        return msgEntityTemp.getIndex();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Builds the notice from the sender's display name, one of two verb strings chosen by
     * isSinglePersonLog, and a fixed suffix. When the sender's user id equals AppConfig.imei,
     * ignoring case, a fixed second-person word replaces the name.
     */
    public String getRecallOrDeleteMsgContent(final Message message, final boolean isSinglePersonLog) {
        if (message == null) {
            return "";
        }
        String strMinTemp = "撤回";
        if (isSinglePersonLog) {
            strMinTemp = "删除";
        }
        String strName = UserSession.getInstance().chooseRealName(message.getRealName(), message.getNickName());
        strName = message.getUserId() != null && message.getUserId().equalsIgnoreCase(AppConfig.imei) ? "你" : strName;
        return String.format("%s%s了一条消息", strName, strMinTemp);
    }

    public boolean indexInLocal(List<Message> msgList, final long index, final long realIndex) {
        // && binds tighter than ||. The list is rejected when it is empty, or when realIndex is at
        // most index while the list size differs from realIndex.
        if (CollectionUtils.isCollectionEmpty(msgList) || realIndex <= index && msgList.size() != realIndex) {
            return false;
        }
        Message firstMessage = msgList.get(0);
        long minIndex = firstMessage != null ? firstMessage.getIndex() : -1;
        int size = msgList.size();
        Message lastMessage = msgList.get(size - 1);
        long maxIndex = lastMessage != null ? lastMessage.getIndex() : -1;
        // Accepts the list when the first and last indices are at least 19 apart, or when their
        // gap equals size - 1, meaning there are no holes: indices 5 to 9 in five messages give 4
        // == 4. A null first or last entry counts as index -1.
        if (maxIndex - minIndex >= 19 || (maxIndex - minIndex == msgList.size() - 1)) {
            return true;
        }
        return false;
    }

    /**
     * Probes for another page by loading it; any non-empty result counts as a next page.
     */
    public boolean isHadNextPage(final int curPage, final String sessionId) {
        return CollectionUtils.isCollectionNotEmpty(ChatMessageDao.getInstance().getPageMessages(curPage, sessionId));
    }

    /**
     * Checks that the positive indices in the list form an unbroken run. Entries with an index of
     * 0 or below are counted in countFlag. The list passes when every entry was counted that way,
     * or when max - min equals the number of other entries minus one. Example: indices 3, 4, 5 and
     * one 0 give size 4 and countFlag 1, and 5 - 3 == 4 - 1 - 1.
     */
    public boolean isSeries(List<Message> tempMessageList) {
        long size = CollectionUtils.isCollectionEmpty(tempMessageList) ? 0 : tempMessageList.size();
        if (size <= 0) {
            return false;
        }
        long maxIndex = 0;
        // largeSize tracks the smallest positive index seen; it starts at Long.MAX_VALUE so that
        // the first one replaces it.
        long largeSize = Long.MAX_VALUE;
        long countFlag = 0;
        int actualSize = tempMessageList.size();
        for (int m = 0; m < actualSize; m++) {
            Message messageEntity = tempMessageList.get(m);
            if (messageEntity != null) {
                long index = messageEntity.getIndex();
                LogUtils2.debug("DbUtils.debugSql" + " tb_message sendMsgIdTag ", "query =" + messageEntity.getMsgSendId());
                if (index > 0) {
                    if (index > maxIndex) {
                        maxIndex = index;
                    }
                    if (index < largeSize) {
                        largeSize = index;
                    }
                } else {
                    countFlag += 1;
                }
            }
        }
        long countTemp = size;
        boolean isSeries = countFlag == countTemp || maxIndex - largeSize == countTemp - countFlag - 1;
        return isSeries;
    }


    public Message photoCovert2Message(final String filePath, final String sessionId) {
        if (CommonUtils.hasEmptyValue(filePath, sessionId)) {
            return null;
        }
        return BeanUtils.convert2ImageMessageBySendPath(filePath, sessionId);
    }

    /**
     * Changes the given message in place and returns the same object. Text is wrapped in segment
     * tags when the type is 10, the status becomes SENDING and transType becomes 3. Returns null
     * for empty arguments.
     */
    public Message setModifyMessage(Message modifyingMessage, final String inputText ) {
        if (CommonUtils.hasEmptyValue(modifyingMessage, inputText)) {
            return null;
        }
        Message messageTem = modifyingMessage;
        String strTemp = inputText;
        if (messageTem.getMsgType() == 10) {
            strTemp = ( addSegmentStr(inputText));
        }
        messageTem.setSentStatus(Message.SentStatus.SENDING);
        messageTem.setContent(TextMessage.create(strTemp ));
        messageTem.setTransType(3);

        return messageTem;
    }

    /**
     * Puts messageOut in place of the list entry with the same send id, at the same position so
     * list order is kept, then asks the presenter to refresh its adapter. Nothing happens when no
     * entry matches.
     */
    public void updateMsgDisplay(final Message messageOut, final SessionAtPresenterImpl sessionAtPresenter) {
        if (messageOut == null || (messageOut != null && CommonUtils.isNullOrEmpty(messageOut.getMsgSendId())) || sessionAtPresenter == null) {
            return;
        }
        List<Message> messageList = sessionAtPresenter.getMessageList();
        if (messageList == null) {
            return;
        }
        int tempIndex = SessionAtPresenterUtils.getInstance().findMessageIndex(messageOut.getMsgSendId(), messageList);
        if (tempIndex >= 0) {
            messageList.remove(tempIndex);
            messageList.add(tempIndex, messageOut);
            sessionAtPresenter.setAdapter();
        }
    }

    /**
     * Returns the first entry whose send id equals the given message's send id, ignoring case;
     * null when that id is empty or nothing matches.
     */
    public Message findBySendMsgId(final Message messageEntity, final List<Message> messageList) {
        if (messageList == null || messageEntity == null) {
            return null;
        }
        if (CommonUtils.isNullOrEmpty(messageEntity.getMsgSendId())) {
            return null;
        }
        int listSize = messageList.size();
        for (int s = 0; s < listSize; s++) {
            Message messageTemp = messageList.get(s);
            if (messageTemp != null && messageTemp.getMsgSendId() != null && messageTemp.getMsgSendId().equalsIgnoreCase(messageEntity.getMsgSendId())) {
                return messageTemp;
            }
        }
        return null;
    }

    /**
     * Returns the position of the first entry whose send id matches strSendMsgId, ignoring case,
     * or -1 for a null list, an empty id or no match.
     */
    public int findMessageIndex(final String strSendMsgId, final List<Message> messageList) {
        if (messageList == null) {
            return -1;
        }
        if (CommonUtils.isNullOrEmpty(strSendMsgId)) {
            return -1;
        }
        int listSize = messageList.size();
        {
            for (int i = 0; i < listSize; i++) {
                Message messageTemp = messageList.get(i);
                if (messageTemp != null && messageTemp.getMsgSendId() != null && messageTemp.getMsgSendId().equalsIgnoreCase(strSendMsgId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setShowTime(List<Message> chatMessageList, final SessionAtPresenterImpl sessionAtPresenter) {

    }

    private static class SingletonHolder {
        private static final SessionAtPresenterUtils Instance = new SessionAtPresenterUtils();
    }

}
