/*
 * Retries group chat messages that failed to send, as a singleton that registers for IM callbacks
 * when it is built and, 10 s later, turns status-0 rows into fail rows and runs a resend pass.
 * start() adds a pass every 30 s, and each onConnected adds one 11 s later. A pass reloads the
 * failed rows into pendingResendMsgs and stops if the channel is down, nothing is pending, or a
 * pass ran within 20 s. Text messages, and images whose content is already uploaded, are published
 * to "/group/<id>"; other images queue in failedMsgs and upload one at a time, each upload
 * callback publishing its message and starting the next. A successful send result marks the row
 * sent and deletes its fail record.
 */
package com.velreren.youxi.chat.resend;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.app.IMListener;
import com.velreren.youxi.business.chat.model.ChatMessageDao;
import com.velreren.youxi.business.chat.model.ChatMessageHelper;
import com.velreren.youxi.business.chat.model.ImMessageDispatcher;
import com.velreren.youxi.business.chat.model.SendMsgModelImpl;
import com.velreren.youxi.business.chat.ui.bean.ImageMessage;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.util.BeanUtils;
import com.velreren.youxi.business.chat.util.ChatCommonUtils;
import com.velreren.youxi.business.upload.Uploadlistener;
import com.velreren.youxi.business.upload.UploadManager;
import com.velreren.youxi.common.business.message.bean.ReceivedChatBean;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.manager.ThreadManager;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 消息重发管理器,负责处理消息发送失败后的重试逻辑
 */
public class ChatResendManager implements IMListener, Uploadlistener {
    /**
     * 10*1000 = 10000 ms after construction the restore pass runs.
     */
    final private int initialDelayMillis = 10*1000;//初始化n秒后恢复未发送的消息
    final private int ackTimeoutMillis  = 11*1000;
    /**
     * Created by initResendTask; it must exist before startResendTimer hands it to the executor,
     * which rejects a null task with NullPointerException.
     */
    private Runnable resendTask; //消息重发定时任务
    /**
     * 11*1000 = 11000 ms wait after each connect before a resend pass.
     */
    private int reconnectDelayMillis = 11*1000;//IM onConnected回调n秒后，重发消息
    private boolean firstConnect = true;
    /**
     * Makes startResendTimer schedule the periodic task once, however often start() is called.
     */
    private boolean timerStarted = false;
    /**
     * Starts at 0, so the first pass is never throttled; only isRecentlyResent updates it, and
     * only when it lets a pass through.
     */
    protected long lastResendTime;//上次重发时间
    /**
     * Replaced wholesale by each startResend pass with the latest DB query result; filled and
     * iterated under a lock on the set itself.
     */
    private HashSet<TBMessageBean> pendingResendMsgs = new HashSet<>(); //待重发的消息
    /**
     * Set when an upload starts and cleared in onUploadComplete, so processNextFailed never starts
     * a second upload while one is running.
     */
    private boolean uploading = false;
    /**
     * Image messages whose content still has to be uploaded; duplicates are judged by
     * TBMessageBean's equals and hashCode, and an entry leaves only through
     * removePendingByMessage.
     */
    private HashSet<TBMessageBean> failedMsgs = new HashSet<>(); //失败的消息

    /**
     * The nested holder delays creating the instance, and with it the observer registration and
     * the restore task, until the first getInstance call.
     */
    private static class ResendHolder{
        private static final ChatResendManager instance = new ChatResendManager();
    }
    public static ChatResendManager getInstance() {
        return ResendHolder.instance;
    }

    /**
     * Building the singleton is enough to start receiving IM callbacks; the restore pass is posted
     * rather than run inline so it happens 10 s later.
     */
    private ChatResendManager() {
        ImMessageDispatcher.getInstance().attachObserver(this);
        CommonUtils.postDelayedTask(()-> restoreUnsentMsgs(), initialDelayMillis);
    }

    /**
     * initResendTask runs synchronously first, so resendTask is set by the time the task posted 1
     * ms later schedules it.
     */
    public void start() {
        initResendTask();
        CommonUtils.postDelayedTask(()->startTimer(),1);//启动定时任务
    }

    private void initResendTask() {
        if(resendTask == null) {
            resendTask = new Runnable() {
                @Override
                public void run() {
                    startResend();
                }
            };
        }
    }

    /**
     * The reload happens before the connection check, so pendingResendMsgs reflects the database
     * even on passes that send nothing.
     */
    private void startResend() {
        LogUtils2.log("mqtt retry  ","startResend ");
        synchronized (pendingResendMsgs) {
            List<TBMessageBean> msgs = loadFailedMessages();
            pendingResendMsgs.clear();
            if(!CollectionUtils.isCollectionEmpty(msgs)) {
                pendingResendMsgs.addAll(msgs);
            }
        }
        if(!checkIMActive()) {
            LogUtils2.log("mqtt retry  ","IM not connected");
            return;
        }
        if(CollectionUtils.isCollectionEmpty(pendingResendMsgs)) return;
        LogUtils2.log("mqtt retry  ","size="+pendingResendMsgs.size());
        //最近20秒内重发过,此次忽略
        if(isRecentlyResent()) return;
        if(hasPendingTasks()) {
            LogUtils2.log("mqtt retry  ","isHaveTask true");
            resendIfPending();
        } else {
            LogUtils2.log("mqtt retry  ","isHaveTask false");
        }
    }

    private boolean isImageUploaded(TBMessageBean item) {
        return ChatCommonUtils.isUploadImageSuc(item.getContent());
    }

    /**
     * True when at least one non-null entry has a sendStatus other than 1, the value
     * markSentAndClearFail writes on success.
     */
    private boolean hasPendingTasks() {
        if(CollectionUtils.isCollectionNotEmpty(pendingResendMsgs)) {
            for(TBMessageBean item : pendingResendMsgs) {
                if(item != null && 1 != item.getSendStatus()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private boolean checkIMActive() {
        return ImMessageDispatcher.getInstance().isChannelConnected();
    }

    private boolean isChatMsgTaskPending() {
        return CollectionUtils.isCollectionNotEmpty(pendingResendMsgs);
    }

    /**
     * First run 30 s after scheduling, then every 30 s on the shared scheduled executor.
     */
    private void startResendTimer() {
        if(!timerStarted) {
            ThreadManager.getInstance().getScheduledExecutor().scheduleAtFixedRate(resendTask,
                    30,30, TimeUnit.SECONDS);
            timerStarted = true;
        }
    }

    /**
     * 启动重发定时任务
     */
    private void startTimer() {
        startResendTimer();
    }

    /**
     * 从数据库恢复未发送的消息
     */
    private void restoreUnsentMsgs() {
        // Returns status-0 rows, newest first; they are copied into the fail table so the join in
        // findFailedMessages picks them up in the pass below.
        List<TBMessageBean> unsentMsgs = FailMessageStore.getInstance().
                findUnsentMessages();

        // Returns on a null or empty result.
        if(!CollectionUtils.isCollectionNotEmpty(unsentMsgs)) {
            return;
        }

        FailMessageStore.getInstance().saveUnsentAsFailed(unsentMsgs);
        startResend();
    }

    @Override
    public void onConnected() {
        if(firstConnect) {
            firstConnect = false;
        }
        CommonUtils.postDelayedTask(()-> retryOnConnected(),reconnectDelayMillis);
    }

    /**
     * 连接成功后重试发送失败消息
     */
    private void retryOnConnected() {
         startResend();
    }

    @Override
    public void onFail() {

    }

    @Override
    public void onLost() {

    }


    @Override
    public void onReceive(String json) {
        if(CommonUtils.isNullOrEmpty(json)) return;
        ReceivedChatBean receivedChatBean = JSON.parseObject(json, ReceivedChatBean.class);
        if(receivedChatBean == null) return;
        if(receivedChatBean != null) {
            ChatMessageDao.getInstance().updateIndex(receivedChatBean.getClientMsgId(),receivedChatBean.getIndex());
        }
    }

    @Override
    public void onSendResult(String msgId, boolean success) {
        if(success) {
            resetSendStatus();
            long index = 0L;
            FailMessageStore.getInstance().markSentAndClearFail(index, msgId);
        }
    }

    /**
     *有消息发送成功就清除该状态
     */
    private void resetSendStatus() {
         CommonUtils.cancelPendingTask();
    }

    /**
     * 文件上传完成回调
     */
    @Override
    public void onUploadComplete(String result, Message msg) {
        uploading = false;
        String shareUrl = UploadManager.parseShareUrl(result);
        if(msg == null) return;
        // With no share URL the message is marked failed; otherwise it is flagged as uploaded and
        // saved, its content is replaced by an image payload built from the URL, and it is
        // published.
        if(CommonUtils.isNullOrEmpty(shareUrl)) {
            SendMsgModelImpl.getInstance().markSendFailed(msg);
        } else if(msg != null) {
            msg.setUploadOk(true);
            ChatMessageDao.getInstance().updateMessage(msg);
            msg.setContent(ImageMessage.createFromUrl(shareUrl));
            resendGroupMessage(msg);
        }
        // Removal and the next upload happen on both branches, so a failed upload does not stall
        // the queue.
        removePendingByMessage(msg);
        processNextFailed();
    }

    /**
     * Finds the first entry whose sendMsgId equals the message's send id ignoring case; the search
     * runs outside the lock and only the removal runs inside it.
     */
    private void removePendingByMessage(Message msg) {
        if(msg != null && CollectionUtils.isCollectionNotEmpty(failedMsgs) && !CommonUtils.isNullOrEmpty(msg.getMsgSendId())) {
            TBMessageBean tbMessageBean = null;
            for(TBMessageBean item : failedMsgs) {
                if(item != null && msg.getMsgSendId().equalsIgnoreCase(item.getSendMsgId())) {
                    tbMessageBean = item;
                    break;
                }
            }
            if(tbMessageBean == null) return;
            synchronized (failedMsgs) {
                failedMsgs.remove(tbMessageBean);
            }
        }
    }

    /**
     * Publishes a UI-level message to its group topic; e.g. group id "g42" gives topic
     * "/group/g42". The timeout check is posted before the publish.
     */
    private void resendGroupMessage(Message message) {
        if(message == null) return;
        String jsonBody = buildMessageContent(message);
        if(CommonUtils.isNullOrEmpty(jsonBody)) {
            return;
        }
        scheduleTimeoutCheck(message);
        LogUtils2.log("mqtt resend msg content=",jsonBody);
        String groupTopic = String.format("/group/%s", message.getGroupId());
        ImMessageDispatcher.getInstance().sendMqttMessage(groupTopic, jsonBody);
    }

    /**
     * A check 31 s later deletes the fail record if the DAO then reports the message as sent.
     */
    private void scheduleTimeoutCheck(final Message message) {
        scheduleTimeout(31, message);
    }

    /**
     * Same as resendGroupMessage for a database row, with fid used as the group id in the topic.
     */
    private void resendGroupDbMessage(TBMessageBean message) {
        if(message == null) return;
        String jsonBody = buildDbMessageContent(message);
        if(CommonUtils.isNullOrEmpty(jsonBody)) {
            return;
        }
        scheduleDbTimeoutCheck(message);
        LogUtils2.log("mqtt resend msg content=",jsonBody);
        String groupTopic = String.format("/group/%s", message.getFid());
        ImMessageDispatcher.getInstance().sendMqttMessage(groupTopic, jsonBody);
    }

    private void scheduleDbTimeoutCheck(final TBMessageBean message) {
        scheduleDbTimeout(31, message);
    }

    /**
     * Type 1 messages are resent directly. Type 2 messages are resent only when the content shows
     * an uploaded image, and otherwise go into the upload queue. Sent entries and other types are
     * skipped. Once the loop ends, one upload is started unless one is already running.
     */
    private void resendPendingMessages() {
        // The lock is held while every message in the set is published, so startResend cannot swap
        // the contents mid-loop.
        synchronized(pendingResendMsgs) {
            for(TBMessageBean item : pendingResendMsgs) {
                if(item != null && 1 != item.getSendStatus()) {
                    if( 1 == item.getMsg_type()) {
                        resendGroupDbMessage(item);
                    } else if( 2 == item.getMsg_type()) {
                        if(isImageUploaded(item)) {
                            resendGroupDbMessage(item);
                        } else {
                            addFailedMessage(item);
                        }
                    }
                }
            }
        }
        // Called after the lock is released; it starts at most one upload.
        processNextFailed();
    }

    /**
     * Starts an upload only if an entry is queued and none is running.
     */
    private void processNextFailed() {
        TBMessageBean tbMessageBean = peekFailedMessage();
        if(tbMessageBean != null && !uploading) {
            uploadPendingContent(tbMessageBean);
        }
    }

    /**
     * For an image that is not yet uploaded, the content column holds the local file path;
     * uploading is set only when the row converts to a Message, and this object receives the
     * completion callback.
     */
    private void uploadPendingContent(TBMessageBean item) {
        if(item == null) return;
        Message msg = BeanUtils.convertTBMessage2Message(item);
        String filePath = item.getContent();
        if(CommonUtils.isNullOrEmpty(filePath)) return;
        if(msg != null) {
            uploading = true;
            UploadManager.uploadFromPath(filePath, this, msg);
        }
    }

    /**
     * Reached only after hasPendingTasks returned true, so the set is non-empty here.
     */
    private void resendIfPending() {
        if (isChatMsgTaskPending()) {
            resendAll();
        }
    }

    /**
     * Example: last=100000 and now=115000 give an interval of 15000, inside the window, so it
     * returns true and last is kept; now=121000 gives 21000, so it returns false and last becomes
     * 121000. A negative interval, from a clock set back, also lets the pass through.
     */
    protected boolean isRecentlyResent() {
        final long currentTime = System.currentTimeMillis();
        final long resendInterval = currentTime - lastResendTime;

        if (resendInterval >= 0 && resendInterval <= 20000L) {
            return true;
        }

        lastResendTime = currentTime;
        return false;
    }

    /**
     * The contains check runs outside the lock; a HashSet ignores a duplicate add anyway.
     */
    private void addFailedMessage(TBMessageBean item) {
        if(item == null) return;
        if(!failedMsgs.contains(item)) {
            synchronized (failedMsgs) {
                failedMsgs.add(item);
            }
        }
    }

    private List<TBMessageBean> loadFailedMessages() {
        return FailMessageStore.getInstance().findFailedMessages();
    }

    private void resendAll() {
        resendPendingMessages();
    }

    /**
     * Seconds are converted to milliseconds: 31 gives 31000.
     */
    private void scheduleTimeout(final int timeOutSecond, final Message msg) {
        CommonUtils.postDelayedTask(new Runnable() {
            @Override
            public void run() {
                if(msg != null) retryBySendMsgId(msg.getMsgSendId());
            }
        }, timeOutSecond*1000);
    }

    /**
     * Each timeout raises retryCount by one on the in-memory bean only; nothing here writes the
     * count to the database.
     */
    private void scheduleDbTimeout(final int timeOutSecond, final TBMessageBean messageBean) {
        CommonUtils.postDelayedTask(new Runnable() {
            @Override
            public void run() {
                if(messageBean != null) {
                    int count = messageBean.getRetryCount()+1;
                    messageBean.setRetryCount(count);
                    retryBySendMsgId(messageBean.getSendMsgId());
                }
            }
        }, timeOutSecond*1000);
    }

    /**
     * Only deletes the fail record when the DAO reports the message as sent; otherwise the row is
     * left for the next timer pass.
     */
    private void retryBySendMsgId(String msgId) {
        if(!CommonUtils.isNullOrEmpty(msgId)) {
            if(ChatMessageDao.getInstance().isSendSucceeded(msgId)) {
                FailMessageStore.getInstance().deleteFailRecord(msgId);
            }
        }
    }

    /**
     * A null message gives null, which makes resendGroupMessage skip publishing.
     */
    private String buildMessageContent(final Message message) {
        if (message == null) {
            return null;
        }

        final ChatMessageHelper chatMessageHelper = ChatMessageHelper.getInstance();
        final String json = chatMessageHelper.buildResendJson(message,Boolean.TRUE);

        return json;
    }

    /**
     * A null row gives null, which makes resendGroupDbMessage skip publishing.
     */
    private String buildDbMessageContent(final TBMessageBean message) {
        if (message == null) {
            return null;
        }

        final ChatMessageHelper chatMessageHelper = ChatMessageHelper.getInstance();
        final String json = chatMessageHelper.buildJsonFromTb(message);

        return json;
    }

    /**
     * Returns whichever element the HashSet iterator yields first, which is not insertion order,
     * or null when the set is empty.
     */
    private TBMessageBean peekFailedMessage() {
        if(failedMsgs == null) return null;
        for (TBMessageBean item : failedMsgs) {
            return item;
        }
        return null;
    }

}
