/*
 * Sends chat messages for one session over MQTT through ImMessageDispatcher and tracks the
 * connection state reported by the dispatcher's callbacks. A single shared instance is bound to a
 * session by init, which stores the presenter, view and group id and registers the instance as an
 * observer. Until init runs, the methods that check the presenter for null do nothing. Typed input
 * flows sendInputContent → dispatchText → sendSegmented or sendSingleText → sendTextMsg, which
 * builds a new or modified message, saves it through ChatMessageDao and publishes it. Each publish
 * arms a 31-second timeout that marks the message FAILED unless it has been confirmed as sent.
 */
package com.velreren.youxi.business.chat.model;

import com.iqiyi.pushsdk.PushSdkUtils;
import com.velreren.youxi.R;
import com.velreren.youxi.app.IMListener;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.ISessionAtView;
import com.velreren.youxi.business.chat.SessionActivity;
import com.velreren.youxi.business.chat.mqtt.RecMsglistener;
import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.business.chat.ui.bean.ImageMessage;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.ui.fragments.ChatMainFragment;
import com.velreren.youxi.business.chat.util.BIUtils;
import com.velreren.youxi.business.chat.util.ChatCommonUtils;
import com.velreren.youxi.business.chat.util.SessionAtPresenterUtils;
import com.velreren.youxi.business.upload.UploadManager;
import com.velreren.youxi.chat.resend.FailMessageStore;
import com.velreren.youxi.common.pingback.qos.NetWorkStateChangeHandler;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.Map;

public class SendMsgModelImpl implements IMListener, SendMsgModel, NetWorkStateChangeHandler {
    private String groupId;
    private SessionAtPresenterImpl presenter;
    private ISessionAtView sessionAtView;
    private boolean typeFlag = false;
    /**
     * Starts true, so sends are attempted before any connection callback arrives. After onFail or
     * onLost it is false, and each send is marked failed at once.
     */
    private boolean isConnected = true;
    private RecMsglistener recMsgListener;

    private void resetState() {
        CommonUtils.cancelPendingTask();
    }

    private void unregisterListener() {
        ImMessageDispatcher.getInstance().detachObserver(this);
    }

    private void updateNetworkState(final boolean isOk) {
        if (sessionAtView != null) {
            sessionAtView.displayNetworkState(isOk);
        }
    }

    /**
     * Used for messages of the "3" transport type. The timeout is armed before publishing, so a
     * publish that never gets a result still ends up FAILED after 31 seconds.
     */
    private void sendTextMessage(final Message message, final boolean isRetry) {
        if (presenter == null) {
            return;
        }
        // While disconnected, the message is failed immediately and no timeout is posted.
        if (!isConnected) {
            markSendFailed(message);
            return;
        }
        startSendTimeout(message);
        String topic = presenter.getTopic();
        publishTextMessage(message, isRetry, topic);
    }

    private void publishTextMessage(final Message message, final boolean isRetry, final String topic) {
        String text = ChatMessageHelper.getInstance().buildMessageJson(message, "3", isRetry);
        // If the builder returns nothing, nothing is published, but the timeout armed by the
        // caller still fires and marks the message failed.
        if (!CommonUtils.isNullOrEmpty(text)) {
            ImMessageDispatcher.getInstance().sendMqttMessage(topic, text);
        }
    }

    /**
     * Same connection guard and timeout as sendTextMessage, but the payload comes from
     * buildResendJson and not from the type "3" builder.
     */
    private void sendMessage(final Message message, final boolean isRetry) {
        if (presenter == null) {
            return;
        }
        if (!isConnected) {
            markSendFailed(message);
            return;
        }
        startSendTimeout(message);
        String topic = presenter.getTopic();
        publishMessage(message, isRetry, topic);
    }

    private void publishMessage(final Message message, final boolean isRetry, final String topic) {
        String text = ChatMessageHelper.getInstance().buildResendJson(message, isRetry);
        if (!CommonUtils.isNullOrEmpty(text)) {
            ImMessageDispatcher.getInstance().sendMqttMessage(topic, text);
        }
    }

    private void sendSingleText(final String content, ChatMainFragment fragment) {
        if (fragment == null) {
            return;
        }
        // Invalid text, such as text that PushSdkUtils rejects, is dropped silently without any
        // toast.
        if (PushSdkUtils.isValidText(content)) {
            SessionAtPresenterImpl sessionAtPresenter = fragment.getSessionPresenter();
            if (sessionAtPresenter != null) {
                sendTextMsg(content);
                // Edit mode on the presenter is switched off 1000 ms after the send rather than
                // immediately.
                AppUtils2.postDelayed(() -> sessionAtPresenter.setModifying(false), 1000);
                BIUtils.sendMsg(fragment.getEventId(), content);
            }
        }
    }

    private void dispatchText(final String content, final ChatMainFragment fragment) {
        if (CommonUtils.isNullOrEmpty(content)) {
            return;
        }

        // Length limits: above 6000 characters the text is refused with a toast, up to 1000 it is
        // sent as one message, and from 1001 to 6000 it is split into at most six pieces.
        int length = content.length();
        if (length > 6000) {
            ToastUtils.showResourceTipWithState(BaseApp.getContext(), R.string.max_msg_permit_length, false);
            return;
        }

        if (length <= 1000) {
            sendSingleText(content, fragment);
        } else {
            sendSegmented(content, fragment);
        }
    }

    /**
     * The delay is given in milliseconds, so 31 seconds becomes 31000 ms.
     */
    private void postTimeout(final int timeOutSeconds, final Message message) {
        CommonUtils.postDelayedTask(new Runnable() {
            @Override
            public void run() {
                markSendFailed(message);
            }
        }, timeOutSeconds * 1000);
    }

    public static SendMsgModelImpl getInstance() {
        return Holder.instance;
    }

    private String getContentUrl(final Message item) {
        return ((ImageMessage) item.getContent()).getContent();
    }

    private boolean isImageUploaded(final Message item) {
        String contentUrl = ((ImageMessage) item.getContent()).getContent();
        return ChatCommonUtils.isUploadImageSuc(contentUrl);
    }

    private void sendModifiedMessage(String content) {
        if (presenter == null) {
            return;
        }
        // Applies the new text to the message that the presenter is editing. A null result means
        // there is nothing to update.
        Message modifyMsg = SessionAtPresenterUtils.getInstance()
                .setModifyMessage(presenter.getModifyingMessage(), content);
        if (modifyMsg != null) {
            SessionAtPresenterUtils.getInstance().updateMsgDisplay(modifyMsg, presenter);
            ChatMessageDao.getInstance().updateMessage(modifyMsg);
            sendTextMessage(modifyMsg, false);
        }
    }

    private void sendNewMessage(final String content, final boolean isSegment) {
        if (presenter == null) {
            return;
        }
        Message message = SessionAtPresenterUtils.getInstance()
                .contentConvert2Message(content, isSegment, groupId);
        if (message == null) {
            return;
        }
        // Order matters here: the time header flag is set before display, and the message is shown
        // and persisted before it is published, so a later FAILED mark has a stored row to update.
        presenter.setIsShowTime(message);
        presenter.displaySendMsg(message);
        ChatMessageDao.getInstance().updateMessage(message);
        sendMessage(message, false);
    }

    private void resendSingle(Message message) {
        sendMessage(message, false);
    }

    // Sends long text in pieces of 1000 characters.
    private void sendSegmented(final String content, ChatMainFragment fragment) {
        if (fragment == null) {
            return;
        }
        // Worked example for 2500 characters: the ranges are 0–1000 and 1000–2000, then 2000–3000
        // clamped to 2000–2500. At that point end equals upper and the loop stops, after three
        // pieces.
        int current = 0;
        int maxIndex = content.length();
        int upper = maxIndex;
        while (true) {
            int begin = 1000 * current;
            current += 1;
            int end = 1000 * current;
            if (end > maxIndex) {
                end = maxIndex;
            }
            // This guard also stops the loop if begin ever passes end, so substring never receives
            // a reversed range.
            if (end >= begin && begin >= 0) {
                String piece = content.substring(begin, end);
                if (!CommonUtils.isNullOrEmpty(piece)) {
                    sendSingleText(piece, fragment);
                }
                if (end >= upper) {
                    break;
                }
            } else {
                break;
            }
        }
    }

    private void startSendTimeout(final Message message) {
        postTimeout(31, message);
    }

    public void markSendFailed(final Message message) {
        // A message without a send id cannot be matched against stored state, so it is ignored.
        if (message == null || CommonUtils.isNullOrEmpty(message.getMsgSendId())) {
            return;
        }
        // Both the in-memory status and the stored success flag are checked. A message confirmed
        // after its timeout was posted is therefore not flipped to FAILED.
        boolean isClientSucc = ChatMessageDao.getInstance().isSendSucceeded(message.getMsgSendId());
        if (message.getSentStatus() != Message.SentStatus.SENT && !isClientSucc) {
            message.setSentStatus(Message.SentStatus.FAILED);
            SessionAtPresenterUtils.getInstance().updateMsgDisplay(message, presenter);
            FailMessageStore.getInstance().markSendFailAndRecord(message);
        }
    }

    @Override
    public void handle(int netWorkType) {
        // Network types 1 and 15 set typeFlag, and any other value clears it.
        if (1 == netWorkType || 15 == netWorkType) {
            typeFlag = true;
        } else {
            typeFlag = false;
        }
    }

    @Override
    public void init(final RecMsglistener recMsgListener, final String topic, final String groupId,
                     final SessionAtPresenterImpl presenter, final ISessionAtView sessionAtView) {
        this.recMsgListener = recMsgListener;
        this.groupId = groupId;
        this.presenter = presenter;
        this.sessionAtView = sessionAtView;
        // Later send methods read the MQTT topic from the presenter. The topic argument given here
        // is not stored.
        ImMessageDispatcher.getInstance().attachObserver(this);
    }

    public String getGroupId() {
        return groupId;
    }

    public static void ignoreGroup(String mGroupId) {
    }

    @Override
    public void onConnected() {
        isConnected = true;
        // Registers again as an observer after a reconnect. The same registration also happens in
        // init.
        ImMessageDispatcher.getInstance().attachObserver(this);
        updateNetworkState(isConnected);
    }

    @Override
    public void onFail() {
        isConnected = false;
        updateNetworkState(isConnected);
    }

    @Override
    public void onLost() {
        isConnected = false;
        updateNetworkState(isConnected);
    }

    @Override
    public void onReceive(final String message) {
        if (!CommonUtils.isNullOrEmpty(message)) {
            receiveNewMessage(message);
        }
    }

    @Override
    public void onSendResult(final String sendMsgId, final boolean isSucc) {
        // On success resetState runs first. In both cases the result is forwarded, together with
        // the current presenter, to RecMsgModelImpl.
        if (isSucc) {
            resetState();
        }
        RecMsgModelImpl.getInstance().onSendResult(presenter, sendMsgId, isSucc);
    }

    /**
     * The item's content must be an ImageMessage, because both helpers cast it. An image that has
     * already been uploaded is republished as a retry; otherwise the item is saved and its local
     * path is uploaded again.
     */
    public void retryMessage(final Message item) {
        if (CommonUtils.hasEmptyValue(item)) {
            return;
        }
        if (isImageUploaded(item)) {
            sendMessage(item, true);
        } else {
            ChatMessageDao.getInstance().updateMessage(item);
            UploadManager.uploadFromPath(getContentUrl(item), presenter, item);
        }
    }

    @Override
    public void sendMsg(final ChatMainFragment fragment) {
        return;
    }

    @Override
    public void reSendTextMsg(final Message item) {
        if (CommonUtils.hasEmptyValue(item)) {
            return;
        }
        // Messages of transport type three go back through the type "3" builder, and all others
        // through buildResendJson, both with isRetry set.
        if (item.isTransTypeThree()) {
            sendTextMessage(item, true);
        } else {
            sendMessage(item, true);
        }
    }

    @Override
    public void recallMsg(final Message message, final String topic) {
        // A recall goes to the topic given by the caller, with no connection check and no timeout.
        if (message == null || topic == null) {
            return;
        }
        presenter.setSentMsg(true);
        String text = ChatMessageHelper.getInstance().buildTextMessageJson(message);
        if (!CommonUtils.isNullOrEmpty(text)) {
            ImMessageDispatcher.getInstance().sendMqttMessage(topic, text);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void receiveNewMessage(final String msg) {
        if (presenter == null) {
            return;
        }
        RecMsgModelImpl.getInstance().receiveNewMessage(msg, presenter);
    }

    @Override
    public void sendTextMsg(final String content) {
        if (presenter == null) {
            return;
        }
        // Sending requires a live view with an input field, so text arriving after the view is
        // gone is dropped.
        if (presenter.getView() == null || presenter.getView().getEtContent() == null) {
            return;
        }
        sendTextMsg(content, false);
    }

    @Override
    public void sendTextMsg(final String content, final boolean isSegment) {
        if (presenter == null) {
            return;
        }
        presenter.setSentMsg(true);
        // While the presenter is editing a message, the text replaces that message instead of
        // creating a new one.
        if (presenter.isModifying()) {
            sendModifiedMessage(content);
        } else {
            sendNewMessage(content, isSegment);
        }
    }

    public void sendSessionMessage(Message message) {
        if (message == null) {
            return;
        }
        presenter.setSentMsg(true);
        resendSingle(message);
    }

    public void sendInputContent(final ChatMainFragment fragment) {
        if (fragment == null) {
            return;
        }
        // The fragment must belong to a SessionActivity, because its mention map is read through a
        // cast.
        Map<String, String> uidNameMap = ((SessionActivity) (fragment.getActivity())).mUidNameMap;
        String text;
        if (uidNameMap != null && uidNameMap.size() > 0) {
            // When mentions were collected, the input is resolved against the uid-to-name map
            // instead of being taken as raw text.
            text = ChatMessageHelper.getInstance().resolveCueText(fragment.getEtContent(), uidNameMap);
        } else {
            text = fragment.getEtContent().getText().toString();
        }
        if (!CommonUtils.isNullOrEmpty(text)) {
            dispatchText(text, fragment);
        }
        // The map is cleared after every attempt, even one with empty text, so mentions do not
        // carry over to the next message.
        if (uidNameMap != null) {
            uidNameMap.clear();
        }
    }

    /**
     * The holder class creates the singleton lazily on first getInstance, and JVM class
     * initialization keeps that creation to a single instance.
     */
    private static class Holder {
        private static final SendMsgModelImpl instance = new SendMsgModelImpl();
    }

    private SendMsgModelImpl() {
    }
}
