/*
 * Drives a group chat screen. It owns the message list that SessionAdapter displays, hands paging
 * and server fetches to SessionAtModelImpl, and hands sending, resending, recalling and incoming
 * MQTT text to the SendMsgModelImpl singleton. Scrolling, the new-message badge, the soft keyboard
 * and popups are handled through DisplayUtils and XPopup. The constructor wires these
 * collaborators, derives the "/group/<id>" topic and requests group members, whose callback sets
 * the title. The models call back into addHistoryData, addHeadData, addTailData and
 * displaySendMsg, and each of these builds the adapter lazily the first time. release clears the
 * singletons' state and nulls the adapter and displayUtils.
 */
package com.velreren.youxi.business.chat.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.velreren.youxi.app.YouXiApplication;
import com.velreren.youxi.business.chat.ISessionAtView;
import com.velreren.youxi.business.chat.SessionActivity;
import com.velreren.youxi.business.chat.adapter.SessionAdapter;
import com.velreren.youxi.business.chat.loginfo.bean.LogMemberBean;
import com.velreren.youxi.business.chat.model.ChatMessageDao;
import com.velreren.youxi.business.chat.model.ChatMessageHelper;
import com.velreren.youxi.business.chat.model.RecMsgModelImpl;
import com.velreren.youxi.business.chat.model.SendMsgModelImpl;
import com.velreren.youxi.business.chat.model.SessionAtModelImpl;
import com.velreren.youxi.business.chat.mqtt.RecMsglistener;
import com.velreren.youxi.business.chat.ui.MultiLogMenuPopup;
import com.velreren.youxi.business.chat.ui.bean.Conversation;
import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.business.chat.ui.popup.SceneGuidePopup;
import com.velreren.youxi.business.chat.util.DisplayUtils;
import com.velreren.youxi.business.chat.util.ExportUtils;
import com.velreren.youxi.business.chat.util.ReleaseUtils;
import com.velreren.youxi.business.chat.util.SceneGuideUtils;
import com.velreren.youxi.business.chat.util.SessionAtPresenterUtils;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.business.log.model.GroupRelationModel;
import com.velreren.youxi.business.upload.UploadManager;
import com.velreren.youxi.business.upload.Uploadlistener;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话相关的业务逻辑
 */
public class SessionAtPresenterImpl extends BasePresenter<ISessionAtView> implements RecMsglistener,
        SessionAtPresenter, Uploadlistener, GroupRelationModel.GotMembersListener {

    /**
     * The same instance is given to SessionAdapter and to DisplayUtils calls; release empties it
     * through ReleaseUtils, and it is never reassigned.
     */
    private final List<Message> messageList = new ArrayList<>();
    private SessionAdapter messageAdapter;

    private ISessionAtView view;
    private SessionAtModelImpl sessionDataModel = null;
    private boolean sentMsg = false;
    private int pageNum;
    /**
     * Starts at maxIdx and is also passed to the model at construction; setCurEndIndex changes
     * only this field.
     */
    private long curEndIndex;
    private int receivedNewMsgCount = 0;
    /**
     * Count shown on the badge; updateUnreadMsgNum sets it, and hideNewMsgBadge resets it to 0.
     */
    private int unreadMsgNum = 0;
    private String groupId = "";
    private String topic = "";
    private String searchKey;
    private String searchMessageId = "";
    /**
     * Position of searchMessageId in messageList as found by refreshAdapterData; a negative value
     * means it was not found and no scroll happens.
     */
    private int searchIndex = -1;
    private long maxIndex;
    /**
     * modify() sets this together with modifyingMessage and modifyingHelper; while it is true,
     * page 1 no longer auto-scrolls in shouldScrollToBottom.
     */
    private boolean modifying = false;
    private Message modifyingMessage = null;
    private LQRViewHolderForRecyclerView modifyingHelper = null;
    private boolean showName = true;
    private InputMethodManager inputMethodManager;
    private DisplayUtils displayUtils;
    private Conversation.ConversationType conversationType;
    private String logCreateUserId;
    private boolean joinFlag;
    private boolean quickPeopleTags;


    /**
     * Constructor.
     *
     * @param context        the context
     * @param currentGroupId the current group id
     * @param maxIdx         the max idx
     * @param iSessionAtView the session at view
     */
    public SessionAtPresenterImpl(final BaseActivity context, final String currentGroupId, final long maxIdx, ISessionAtView iSessionAtView) {
        super(context);
        this.view = iSessionAtView;
        displayUtils = new DisplayUtils(iSessionAtView, context, currentGroupId);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        groupId = currentGroupId;

        if (!CommonUtils.isNullOrEmpty(currentGroupId)) {
            // When the group id is null or empty, topic stays "", and that is the value later
            // passed to recallMsg.
            topic = String.format("/group/%s", currentGroupId);
        }

        maxIndex = maxIdx;
        curEndIndex = maxIdx;
        pageNum = 1;
        // The model receives this presenter for its callbacks, so it has to exist before loadData
        // or isHadNextPage is used.
        sessionDataModel = new SessionAtModelImpl(currentGroupId, this, maxIdx, curEndIndex);
        conversationType = iSessionAtView.getmConversationType();
        logCreateUserId = iSessionAtView.getmLogCreateUserId();

        SendMsgModelImpl.getInstance().init(this, topic, currentGroupId, this, view);
        // Members arrive asynchronously through gotMembers, which may run after the view has gone;
        // that method checks getView() for this reason.
        GroupRelationModel.fetchGroupMembers(currentGroupId, this);
    }


    private void loadMessages(int pageNum) {
        sessionDataModel.loadData(pageNum);
    }


    /**
     * The delayed and immediate variants do the same thing; the only difference is the 10 ms or 0
     * ms post used by openInputMethod and openInputMethodImmediately.
     */
    private void openInputDelayed() {
        showSoftKeyboard();
    }

    private void openInputNow() {
        showSoftKeyboard();
    }

    /**
     * 滚动到底部（如果当前滚动条已经到达底部)
     */
    private void scrollToBottomIfAtEnd() {

        // 页面释放后 displayUtils 为空
        if (displayUtils == null) {
            return;
        }
        // The list is moved first and the position checked afterwards, so the badge is hidden only
        // when the list actually ended at the bottom.
        displayUtils.rvMoveToBottom(view, messageList);

        // 如果已经滑动到底底部，隐藏底部小红点
        if (displayUtils.isBottom(messageList)) {
            hideNewMsgBadge();
        }
    }


    private void scrollToIndex(final int index) {
        // 安全性检查
        if (index < 0) {
            // Only negative indexes are filtered, which covers the not-found result of
            // indexOfMessage.
            return;
        }
        displayUtils.scrollToIndex(view, index);
    }


    private void refreshAdapterData() {

        if (messageAdapter == null) {
            // With no adapter and no messages nothing is built, so a later call creates the
            // adapter once data exists.
            if (messageList == null || messageList.size() <= 0) {
                return;
            }

            messageAdapter = new SessionAdapter(mContext, messageList, this, view);
            messageAdapter.setShowName(showName);
            messageAdapter.setSearchMessageId(searchMessageId);
            if (getView() != null) {
                getView().getRvMsg().setAdapter(messageAdapter);
            }

            // Only the first build scrolls to the searched message. Later calls just refresh
            // through notifyDataSetChanged().
            searchIndex = ChatMessageDao.indexOfMessage(messageList, searchMessageId);
            if (searchIndex >= 0) {
                scrollToIndex(searchIndex);
            }
        } else {
            messageAdapter.notifyDataSetChanged();
        }

    }

    private void showMultiLogMenu() {
        ImageView ivChatMore = this.getView().getIvChatMore();
        // The popup is anchored to the more icon, and toggle closes it again on a second tap;
        // mContext is cast to SessionActivity, so the host must be that activity.
        new XPopup.Builder(this.mContext)
                .atView(ivChatMore)
                .popupAnimation(PopupAnimation.NoAnimation)
                .hasShadowBg(Boolean.FALSE)
                .popupPosition(PopupPosition.Right)
                .asCustom(new MultiLogMenuPopup(this.mContext, this, (SessionActivity) this.mContext))
                .toggle();
    }

    private void showSceneGuide(@NonNull Activity activity) {
        SceneGuidePopup popup = new SceneGuidePopup(mContext, activity, quickPeopleTags);
        // Touching outside does not dismiss this guide popup.
        new XPopup.Builder(activity).dismissOnTouchOutside(Boolean.FALSE).popupAnimation(PopupAnimation.NoAnimation).asCustom(popup).show();
    }

    private void showSoftKeyboard() {
        // When the keyboard already counts as shown, nothing is forced; a null activity also lands
        // here, because isSoftKeyboardShown returns true for it.
        if (isSoftKeyboardShown()) {
            return;
        }
        if (inputMethodManager != null
                && getView() != null && getView().getEtContent() != null) {
            inputMethodManager.showSoftInput(getView().getEtContent(), InputMethodManager.SHOW_FORCED);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    private void loadDataFromServer(final long index, final boolean isIncludeThisMsgId, final int pageNum, final String groupId) {
        sessionDataModel.getDataFromServer(index, isIncludeThisMsgId, pageNum);
    }

    /**
     * 输入框有内容，或者第一页且不在修改消息时，需要滚动到底部
     */
    private boolean shouldScrollToBottom() {
        // Precedence is (input not empty) || (page 1 && not modifying). With text in the box it
        // scrolls on any page; with an empty box it scrolls on page 1 unless an edit is in
        // progress, and page 2 gives false.
        return !CommonUtils.isNullOrEmpty(getView() != null && getView().getEtContent() != null
                ? getView().getEtContent().getText().toString() : null) || 1 == pageNum && !modifying;
    }

    /**
     * 可见区域底部低于窗口高度的2/3时认为软键盘已弹出
     */
    private boolean isSoftKeyboardShown() {
        Activity activity = this.mContext;
        if (activity == null) {
            // A missing activity is treated as "keyboard shown" so that showSoftKeyboard does
            // nothing.
            return true;
        }
        int height = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        this.mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Example: a decor height of 1800 gives a threshold of 1200, so a visible bottom of 900
        // counts as keyboard shown and 1800 does not.
        return height * 2 / 3 > rect.bottom;
    }


    public boolean isModifying() {
        return modifying;
    }


    /**
     * 打开远程日志的群
     *
     * @param groupId
     * @param context
     */
    public void openGroupLog(final String groupId, final Activity context) {
        ChatMessageHelper.getInstance().openRemindGroup(groupId, context);
    }

    /**
     * 删除消息
     *
     * @param message 消息
     */
    public void deleteMsg(final Message message) {
        SendMsgModelImpl.getInstance().retryMessage(message);
    }


    /**
     * Sets cur end index.
     *
     * @param index the index
     */
    public void setCurEndIndex(long index) {
        this.curEndIndex = index;
    }


    /**
     * Sets sent msg.
     *
     * @param sent the sent
     */
    public void setSentMsg(boolean sent) {
        this.sentMsg = sent;
    }

    /**
     * Sets received new msg count.
     *
     * @param count the count
     */
    public void setReceivedNewMsgCount(final int count) {
        this.receivedNewMsgCount = count;
    }


    /**
     * 更新未读消息数量
     *
     * @param number 数
     */
    @SuppressWarnings("ConstantConditions")
    public void updateUnreadMsgNum(int number) {
        this.unreadMsgNum = number;
        // The badge is refreshed right away, and a count of 0 or less hides it.
        updateNewMsgBadge();
    }


    /**
     * Sets search key.
     *
     * @param searchKey the search key
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    /**
     * Sets topic.
     *
     * @param topic the topic
     */
    public void setTopic(String topic) {
        this.topic = topic;
    }


    /**
     * Sets modifying.
     *
     * @param modifying the modifying
     */
    public void setModifying(boolean modifying) {
        this.modifying = modifying;
    }


    /**
     * Sets modifying helper.
     *
     * @param helper the helper
     */
    public void setModifyingHelper(LQRViewHolderForRecyclerView helper) {
        this.modifyingHelper = helper;
    }

    /**
     * Sets modifying message.
     *
     * @param modifyingMessage the modifying message
     */
    public void setModifyingMessage(Message modifyingMessage) {
        this.modifyingMessage = modifyingMessage;
    }


    /**
     * 滚到最新
     */
    public void scrollToLatest() {
        hideNewMsgBadge();
        // Unlike scrollToBottomIfAtEnd, this moves to the bottom whatever the current position is,
        // and it clears the background-to-foreground flag that updateNewMsgBadge checks.
        displayUtils.forceRvMoveToBottom(view, messageList);
        YouXiApplication.getInstance().setIsBackgroundToForground(false);
    }


    /**
     * 隐藏新消息徽章
     */
    public void hideNewMsgBadge() {
        view.getTvNewMsgNum().setVisibility(View.GONE);
        unreadMsgNum = 0;
    }


    /**
     * 增加头部历史消息数据
     *
     * @param messages 消息
     */
    @Override
    public void addHeadData(final List<Message> messages) {
        // setAdapter may also scroll to the bottom through scrollToBottomSafely when the recycler
        // view is ready.
        if (messageAdapter == null) {
            setAdapter();
        }
        messageAdapter.addNewData(messages);

        // 1. 应用在前台
        if (YouXiApplication.getInstance().getIsForground()) {
            if (shouldScrollToBottom()) {
                scrollToBottomIfAtEnd();
            }
        }

    }


    /**
     * 增加有序的列表的消息
     *
     * @param message 消息
     */
    @Override
    public void addTailData(final Message message) {
        if (messageAdapter == null) {
            setAdapter();
        }
        // The adapter is created before the null check, so even a null message leaves an adapter
        // in place.
        if (message == null) {
            return;
        }

        List<Message> messages = new ArrayList<>();
        messages.add(message);
        messageAdapter.addMoreData(messages);

        // 1. 应用在前台
        if (YouXiApplication.getInstance().getIsForground()) {
            // 2. 需要滚动，或者为自己发送的消息，滚动到底部
            if (shouldScrollToBottom() || 2 == sessionDataModel.getMsgType(message)) {
                scrollToBottomIfAtEnd();
            }
        }
    }


    /**
     * 进入后检查弹出新手导航引导
     *
     * @param context
     */
    public void showSceneGuideIfNeeded(Activity context) {
        if (context == null) {
            return;
        }

        // 是否已经显示进入群组的引导来了
        boolean showedJonGuid = SceneGuideUtils.getSceneGuide(AppManager.getInstance().getContext());

        // The flag is saved before the popup opens, so the guide appears at most once, and only
        // for a joined group.
        if (!showedJonGuid && joinFlag) {
            SceneGuideUtils.saveSceneGuide(AppManager.getInstance().getContext(), true);
            showSceneGuide(context);
        }
    }


    @Override
    public void closeImm() {
        if (inputMethodManager != null
                && getView() != null && getView().getEtContent() != null) {
            inputMethodManager.hideSoftInputFromWindow(getView().getEtContent().getWindowToken(), 0);
        }
    }


    @Override
    public void displayMsg(final Message message, final boolean clearScrollItemIndex) {
        // Null messages are dropped; every other message follows the addTailData path, including
        // its foreground and scroll rules.
        if (message != null) {
            addTailData(message);
        }
    }

    @Override
    public void displaySendMsg(final Message message) {
        List<Message> messages = new ArrayList<>();
        messages.add(message);
        if (messageAdapter == null) {
            setAdapter();
        }
        messageAdapter.addMoreData(messages);
        // Always forced to the bottom, whatever the scroll position, so the sender sees the
        // message just added.
        displayUtils.forceRvMoveToBottom(view, messageAdapter.getData());
    }


    /**
     * Add history data.
     *
     * @param messages the messages
     * @param pageNum  the page num
     */
    public void addHistoryData(final List<Message> messages, final int pageNum) {
        // Show-time flags are computed even for an empty list, but only a non-empty list reaches
        // addHeadData.
        SessionAtPresenterUtils.getInstance().setShowTime(messages, this);
        if (!CollectionUtils.isCollectionEmpty(messages)) {
            addHeadData(messages);
        }
    }

    @Override
    public void export(final int request) {
        showMultiLogMenu();
    }

    @Override
    public void exportFile() {
        ExportUtils.getInstance().exportFile(this.groupId, this.mContext);
    }


    /**
     * Send picture.
     *
     * @param path the path
     */
    public void sendPicture(String path) {
        // createPhotoMessage has already shown the message; a null or empty path returns null, and
        // then nothing is stored or uploaded.
        Message message = createPhotoMessage(path);
        if (message == null) {
            return;
        }
        ChatMessageDao.getInstance().updateMessage(message);
        // This presenter is the upload listener, so completion arrives at onUploadComplete and is
        // passed on to the model.
        UploadManager.uploadFromPath(path, this, message);

    }

    /**
     * Create photo message message.
     *
     * @param path the path
     * @return the message
     */
    public Message createPhotoMessage(final String path) {
        if (CommonUtils.isNullOrEmpty(path)) {
            return null;
        }
        Message message = SessionAtPresenterUtils.getInstance().photoCovert2Message(path, groupId);
        if (message != null) {
            displaySendMsg(message);
        }
        return message;
    }


    @Override
    public boolean getIsShowName() {
        return showName;
    }


    @Override
    public boolean getJoinFlag() {
        return joinFlag;
    }


    @Override
    public void gotMembers(List<LogMemberBean> logMemberBeanList, final String groupId) {
        if (CollectionUtils.isCollectionNotEmpty(logMemberBeanList) && getView() != null) {
            // The title is set only when the member list is non-empty and a view is still
            // attached.
            getView().setTitle("", true);
        }
    }


    /**
     * 更新新消息徽章
     */
    public void updateNewMsgBadge() {
        TextView tvNewMsgNumber = view.getTvNewMsgNum();

        // 没有未读消息，不显示底部的小红点
        if (unreadMsgNum <= 0) {
            tvNewMsgNumber.setVisibility(View.GONE);
            return;
        }
        boolean isNeedShow;
        // Right after returning from the background the badge is shown wherever the list is;
        // otherwise it is shown only when the list is not at the bottom.
        if (YouXiApplication.getInstance().getIsBackgroundToForground()) {
            isNeedShow = true;
        } else {
            isNeedShow = !displayUtils.isBottom(getMessageList());
        }

        // When isNeedShow is false the badge's current visibility and text are left as they are.
        if (isNeedShow) {
            tvNewMsgNumber.setVisibility(View.VISIBLE);
            tvNewMsgNumber.setText(String.format("新消息 %d", unreadMsgNum));
        }
    }

    @Override
    public boolean isHadNextPage(final int pageNum) {
        return sessionDataModel.isHadNextPage(pageNum);
    }


    @Override
    public boolean isSelfLog() {
        // True when the logged-in user's id equals the log creator id taken from the view in the
        // constructor.
        return LoginManager.getUserId().equals(getLogCreateUserId());
    }


    @Override
    public boolean isSinglePersonLog() {
        return Conversation.ConversationType.PRIVATE == getConversationType();
    }

    /**
     * Scroll to bottom safely.
     */
    public void scrollToBottomSafely() {
        // Any exception from scrolling is passed to UiUtils instead of propagating to the caller.
        try {
            displayUtils.forceRvMoveToBottom(view, messageList);
            if (displayUtils.isBottom(messageList)) {
                hideNewMsgBadge();
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }


    /**
     * 跳
     *
     * @param tClass  t类
     * @param context 上下文
     */
    @Override
    public void jump(Class<?> tClass, Activity context) {
        sessionDataModel.jump(tClass, context);
    }

    /**
     * 跳转到Log信息
     *
     * @param context      上下文
     * @param logName      log名称
     * @param logCode      log代码
     * @param messageTopic 通知主题
     */
    @Override
    public void jumpToLogInfo(Activity context, String logName, String logCode, String messageTopic) {
        sessionDataModel.jumpToLogInfo(context, logName, logCode, messageTopic);
    }


    /**
     * Gets cur end index.
     *
     * @return the cur end index
     */
    public long getCurEndIndex() {
        return curEndIndex;
    }


    /**
     * Gets message list.
     *
     * @return the message list
     */
    public List<Message> getMessageList() {
        return messageList;
    }


    /**
     * 加载数据
     *
     * @param pageNum 页码
     */
    @Override
    public void loadData(final int pageNum) {
        this.pageNum = pageNum;
        // pageNum is stored at once, so shouldScrollToBottom sees the new page before the data
        // arrives; the load itself runs later through a 2 ms post.
        AppUtils2.postDelayed(() -> loadMessages(pageNum), 2);
    }


    @Override
    public boolean loadSearchData(final String searchKey) {
        this.searchKey = searchKey;

        boolean hadNextPage = false;
        // The lookup uses searchMessageId; searchKey is only stored.
        List<Message> olderMessages = ChatMessageDao.getInstance().getMessagesForSearch(groupId, searchMessageId);
        if (olderMessages != null) {
            messageList.addAll(olderMessages);
            // The size is measured on the whole list after appending, so 20 or more held messages
            // reports another page.
            if (messageList.size() >= 20) {
                hadNextPage = true;
            }
        }
        refreshAdapterData();
        return hadNextPage;
    }




    @Override
    public boolean loadSearchMoreData() {
        List<Message> allNewerMsgs = ChatMessageDao.queryNewerThan(groupId, messageList);
        if (allNewerMsgs != null && allNewerMsgs.size() > 0) {
            // Requires the adapter built by an earlier loadSearchData. Newer messages are added at
            // the tail and older ones at the head, matching addTailData and addHeadData.
            messageAdapter.addMoreData(allNewerMsgs);
            refreshAdapterData();
            // Exactly 20 newer messages reports more to load, while 19 does not; the same
            // threshold applies to older messages below.
            if (allNewerMsgs.size() >= 20) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean loadSearchOldData() {
        List<Message> allOlderMsgs = ChatMessageDao.queryOlderThan(groupId, messageList);
        if (allOlderMsgs != null && allOlderMsgs.size() > 0) {
            messageAdapter.addNewData(allOlderMsgs);
            refreshAdapterData();
            if (allOlderMsgs.size() >= 20) {
                return true;
            }
        }
        return false;
    }


    /**
     * 修改,修改消息
     *
     * @param message 信息
     * @param helper  条目的helper
     */
    @Override
    public void modify(final Message message, LQRViewHolderForRecyclerView helper) {
        // All three editing fields are set together, and shouldScrollToBottom reads the modifying
        // flag.
        setModifying(true);
        this.modifyingMessage = message;
        this.modifyingHelper = helper;
    }

    /**
     * Is sent msg boolean.
     *
     * @return the boolean
     */
    public boolean isSentMsg() {
        return this.sentMsg;
    }


    /**
     * 得到Log人数
     *
     * @param code 代码
     * @return String
     */
    public String getGroupPeopleNum(final String code) {
        return LogGroupUtil.getGroupPeopleNum(code);
    }


    @Override
    public void onReceiveMsg(final String msg) {
        if (!CommonUtils.isNullOrEmpty(msg)) {
            // Null or empty payloads are dropped before they reach the send model.
            SendMsgModelImpl.getInstance().receiveNewMessage(msg);
        }
    }


    @Override
    public void onUploadComplete(final String key, Message message) {
        sessionDataModel.responsePicUploadComplete(key, message);
    }


    /**
     * 打开输入法
     */
    @Override
    public void openInputMethod() {
        AppUtils2.postDelayed(() -> openInputDelayed(), 10);
    }

    @Override
    public void openInputMethodImmediately() {
        AppUtils2.postDelayed(() -> openInputNow(), 0);
    }

    /**
     * Gets received new msg count.
     *
     * @return the received new msg count
     */
    public int getReceivedNewMsgCount() {
        return receivedNewMsgCount;
    }

    /**
     * Gets unread msg num.
     *
     * @return the unread msg num
     */
    public int getUnreadMsgNum() {
        return unreadMsgNum;
    }

    /**
     * Gets search key.
     *
     * @return the search key
     */
    public String getSearchKey() {
        return searchKey;
    }


    @Override
    public void reSendTextMsg(final Message message) {
        SendMsgModelImpl.getInstance().reSendTextMsg(message);
    }


    /**
     * 召回消息
     *
     * @param message 信息
     */
    @Override
    public void recallMsg(final Message message) {
        SendMsgModelImpl.getInstance().recallMsg(message, topic);
    }


    /**
     * 释放资源
     */
    @Override
    public void release() {
        SendMsgModelImpl.getInstance().release();
        RecMsgModelImpl.getInstance().clear();

        // The singletons are cleared first, then local state; after this scrollToBottomIfAtEnd
        // returns early because displayUtils is null.
        ReleaseUtils.release(messageList);
        messageAdapter = null;
        ReleaseUtils.release(maxIndex);
        ReleaseUtils.release(searchMessageId);
        ReleaseUtils.release(topic);
        ReleaseUtils.release(searchKey);
        ReleaseUtils.release(logCreateUserId);
        ReleaseUtils.release(modifyingMessage);
        ReleaseUtils.release(modifyingHelper);
        displayUtils = null;
    }


    /**
     * Gets topic.
     *
     * @return the topic
     */
    public String getTopic() {
        return topic;
    }


    @Override
    public void scrollToIndexDelay(int index) {
        // 安全性检查
        if (index < 0) {
            // Only negative indexes are rejected before the delayed scroll.
            return;
        }
        displayUtils.scrollToIndexDelay(view, index);
    }


    /**
     * 发送文本消息
     *
     * @param content           内容
     * @param quickPeopleTagsFlag the quick flag
     */
    @Override
    public void sendTextMsg(final String content, final boolean quickPeopleTagsFlag) {
        SendMsgModelImpl.getInstance().sendTextMsg(content, quickPeopleTagsFlag);
    }


    /**
     * 设置适配器
     */
    @Override
    public void setAdapter() {
        if (messageAdapter == null) {
            // Only the first call builds the adapter. Later calls go through notifyDataSetChanged().
            messageAdapter = new SessionAdapter(mContext, messageList, this, view);
            messageAdapter.setShowName(showName);
            if (getView() != null && getView().getRvMsg() != null) {
                getView().getRvMsg().setAdapter(messageAdapter);
                // A new adapter scrolls to the bottom only when the recycler view exists;
                // otherwise it is just created.
                scrollToBottomSafely();
            }
        } else {
            messageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 设置是否显示名称
     *
     * @param showName 显示名字
     */
    @Override
    public void setIsShowName(final boolean showName) {
        this.showName = showName;
    }


    @Override
    public void setIsShowTime(final Message message) {
    }

    /**
     * Set join flag.
     *
     * @param isJoin the is join
     */
    @Override
    public void setJoinFlag(boolean isJoin) {
        this.joinFlag = isJoin;
    }

    @Override
    public void setQuickPeopleTags(boolean quickPeopleTagsFlag) {
        this.quickPeopleTags = quickPeopleTagsFlag;
    }


    /**
     * 搜索消息
     *
     * @param searchMessageId 搜索消息id
     */
    @Override
    public void setSearchMessageId(String searchMessageId) {
        this.searchMessageId = searchMessageId;
    }

    /**
     * Gets conversation type.
     *
     * @return the conversation type
     */
    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }


    /**
     * Gets group id.
     *
     * @return the group id
     */
    public String getGroupId() {
        return groupId;
    }


    /**
     * Gets log create user id.
     *
     * @return the log create user id
     */
    public String getLogCreateUserId() {
        return logCreateUserId;
    }


    /**
     * Gets modifying helper.
     *
     * @return the modifying helper
     */
    public LQRViewHolderForRecyclerView getModifyingHelper() {
        return modifyingHelper;
    }

    /**
     * Gets modifying message.
     *
     * @return the modifying message
     */
    public Message getModifyingMessage() {
        return modifyingMessage;
    }


    /**
     * 跳
     *
     * @param intent  意图
     * @param context 上下文
     */
    @Override
    public void jump(Intent intent, Activity context) {
        sessionDataModel.jump(intent, context);
    }

    @Override
    public boolean getQuickPeopleTags() {
        return false;
    }
}
