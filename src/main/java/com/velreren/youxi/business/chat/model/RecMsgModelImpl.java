package com.velreren.youxi.business.chat.model;

import com.velreren.youxi.business.chat.cue.CueUtils;
import com.velreren.youxi.business.chat.cue.ui.NewCueController;
import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.business.chat.ui.bean.ImageMessage;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.ui.bean.TextMessage;
import com.velreren.youxi.business.chat.util.BeanUtils;
import com.velreren.youxi.business.chat.util.SessionAtPresenterUtils;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.business.message.MsgIndexManager;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.youxi.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that applies received messages and send results to a presenter's message list; the cue
 * controller is built lazily and shares pendingCues, and clear() drops both.
 */
public class RecMsgModelImpl implements RecMsgModel {
    private NewCueController cueHelper;

    private List<TBMessageBean> pendingCues = new ArrayList<>();

    /**
     * A recalled message (non-zero recall status, not trans type three) has its content replaced
     * with the recall/delete notice, image or text by msg type 2, then is stored and redrawn in
     * place; any other message is stored and merged with its local copy.
     */
    private void handleIncoming(final Message message, final SessionAtPresenterImpl presenter) {
        if (message == null || presenter == null) return;
        int recallStatus = message.getRecallStatus();
        if (recallStatus != 0 && !message.isTransTypeThree()) {
            String content = SessionAtPresenterUtils.getInstance().getRecallOrDeleteMsgContent(message, presenter.isSinglePersonLog());
            if (2 == message.getMsgType()) {
                message.setContent(ImageMessage.createFromUrl(content));
            } else {
                message.setContent(TextMessage.create(content));
            }
            message.setRecallStatus(recallStatus);
            ChatMessageDao.getInstance().updateMessage(message);
            updateDisplay(message, presenter);
        } else {
            ChatMessageDao.getInstance().updateMessage(message);
            applySendResult(message, presenter, true);
        }
        // Set after either branch, so recalled and normal messages both advance the group's local
        // read index.
        MsgIndexManager.getInstance().setLocalReadIndex(message.getGroupId(), message.getIndex());
    }

    private void updateDisplay(final Message message, final SessionAtPresenterImpl presenter) {
        SessionAtPresenterUtils.getInstance().updateMsgDisplay(message, presenter);
    }

    /**
     * Own messages are matched to the local copy by send id and updated in place; if none matches,
     * the message is shown as new only on success, so a failed result with no local copy changes
     * nothing.
     */
    private void applySendResult(final Message message, final SessionAtPresenterImpl presenter, final boolean isSucc) {
        if (message == null || presenter == null) return;
        List<Message> list = presenter.getMessageList();
        if (list == null) return;
        boolean isProcessed = false;
        if ((message.getUserId() != null && message.getUserId().equalsIgnoreCase(AppConfig.imei)) || "3".equals(message.getTransType())) {
            Message sendMsg = SessionAtPresenterUtils.getInstance().findBySendMsgId(message, list);
            if (sendMsg != null) {
                sendMsg.setMsgType(message.getMsgType());
                if (isSucc) {
                    sendMsg.setSentStatus(Message.SentStatus.SENT);
                    sendMsg.setContent(message.getContent());
                    sendMsg.setMessageId(message.getMessageId());
                    sendMsg.setTime(message.getTime());
                    presenter.setAdapter();
                } else {
                    sendMsg.setSentStatus(Message.SentStatus.FAILED);
                    presenter.setAdapter();
                }
                isProcessed = true;
            }
        }
        if (!isProcessed && isSucc) {
            presenter.displayMsg(message, true);
        }
    }

    public static RecMsgModelImpl getInstance() {
        return Holder.instance;
    }

    private RecMsgModelImpl() {
    }

    public void clear() {
        cueHelper = null;
        pendingCues.clear();
    }

    /**
     * The in-memory list is updated before the stored send status.
     */
    public void onSendResult(final SessionAtPresenterImpl presenter, final String sendMsgId, final boolean isSucc) {
        updateSendStatus(presenter, sendMsgId, isSucc);
        ChatMessageDao.getInstance().updateSendStatus(sendMsgId, isSucc);
    }

    public void updateSendStatus(final SessionAtPresenterImpl presenter, final String sendMsgId, final boolean isSucc) {
        if (CommonUtils.isNullOrEmpty(sendMsgId) || presenter == null) {
            return;
        }
        final List<Message> list = presenter.getMessageList();
        Message messageItem = null;
        // Takes the first entry whose send id matches ignoring case; null entries are skipped.
        for (Message tmpMessage : list) {
            if (tmpMessage != null && sendMsgId.equalsIgnoreCase(tmpMessage.getMsgSendId())) {
                messageItem = tmpMessage;
                break;
            }
        }
        if (messageItem == null) return;
        if (isSucc) {
            messageItem.setSentStatus(Message.SentStatus.SENT);
        } else {
            messageItem.setSentStatus(Message.SentStatus.FAILED);
        }
        // Runs even on failure so the adapter is refreshed for the matched item.
        applySendResult(messageItem, presenter, isSucc);
    }

    @Override
    public void receiveNewMessage(final String msg, final SessionAtPresenterImpl presenter) {
        if (msg == null || presenter == null) return;

        Message message = BeanUtils.convert2TextMessageByRevMsg(msg);
        if (message == null) {
            return;
        }

        // Only messages for the group the presenter shows touch its list and counters; all others
        // go to the cue check and dispatchReceived.
        if (!CommonUtils.isNullOrEmpty(message.getGroupId()) && message.getGroupId().equalsIgnoreCase(presenter.getGroupId())) {
            presenter.setIsShowTime(message);
            if (message.getUserId() != null && !message.getUserId().equalsIgnoreCase(AppConfig.imei)) {
                // Trans type 1 adds one to both counters and any other type subtracts one, e.g. an
                // unread count of 5 becomes 4.
                int offset = 1 == message.getTransType() ? 1 : -1;
                presenter.setReceivedNewMsgCount(presenter.getReceivedNewMsgCount() + offset);
                presenter.updateUnreadMsgNum(presenter.getUnreadMsgNum() + offset);
            }
            handleIncoming(message, presenter);
        } else {
            TBMessageBean bean = ChatMessageHelper.getInstance().parseToTbMessage(msg);
            if (bean != null && !CommonUtils.isNullOrEmpty(bean.getContent()) &&
                    CueUtils.containsSelfCue(bean.getContent()) && presenter.getView() != null) {
                // Created once and reused until clear(), so later cues reuse the first view's
                // list.
                if (cueHelper == null) {
                    cueHelper = new NewCueController(presenter.mContext, pendingCues, presenter.getView().getRvCue());
                }
                cueHelper.onNewMessage(bean);
            }
            ChatMessageHelper.getInstance().dispatchReceived(msg);
        }
    }

    private static class Holder {
        private static final RecMsgModelImpl instance = new RecMsgModelImpl();
    }
}
