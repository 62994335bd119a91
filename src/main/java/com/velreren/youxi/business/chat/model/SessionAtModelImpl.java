/*
 * Loads a chat group's message history page by page for SessionAtPresenterImpl. It prefers
 * messages already held by ChatMessageDao and asks the scene history endpoint when a 20-index
 * window is incomplete locally. Page 1 starts from maxIndex, the newest known index; later pages
 * continue below curEndIndex, which each local hit or server reply moves downward. Server replies
 * are written to the database first and the page is then read back locally, so the presenter
 * receives messages only from the DAO through notifyMessages. The class also decides when a
 * timestamp header is shown, finishes image sends after upload and starts activities.
 */
package com.velreren.youxi.business.chat.model;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.bean.MessageBean;
import com.velreren.youxi.business.chat.bean.MessagelistBean;
import com.velreren.youxi.business.chat.bean.MessagesBean;
import com.velreren.youxi.business.chat.loginfo.LogInfoActivity;
import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.business.chat.ui.bean.ImageMessage;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.util.BeanUtils;
import com.velreren.youxi.business.chat.util.SessionAtPresenterUtils;
import com.velreren.youxi.business.upload.UploadManager;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.business.message.MsgIndexManager;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBMessageBean;
import com.velreren.youxi.common.db.bean.TBMsgIndexBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;
import com.velreren.youxi.common.utils.ToastUtils;

import java.util.List;

public class SessionAtModelImpl implements SessionAtModel {

    /**
     * Highest index not yet loaded for older pages. A local hit sets it to the window start minus
     * one, and a server reply sets it to the smallest returned index minus one. A value of 0
     * leaves only date-based paging, and isHadNextPage treats any value above 1 as more pages.
     */
    private long curEndIndex;
    /**
     * Newest message index given by the caller; 0 or less makes page 1 ask the server without an
     * index.
     */
    private long maxIndex;
    /**
     * Counts the messages checked since the last shown timestamp; needShowTime uses it to force a
     * timestamp.
     */
    private int msgCounter = 0;
    private String lastMessageTime = "";
    private String groupId = "";
    SessionAtPresenterImpl presenter = null;

    public SessionAtModelImpl(String groupId, SessionAtPresenterImpl presenter,
                              long maxIndex, long curEndIndex) {
        this.groupId = groupId;
        this.presenter = presenter;
        this.maxIndex = maxIndex;
        this.curEndIndex = curEndIndex;
    }

    @Override
    public int getMsgType(Message msg) {
        // A null message is reported as type 1.
        return msg != null ? msg.getMsgType() : 1;
    }

    /**
     * True while curEndIndex is above 1; otherwise the utility decides from the page number and
     * the group.
     */
    @Override
    public boolean isHadNextPage(int pagenum) {
        return curEndIndex > 1 || SessionAtPresenterUtils.getInstance().isHadNextPage(pagenum,
                groupId);
    }

    /**
     * For page 1, a joined user reads from the newest index, and otherwise the server is asked for
     * the latest 20 with no index. Later pages continue below curEndIndex and before the oldest
     * date already shown. The scene guide check is scheduled 500 ms later on every call, even
     * while a server request is still running.
     */
    @Override
    public void loadData(final int pagenum) {
        if (presenter == null) {
            return;
        }
        if (1 == pagenum) {
            if (presenter.getJoinFlag()) {
                loadRecentPage(pagenum);
            } else {
                boolean include = true;
                getDataFromServer(0, include, pagenum);
            }
        } else {
            loadOlderPage(pagenum, curEndIndex,
                    SessionAtPresenterUtils.getInstance().getMinDate(presenter.getMessageList()));
        }
        postDelayedRefresh();
    }

    private void postDelayedRefresh() {
        AppUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshContext();
            }
        }, 500);
    }

    private void notifyMessages(List<Message> msgs, int pagenum) {
        SessionAtPresenterImpl currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.addHistoryData(msgs, pagenum);
        }
    }

    /**
     * Passes the page to the presenter even when it is empty; the result is always false.
     */
    private boolean loadLocalPage(final int pagenum) {
        List<Message> msgs = ChatMessageDao.getInstance().getPageMessages(pagenum, groupId);
        notifyMessages(msgs, pagenum);
        return false;
    }

    /**
     * Skips null entries and returns 0 for a null or empty list.
     */
    private long maxIndexOf(List<MessageBean> value) {
        if (CollectionUtils.isCollectionEmpty(value)) {
            return 0L;
        }

        long maxIndex = 0;
        for (MessageBean msg : value) {
            if (msg == null) {
                continue;
            }

            if (msg.getIndex() > maxIndex) {
                maxIndex = msg.getIndex();
            }
        }

        return maxIndex;
    }

    /**
     * Returns Long.MAX_VALUE for an empty list or one holding only nulls; handleServerMessages
     * turns that into curEndIndex 0.
     */
    private long minIndexOf(List<MessageBean> msgs) {
        if (CollectionUtils.isCollectionEmpty(msgs)) {
            return Long.MAX_VALUE;
        }

        long minIndex = Long.MAX_VALUE;
        for (MessageBean msg : msgs) {
            if (msg == null) {
                continue;
            }
            if (msg.getIndex() < minIndex) {
                minIndex = msg.getIndex();
            }
        }

        return minIndex;
    }

    private void refreshContext() {
        presenter.showSceneGuideIfNeeded(presenter.mContext);
    }

    /**
     * Checks the 20-index window that ends at maxIndex, clamped at 1: maxIndex 50 checks 31..50,
     * and maxIndex 7 checks 1..7. If the window is incomplete locally, the server is asked from
     * maxIndex. That message itself is excluded from the request when the DAO's stored max index
     * already equals maxIndex.
     */
    private void loadRecentPage(final int pagenum) {
        if (maxIndex > 0) {
            long thresholdIndex = maxIndex - 20 + 1;
            if (thresholdIndex < 1) {
                thresholdIndex = 1;
            }
            if (!tryLoadLocal(pagenum, thresholdIndex, maxIndex)) {
                final boolean containTheTopone = (maxIndex
                        != ChatMessageDao.getInstance().getMaxIndex(groupId));
                getDataFromServer(maxIndex, containTheTopone, pagenum);
            }
        } else {
            getDataFromServer(maxIndex, true, pagenum);
        }
    }

    /**
     * When the window is complete, moves curEndIndex just below it (window 31..50 leaves 30). It
     * then shows the DAO's numbered page for pagenum rather than the range it just checked.
     */
    private boolean tryLoadLocal(final int pagenum, long threshold,
                                 final long greaterThreshold) {
        List<Message> msgs = ChatMessageDao.getInstance()
                .getMessagesByIndexRange(groupId, threshold, greaterThreshold);
        if (SessionAtPresenterUtils.getInstance()
                .indexInLocal(msgs, threshold, greaterThreshold)) {
            curEndIndex = threshold - 1;
            notifyMessages(ChatMessageDao.getInstance().getPageMessages(pagenum, groupId), pagenum);
            return true;
        }

        return false;
    }

    private void fallbackToLocal(final int pagenum) {
        loadLocalPage(pagenum);
    }

    /**
     * A threshold below 1 leaves no index to page from, so only date-based local loading runs.
     * Otherwise the window is threshold-19..threshold: 30 gives 11..30, and 5 gives -14, which is
     * raised to 1. If the window is incomplete locally, the server is asked from threshold,
     * including that message.
     */
    private void loadOlderPage(final int pagenum, final long threshold,
                               String curMinDate) {
        if (threshold < 1) {
            loadLocalByDate(pagenum, curMinDate);
            return;
        }

        long thresholdIndex = threshold - 20 + 1;
        if (threshold > 0 && thresholdIndex < 0) {
            thresholdIndex = 1;
        }

        boolean loadOk = tryLoadOlderLocal(pagenum, thresholdIndex, threshold,
                curMinDate);
        if (!loadOk && threshold > 0) {
            boolean containTheTopone = true;
            getDataFromServer(threshold, containTheTopone, pagenum);
        }
    }

    /**
     * Makes the same completeness check as tryLoadLocal, but on a hit it passes messages older
     * than curMinDate instead of a numbered page.
     */
    private boolean tryLoadOlderLocal(final int pagenum, long threshold, long greaterThreshold,
                                      String curMinDate) {
        List<Message> msgs = ChatMessageDao.getInstance()
                .getMessagesByIndexRange(groupId, threshold, greaterThreshold);
        if (SessionAtPresenterUtils.getInstance()
                .indexInLocal(msgs, threshold, greaterThreshold)) {
            curEndIndex = threshold - 1;
            notifyMessages(
                    ChatMessageDao.getInstance().getMessagesBefore(pagenum, groupId, curMinDate),
                    pagenum);
            return true;
        }

        return false;
    }

    /**
     * Moves curEndIndex below the oldest returned index: indexes 31..50 leave 30, and an empty
     * list leaves 0. It then saves the messages and reads them back from the DAO. Page 1 is read
     * by page number after the group's max index is recorded; later pages are read by the oldest
     * date in the presenter's list, and an empty date shows nothing. The result is always 0.
     */
    private int handleServerMessages(final MessagesBean messagesBean, final int pagenum) {
        if (messagesBean == null || presenter == null) {
            return 0;
        }
        List<MessageBean> messagesList = messagesBean.getList();
        long minIndex = minIndexOf(messagesList);
        curEndIndex = minIndex == Long.MAX_VALUE ? 0 : minIndex - 1;
        if (1 == pagenum) {
            saveGroupMaxIndex(messagesList, presenter, pagenum);
        }
        List<TBMessageBean> tbMessageBeanList = BeanUtils
                .convertMessageBean2TBMessageBean(messagesList);
        if (tbMessageBeanList != null && tbMessageBeanList.size() > 0) {
            DBTbOperator.getInstance().saveOrUpdateAll(tbMessageBeanList);
        }
        if (1 == pagenum) {
            reloadLocal(pagenum);
        } else {
            final String minTime = SessionAtPresenterUtils.getInstance()
                    .getMinDate(presenter.getMessageList());
            if (!CommonUtils.isNullOrEmpty(minTime)) {
                loadLocalByDate(pagenum, minTime);
            }
        }

        return 0;
    }

    /**
     * Records the largest index in the reply as the group's max index in MsgIndexManager, creating
     * the record for the presenter's group id if it is missing. Does nothing for an empty reply, a
     * null presenter or an empty group id.
     */
    private void saveGroupMaxIndex(List<MessageBean> value, final SessionAtPresenterImpl presenter,
                                   final int pagenum) {
        if (CollectionUtils.isCollectionNotEmpty(value) && null != presenter &&
                (!CommonUtils.isNullOrEmpty(presenter.getGroupId()))) {
            long groupMaxMsgIndex = maxIndexOf(value);

            TBMsgIndexBean tbMsgIndexBean = MsgIndexManager.getInstance()
                    .findByGroupId(presenter.getGroupId());
            if (null == tbMsgIndexBean) {
                tbMsgIndexBean = new TBMsgIndexBean();
                tbMsgIndexBean.setfId(presenter.getGroupId());
            }
            tbMsgIndexBean.setGroupMaxMsgIndex(groupMaxMsgIndex);
            MsgIndexManager.getInstance().save(tbMsgIndexBean);
        }
    }

    /**
     * Sends uid, sceneId (the presenter's group id), index only when it is positive, num 20, and
     * isInclude as 1 or 0. Both callbacks dismiss the progress dialog shown here. An unsuccessful
     * body or a failure falls back to the local page. Nothing is sent when the presenter is null
     * or groupId is empty.
     */
    @Override
    public void getDataFromServer(final long index, boolean isIncludeThisMsgId, final int pagenum) {
        if (presenter != null && !CommonUtils.isNullOrEmpty(groupId)) {
            presenter.showProgressDialog();
            RequestParams2 params = new RequestParams2();
            params.add("uid", AppConfig.imei);
            params.add("sceneId", presenter.getGroupId());

            boolean hasIndexParam = index > 0;
            if (hasIndexParam) {
                params.add("index", CommonUtils.positiveLongToString(index));
            }
            params.add("num", CommonUtils.intToString(20));

            int isIncludeValue = isIncludeThisMsgId ? 1 : 0;
            params.add("isInclude", CommonUtils.intToString(isIncludeValue));
            HttpClient2.getInstance().post(ApiUrls.URL_SCENE_HISTORY_MESSAGE, params,
                    new HttpResponseHandler<MessagelistBean>() {

                        @Override
                        public void onSuccess(MessagelistBean content) {
                            presenter.dismissProgressDialog();
                            if (content != null && content.isSuccessful()) {
                                MessagesBean messagesBean = content.getData();
                                handleServerMessages(messagesBean, pagenum);
                            } else {
                                handleLoadFailure(pagenum);
                            }
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            presenter.dismissProgressDialog();
                            handleLoadFailure(pagenum);
                        }

                    });
        }
    }

    /**
     * Unlike loadLocalPage, an empty result never reaches the presenter.
     */
    public void reloadLocal(int pagenum) {
        List<Message> messages = ChatMessageDao.getInstance()
                .getPageMessages(pagenum, this.groupId);
        if (CollectionUtils.isCollectionNotEmpty(messages)) {
            notifyMessages(messages, pagenum);
        }
    }

    /**
     * Shows a time for the first message, when more than 5 minutes have passed since the last
     * shown time, or when the counter exceeds 10 before this call. After a shown time, the 12th
     * following message is therefore forced. Showing a time resets the counter and records this
     * message's time, so results depend on checking each message once and in order.
     */
    @Override
    public boolean needShowTime(final Message msg) {
        if (msg == null || msg.getTime() == null) {
            return false;
        }

        boolean mustDisplay = msgCounter++ > 10;
        boolean emptyTime = CommonUtils.isNullOrEmpty(lastMessageTime);
        boolean nullast = !CommonUtils.isNullOrEmpty(lastMessageTime);

        boolean shouldDisplay = mustDisplay || emptyTime ||
                (nullast && TimeFormatter
                        .isExceedMinutes(lastMessageTime, msg.getTime(), 5));
        if (shouldDisplay) {
            lastMessageTime = msg.getTime();
            msgCounter = 0;
        }

        return shouldDisplay;
    }

    /**
     * Passes messages older than minDate to the presenter only when there are any.
     */
    public void loadLocalByDate(int pagenum, final String minDate) {
        List<Message> msgs = ChatMessageDao.getInstance()
                .getMessagesBefore(pagenum, groupId, minDate);
        if (CollectionUtils.isCollectionNotEmpty(msgs)) {
            notifyMessages(msgs, pagenum);
        }
    }

    /**
     * The no-response toast appears only while a network connection exists; in either case the
     * local page for pagenum is shown.
     */
    public void handleLoadFailure(final int pagenum) {
        if (NetWorkTypeUtils.isNetworkConnected(BaseApp.getContext())) {
            ToastUtils.showNoResponseTip(BaseApp.getContext());
        }
        fallbackToLocal(pagenum);
    }

    /**
     * Finishes an image send. A null message, an empty response, a JSON parse that returns null or
     * a missing share URL marks the message as failed. Otherwise the upload flag is stored, the
     * content becomes an image message for the share URL, file_id is copied when present, and the
     * message is sent.
     */
    @Override
    public void responsePicUploadComplete(final String res, Message msg) {
        boolean sendSuccessful = true;
        if (!(msg != null && !CommonUtils.isNullOrEmpty(res))) {
            sendSuccessful = false;
        } else {
            JSONObject jo = JSON.parseObject(res);
            if (jo == null) {
                sendSuccessful = false;
            } else {
                String url = UploadManager.parseShareUrl(res);
                if (CommonUtils.isNullOrEmpty(url)) {
                    sendSuccessful = false;
                } else {
                    msg.setUploadOk(true);
                    ChatMessageDao.getInstance().updateMessage(msg);
                    msg.setContent(ImageMessage.createFromUrl(url));
                    String fileId = jo.getString("file_id");
                    if (null != fileId) {
                        msg.setFileId(fileId);
                    }
                    SendMsgModelImpl.getInstance().sendSessionMessage(msg);
                }
            }
        }

        if (!sendSuccessful) {
            SendMsgModelImpl.getInstance().markSendFailed(msg);
        }
    }

    @Override
    public void jump(Class<?> clazz, Activity activity) {
        if (activity != null && clazz != null) {
            Intent intent = new Intent(activity, clazz);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens LogInfoActivity with groupTitle, groupName and groupId as extras.
     */
    @Override
    public void jumpToLogInfo(Activity activity, String groupName,
                              String groupId, String groupTitle) {
        Intent intent = new Intent(activity, LogInfoActivity.class);
        intent.putExtra("groupTitle", groupTitle);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupId", groupId);
        jump(intent, activity);
    }

    @Override
    public void jump(Intent intent, Activity activity) {
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Returns false for every id.
     */
    @Override
    public boolean isDisplayExport(String id) {
        return false;
    }

}
