/*
 * Runs one chat session screen inside SessionActivity: it reads the session's group, type and
 * search settings from the activity's intent, builds the session presenter from them, and wires
 * the message list, title bar, input box and tag panels. Most loading, sending and scrolling work
 * is handed to the presenter, while DisplayUtils draws tags, hints and the join/start banner.
 * startFlag and joinFlag gate the input area, the quick tags and the network banner.
 * createPresenter and initView read the fields that initIntentData fills, so they rely on it
 * running first. The public tag lists feed the people, function and quick tag panels.
 */
package com.velreren.youxi.business.chat.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.QYRefreshLayout;

import com.gcssloop.widget.MyPageIndicator;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.ISessionAtView;
import com.velreren.youxi.business.chat.SessionActivity;
import com.velreren.youxi.business.chat.model.ChatMessageHelper;
import com.velreren.youxi.business.chat.model.ImMessageDispatcher;
import com.velreren.youxi.business.chat.model.ProjectTagManager;
import com.velreren.youxi.business.chat.model.SendMsgModelImpl;
import com.velreren.youxi.business.chat.model.draft.ChatDraftModel;
import com.velreren.youxi.business.chat.presenter.SessionAtPresenterImpl;
import com.velreren.youxi.business.chat.ui.ClickResult;
import com.velreren.youxi.business.chat.ui.MsgEditText;
import com.velreren.youxi.business.chat.ui.QYRecyclerViewListener;
import com.velreren.youxi.business.chat.ui.bean.Conversation;
import com.velreren.youxi.business.chat.ui.bean.SelectableItem;
import com.velreren.youxi.business.chat.util.DisplayUtils;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.business.message.service.UnReadMessageServiceImpl;
import com.velreren.youxi.common.event.ViewEvent;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.holder.EmailHolder;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the view for SessionAtPresenterImpl, receives pull-to-refresh and load-more callbacks
 * from QYRefreshLayout, and receives scroll callbacks from QYRecyclerViewListener.
 */
public class ChatMainFragment extends BaseFragment<ISessionAtView, SessionAtPresenterImpl> implements ISessionAtView, QYRefreshLayout.RefreshLoadMoreDelegate, QYRecyclerViewListener.ScorllChangeDelegate {

    /**
     * The value of the intent extra logType. initIntentData maps it to conversationType, and the
     * audio type also hides sender names and sends audioMessage once the data loads.
     */
    public static final int LOG_TYPE_PRIVATE = 1;//点对点

    public static final int LOG_TYPE_GROUP = 2;//群聊

    public static final int LOG_TYPE_AUDIO = 3;//语音

    /**
     * Time of the previous isFastClick call. Every call updates it, whether or not that call was
     * blocked.
     */
    private long lastClickTime;
    InputMethodManager inputMethodManager;
    private DisplayUtils displayUtils;
    /**
     * The history page to load. It starts at 1, onRefresh raises it, and it is lowered again when
     * no next page exists.
     */
    private int pageIndex;
    private int logType;
    private String groupId;
    private long maxIndex;
    private String groupName;
    private String logCreateUserId;
    private String projectId;
    private String peopleCount;
    private String messageId; // 定位的消息ID
    private String searchKey;
    private String audioMessage; // 语音备忘录
    private Conversation.ConversationType conversationType;// App chat type
    /**
     * Set only when a non-empty searchKey arrives in the intent. It switches initData, onRefresh
     * and onLoadMore to the presenter's search calls.
     */
    private boolean isSearch;
    private boolean startFlag;
    private boolean joinFlag;
    private boolean isFromGroupList;
    private ChatDraftModel draftHelper;
    /**
     * Quick function tags to apply on the next onResume. The list is cleared after it is applied.
     */
    private List<String> pendingTags;
    /**
     * When true, onDestroy posts a ViewEvent for this group.
     */
    private boolean hadUnreadMsgCount;
    /**
     * Whether newer search results remain. onLoadMore stops asking once a load returns false.
     */
    private boolean hasSearchMore;
    /**
     * Whether older search results remain. It starts equal to the first search result flag and is
     * then updated by onRefresh.
     */
    private boolean hasSearchOldData;
    public ArrayList<String> funcTags;
    public ArrayList<String> peopleTags;
    public ArrayList<String> quickPeopleTags;
    public ArrayList<String> quickFuncTags;
    private SessionActivity sessionActivity;
    @BindView(R.id.llRoot)
    LinearLayout mLlRoot;
    @BindView(R.id.ivCue)
    ImageView mIvCue;
    @BindView(R.id.tb_chat_fragment)
    CommonTitleBar mTb;
    @BindView(R.id.message_edit_area)
    LinearLayout messageEditArea;
    @BindView(R.id.labels)
    LinearLayout labels;
    @BindView(R.id.iv_chat_more)
    ImageView mIvChatMore;
    @BindView(R.id.refreshLayout)
    QYRefreshLayout mRefreshLayout;
    @BindView(R.id.rvMsg)
    RecyclerView mRvMsg;
    @BindView(R.id.rv_people)
    RecyclerView mRecyclerViewPeople; // People Tag
    @BindView(R.id.rv_often_people)
    RecyclerView mRvOftenPeople; // 常用 People Tag
    @BindView(R.id.rv_scene)
    RecyclerView mRecyclerViewScene; // Function Tag
    @BindView(R.id.tv_new_msg_num)
    TextView mTvNewMsgNum;
    @BindView(R.id.rvCue)
    UltimateRecyclerView mRvCue;
    @BindView(R.id.ivTime)
    ImageView mIvTime;
    @BindView(R.id.ivAt)
    ImageView mIvAt;
    @BindView(R.id.ivFunc)
    ImageView mIvFunc;
    @BindView(R.id.ivAddPic)
    ImageView mIvAddPic;
    @BindView(R.id.pi_people)
    MyPageIndicator mPeoplePageIndicator; // People Tag Page 指示器
    @BindView(R.id.pi_scene)
    MyPageIndicator mScenePageIndicator; // Scene Tag Page 指示器
    @BindView(R.id.pi_often_people)
    MyPageIndicator mOftenPeoplePageIndicator; // Often People Tag Page 指示器
    @BindView(R.id.llContent)
    LinearLayout mLlContent;
    @BindView(R.id.btnSend)
    Button mBtnSend;
    @BindView(R.id.etContent)
    MsgEditText mEtContent;
    @BindView(R.id.flTagsView)
    FrameLayout mFlEmotionView;
    @BindView(R.id.rl_chat_join_start)
    RelativeLayout mRlChatJoinStart;
    @BindView(R.id.rl_network_state)
    RelativeLayout mRlNetwork;
    @BindView(R.id.tv_join_start_prompt)
    TextView mTvJoinStart;
    @BindView(R.id.tv_add_group)
    TextView mTvAddGroup;
    @BindView(R.id.ll_func_tag)
    RelativeLayout mLlFuncTag; // 职能 Tag 条
    @BindView(R.id.ll_people_tag)
    RelativeLayout mLlPeopleTag; // People Tag 条
    @BindView(R.id.fl_often_people_tag)
    RelativeLayout mFlOftenPeopleTag; // 常用 People Tag 条
    @BindView(R.id.rl_no_func_tags)
    RelativeLayout mRlNoFuncTags; // 设置职能 Tag 按钮

    /**
     * Defaults apply until initIntentData runs. getStringExtra returns null for a missing extra,
     * so groupId and the other strings can become null there, not "".
     */
    public ChatMainFragment() {
        hasSearchMore = false;
        hasSearchOldData = false;
        startFlag = false;
        joinFlag = false;
        pageIndex = 1;
        groupId = "";
        logCreateUserId = "";
        funcTags = new ArrayList<>();
        peopleTags = new ArrayList<>();
        quickPeopleTags = new ArrayList<>();
        quickFuncTags = new ArrayList<>();
        peopleCount = "";
        conversationType = Conversation.ConversationType.GROUP;
        messageId = "";
        searchKey = "";
        isSearch = false;
        audioMessage = "";
        isFromGroupList = false;
        hadUnreadMsgCount = false;
    }

    private void initScrollListener() {
        // This fragment is the delegate, so the list's scroll events arrive in onScrollBottom and
        // onScrollStateChanged.
        QYRecyclerViewListener listener = new QYRecyclerViewListener(this);
        getRvMsg().addOnScrollListener(listener);
    }

    private void initRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        // Reads isSearch, so initIntentData must already have set it.
        mRefreshLayout.setSearch(isSearch);
    }

    /**
     * Sends nothing itself. Unless the call is within the fast-click window, it puts the quick
     * function tag into the input when the input is empty.
     */
    private void sendIfNotFast() {
        if (!isFastClick()) {
            if (CommonUtils.hasEmptyValue(getEtContent().getText())) {
                insertQuickFuncTag();
            }
        }

    }

    private boolean isJoinedAndStarted() {
        return startFlag && joinFlag;
    }

    private void sendTextDelayedInternal(String text) {
        sendTextMsg(text);
    }

    private void refreshAfterInput() {
        mPresenter.scrollToBottomSafely();
    }

    private void exportLog(View view) {
        mPresenter.export(logType);
    }

    private void sendAfterDelay() {
        sendIfNotFast();
    }

    /**
     * Returns false so the touch is not consumed and the edit text still handles focus and the
     * cursor. When the presenter is not in modifying mode, it shows the keyboard and, 2 ms later,
     * puts the quick function tag into an empty input.
     */
    private boolean onEditTouch(View view, MotionEvent event) {
        if (!mPresenter.isModifying()) {
            showKeyboardDelayed(view);
            AppUtils2.postDelayed(() -> sendAfterDelay(), 2);

        }
        return false;
    }

    private void finishLoadingMore() {
        // Both finish methods clear the same loading flag. They are posted about 20 ms after the
        // load call.
        mRefreshLayout.setIsLoadingData(false);
    }

    private void finishRefreshing() {
        mRefreshLayout.setIsLoadingData(false);
    }

    private void onCenterTitleClick(TextView groupNameView, View clickedView) {
        // Passes both the stored groupName and the name text currently shown in the title.
        mPresenter.jumpToLogInfo(sessionActivity, groupName, groupId, groupNameView.getText().toString());
    }

    /**
     * Collapses the tag area and resets both tag icons to normal. The often-people bar stays
     * visible only while quickPeopleTags has entries.
     */
    private void resetTagViews() {
        mIvFunc.setImageResource(R.drawable.chat_functiong_tag_normal);
        mIvAt.setImageResource(R.drawable.chat_at_normal);
        mFlEmotionView.setVisibility(View.GONE);
        mLlFuncTag.setVisibility(View.GONE);
        mLlPeopleTag.setVisibility(View.GONE);
        if (CollectionUtils.isCollectionNotEmpty(quickPeopleTags)) {
            mFlOftenPeopleTag.setVisibility(View.VISIBLE);
        } else {
            mFlOftenPeopleTag.setVisibility(View.GONE);
        }
    }

    private void sendTextMsg(final String content) {
        // The false flag marks a whole message. sendSegment passes true instead.
        if (!CommonUtils.isNullOrEmpty(content)) {
            mPresenter.sendTextMsg(content, false);
        }

    }

    private void showPeopleTags() {
        // Resetting first ensures only one tag panel is open at a time. The keyboard is then
        // closed so it does not cover the panel.
        resetTagViews();
        mIvAt.setImageResource(R.drawable.chat_at_select);
        mFlEmotionView.setVisibility(View.VISIBLE);
        mLlPeopleTag.setVisibility(View.VISIBLE);
        closeInputMethod();
        displayPeopleTags();
    }

    private void showFuncTags() {
        resetTagViews();
        mIvFunc.setImageResource(R.drawable.chat_functiong_tag_select);
        mFlEmotionView.setVisibility(View.VISIBLE);
        mLlFuncTag.setVisibility(View.VISIBLE);
        closeInputMethod();
        displayFuncTags();
    }

    private void sendDelayedText(final String content) {
        // Runs 20 ms later on the posted queue, so an audio memo is sent after the current
        // initData pass finishes.
        AppUtils2.postDelayed(() -> sendTextDelayedInternal(content), 20);
    }

    private void displayPeopleTags() {
        // The often-people bar is hidden while the full people panel is shown. Type 1 selects the
        // people layout in displayTags.
        mFlOftenPeopleTag.setVisibility(View.GONE);
        List<SelectableItem> list = displayUtils.convertString2Bean(peopleTags, null);
        displayUtils.displayTags(mLlPeopleTag, list, 1, mRecyclerViewPeople, mPeoplePageIndicator, this);
    }

    /**
     * A list holding only a single blank entry counts as having no function tags. Example: [" "]
     * has size 1 and contains " ", so the code falls through, shows the set-tags button and draws
     * cleared tags. ["A","B"] takes the normal path, and an empty list goes straight to the
     * set-tags branch.
     */
    private void displayFuncTags() {
        mFlOftenPeopleTag.setVisibility(View.GONE);
        if (!CollectionUtils.isCollectionEmpty(this.funcTags)) {
            ArrayList<String> tags = this.funcTags;
            // 仅有一个空白 Tag 时按无职能 Tag 处理
            if (tags == null || tags.size() != 1 || !this.funcTags.contains(" ")) {
                mRlNoFuncTags.setVisibility(View.GONE);
                List<SelectableItem> list = displayUtils.convertString2Bean(this.funcTags, quickFuncTags);

                // The joined quick function tags are stored in displayUtils before drawing, so the
                // panel can mark them as selected. The return skips the set-tags branch below.
                String tagsText = ProjectTagManager.getInstance().joinTagsWithSeparator(quickFuncTags);
                displayUtils.setQuickFuncTags(tagsText);
                displayUtils.displayTags(mLlFuncTag, list, 2, mRecyclerViewScene, mScenePageIndicator, this);
                return;
            }
        }
        mRlNoFuncTags.setVisibility(View.VISIBLE);
        List<SelectableItem> list = displayUtils.convertString2Bean(this.funcTags, null);
        displayUtils.displayClearTags(mLlFuncTag, list, 2, mRecyclerViewScene, mScenePageIndicator, this);

    }

    private void finishActivity() {
        // The keyboard is closed before finishing so it does not stay up over the previous screen.
        // Any exception goes to UiUtils.handleException.
        try {
            closeInputMethod();
            sessionActivity.finish();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    private void refreshJoinStatus() {
        try {
            // displayUtils is null before initView and after onDestroy, so the banner is skipped
            // then.
            if (displayUtils != null) {
                displayUtils.displayStartJoinStatus(startFlag, joinFlag, mRlChatJoinStart, mTvJoinStart, mTvAddGroup, isFromGroupList);
            }
            // An empty name keeps the stored groupName, so this call only refreshes the people
            // count.
            setTitle("", true);
            // Only ever reveals the input area. Hiding it happens in initData.
            if (isJoinedAndStarted()) {
                messageEditArea.setVisibility(View.VISIBLE);
                labels.setVisibility(View.VISIBLE);
            }
            initQuickTags();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }


    }

    private void showKeyboardDelayed(final View view) {
        inputMethodManager.showSoftInput(view, 2);
        resetTagViews();
        // Scrolls to the bottom 50 ms later, so the newest message stays visible above the
        // keyboard.
        AppUtils2.postDelayed(() -> refreshAfterInput(), 50);
    }


    private void handleClickResult() {
        // ClickResult.pendingAction is a static slot. It is handled once and reset to NO_OP so the
        // action does not repeat on the next resume.
        ClickResult.pendingAction.handle(this, sessionActivity);
        ClickResult.pendingAction = ClickResult.ClickResultEnum.NO_OP;
    }

    public void insertCue(@NonNull final String text) {
        displayUtils.insertCueAfterCursor(text, this);
    }


    /**
     * Empty input gets the quick function tag. If the input holds only function tags, it is
     * cleared and, when quick tags exist, the quick tag is put back. Any other text is left alone.
     */
    public void clearOnlyFuncTagInput() {
        if (CommonUtils.isNullOrEmpty(getEtContent().getText().toString())) {
            insertQuickFuncTag();
        } else {
            boolean checkOnlyFuncTagInContent = displayUtils.checkOnlyFuncTagInContent(getEtContent().getText().toString());
            if (!CommonUtils.isNullOrEmpty(displayUtils.getQuickFuncTags())) {
                if (checkOnlyFuncTagInContent) {
                    getEtContent().getText().clear();
                    insertQuickFuncTag();
                }
            } else {
                if (checkOnlyFuncTagInContent) {
                    getEtContent().getText().clear();
                }
            }
        }
    }

    /**
     * The draft is stored per groupId. Only a non-empty draft is put into the input, through
     * showSoftInputFromWindow.
     */
    public void restoreDraft() {
        if (null != displayUtils && null != groupId && null != mEtContent) {
            String draftText = draftHelper.getDraftContent(groupId);
            if (!CommonUtils.isNullOrEmpty(draftText)) {
                displayUtils.showSoftInputFromWindow(getActivity(), mEtContent, draftText);
            }
        }

    }

    public void initQuickTags() {
        // Quick tags matter only when the user can type, meaning the group is both started and
        // joined.
        if (joinFlag && startFlag) {
            if (displayUtils != null) {
                displayUtils.initQuickTags(projectId, this);
                displayQuickPeopleTags();
            }

        }
    }

    public void openInput() {
        mPresenter.openInputMethod();
    }

    /**
     * Each setter stores its flag and redraws the banner, title, input area and quick tags.
     */
    public void setJoinFlagAndRefresh(final boolean joinFlag) {
        this.joinFlag = joinFlag;
        refreshJoinStatus();
    }

    public void setStartFlagAndRefresh(final boolean startFlag) {
        this.startFlag = startFlag;
        refreshJoinStatus();
    }

    public void onGroupChanged(final String groupId) {
        // 如果修改的日志是当前显示的日志则提示用户
        if (null != this.groupId && this.groupId.equals(groupId)) {
            ChatMessageHelper.getInstance().showDeletedDialog(getActivity());
        }
    }

    @Override
    public void initIntentData() {
        // A host other than SessionActivity throws ClassCastException here. That is swallowed,
        // leaving sessionActivity null, so the method returns and every field keeps its default.
        try {
            sessionActivity = (SessionActivity) getActivity();
        } catch (Exception e) {
            // ignore
        }
        if (null == sessionActivity) {
            return;
        }
        Intent intent = sessionActivity.getIntent();
        if (null == intent) {
            return;
        }
        groupId = intent.getStringExtra("groupId");
        maxIndex = intent.getLongExtra("maxIndex", 0);
        groupName = intent.getStringExtra("groupName");
        projectId = intent.getStringExtra("projectId");
        peopleCount = intent.getStringExtra("peopleCount");
        logCreateUserId = intent.getStringExtra("logCreateUserId");
        messageId = intent.getStringExtra("messageId");
        searchKey = intent.getStringExtra("searchKey");
        audioMessage = intent.getStringExtra("audioMessage");
        hadUnreadMsgCount = intent.getBooleanExtra("hadUnreadMsgCount", false);
        joinFlag = intent.getBooleanExtra("joinFlag", false);
        isFromGroupList = intent.getBooleanExtra("isFromGroupList", false);
        // Unknown values leave conversationType at its GROUP default. The audio type is treated as
        // a private conversation.
        logType = intent.getIntExtra("logType", LOG_TYPE_GROUP);
        switch (logType) {
            case LOG_TYPE_PRIVATE:
                conversationType = Conversation.ConversationType.PRIVATE;
                break;
            case LOG_TYPE_GROUP:
                conversationType = Conversation.ConversationType.GROUP;
                break;
            case LOG_TYPE_AUDIO:
                conversationType = Conversation.ConversationType.PRIVATE;
                break;
            default:
                break;
        }
        // Used by showKeyboardDelayed. It stays null if the early returns above were taken.
        inputMethodManager = (InputMethodManager) sessionActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!CommonUtils.isNullOrEmpty(searchKey)) {
            isSearch = true;
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener() {
        // Only the left text and left button react, and both close the screen.
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                switch (action) {
                    case CommonTitleBar.ACTION_LEFT_TEXT:
                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                        finishActivity();
                        break;
                    default:
                        break;
                }
            }
        });

        View rightCustomView = mTb.getRightCustomView();

        if (rightCustomView != null) {
            // The right-hand view triggers an export for the current logType.
            rightCustomView.setOnClickListener(view -> exportLog(view));
        }

        initScrollListener();

        mEtContent.setOnTouchListener((view, event) -> onEditTouch(view, event));

    }

    @Override
    public void displayNetworkState(final boolean isOk) {
        if (mRlNetwork == null) {
            return;
        }
        if (joinFlag && startFlag) {
            if (isOk) {
                mRlNetwork.setVisibility(View.GONE);
            } else {
                mRlNetwork.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void initView(View rootView) {
        // groupName comes from the intent at this point. onResume later replaces it with the
        // stored group name.
        setTitle(groupName, false);
        initRefreshLayout();
        mLlPeopleTag.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        getRvMsg().setLayoutManager(layoutManager);
        // Built with groupId, so initIntentData must have run. Every later displayUtils call
        // depends on it.
        displayUtils = new DisplayUtils(this, getActivity(), groupId);
        displayUtils.addWaterMark(this, mLlRoot);
        draftHelper = new ChatDraftModel();
        // Needs draftHelper, which the line above creates.
        restoreDraft();
    }

    public void sendSegment(final String segment) {
        // The true flag marks a part of a longer message, unlike sendTextMsg.
        if (!CommonUtils.isNullOrEmpty(segment)) {
            mPresenter.sendTextMsg(segment, true);
        }
    }

    /**
     * Blocks a call made within 10 ms of the previous one. Example: a call at t=1000 and the next
     * at t=1008 gives 8 ≤ 10, so it is blocked; a call at t=1020 passes. The first call and a
     * clock that moved backwards both pass. onClick and sendIfNotFast share this clock.
     */
    @Override
    protected boolean isFastClick() {
        final int MIN_DELAY_TIME = 10;
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = (currentClickTime - lastClickTime);
        if (elapsedTime >= 0 && elapsedTime <= MIN_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * 给定待用的 QuickTag 列表
     *
     * @param tags 待使用的 QuickTag 列表
     */
    public void setPendingTags(List<String> tags) {
        // Keeps the caller's list, not a copy, so the clear in onResume empties that same list.
        pendingTags = tags;
    }

    /**
     * Tags picked in the tag manager are already saved locally: the tag lists are read again.
     */
    public void onTagsSelected(List<String> tags) {
        displayUtils.getUserTags(this, projectId);
    }

    public SessionAtPresenterImpl getSessionPresenter() {
        return mPresenter;
    }

    public void updateGroupTitle(String groupId) {
        // The group id is matched ignoring case. The new name is read from LogGroupUtil.
        if (!CommonUtils.isNullOrEmpty(groupId) && groupId.equalsIgnoreCase(this.groupId)) {
            groupName = LogGroupUtil.getGroupName(groupId);
            setTitle(groupName, true);
        }
    }

    @Override
    public LinearLayout getBgWater() {
        return mLlRoot;
    }

    @Override
    public ImageView getIvChatMore() {
        return mIvChatMore;
    }

    @Override
    public QYRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    @Override
    public UltimateRecyclerView getRvCue() {
        return mRvCue;
    }

    @Override
    public RecyclerView getRvMsg() {
        return mRvMsg;
    }

    @Override
    public TextView getTvNewMsgNum() {
        return mTvNewMsgNum;
    }

    /**
     * Set in initIntentData from logType, or GROUP by default.
     */
    @Override
    public Conversation.ConversationType getmConversationType() {
        return conversationType;
    }

    @Override
    public String getmGroupId() {
        return groupId;
    }

    @Override
    public String getmLogCreateUserId() {
        return logCreateUserId;
    }

    @Override
    public String getmProjectId() {
        return projectId;
    }

    /**
     * Order matters: the joined text is stored first, then quick tags are rebuilt and a
     * function-tag-only input is reset, then the function panel is redrawn with the new selection.
     */
    public void applyQuickFuncTags(List<String> tag) {
        String tagsText = ProjectTagManager.getInstance().joinTagsWithSeparator(tag);
        displayUtils.setQuickFuncTags(tagsText);
        refreshQuickTags();
        displayFuncTags();
    }

    public void refreshQuickTags() {
        displayUtils.initQuickTags(projectId, this);
        clearOnlyFuncTagInput();
    }

    @Override
    public void initData() {
        // startFlag always comes from the group's current state, never from the intent.
        startFlag = LogGroupUtil.isGroupEffective(groupId);
        // A true joinFlag from the intent is trusted. Otherwise membership is checked and passed
        // to the presenter, which was created with the intent value.
        if (!joinFlag) {
            joinFlag = LogGroupUtil.isCurrentUserMember(groupId);
            mPresenter.setJoinFlag(joinFlag);
        }
        initQuickTags();
        // Hides the input and tag strip until both flags hold. refreshJoinStatus reveals them
        // later.
        if (!isJoinedAndStarted()) {
            messageEditArea.setVisibility(View.GONE);
            labels.setVisibility(View.GONE);
        }

        if (!isSearch) {
            mPresenter.loadData(pageIndex);
        } else {
            // The first search also seeds the older-results flag, since both directions start from
            // the same result.
            hasSearchMore = mPresenter.loadSearchData(searchKey);
            hasSearchOldData = hasSearchMore;
        }

        // The audio memo is sent only for audio sessions with non-empty text.
        if (LOG_TYPE_AUDIO == logType && !CommonUtils.isNullOrEmpty(audioMessage)) {
            sendDelayedText(audioMessage);
        }

        displayUtils.displayStartJoinStatus(startFlag, joinFlag, mRlChatJoinStart, mTvJoinStart, mTvAddGroup, isFromGroupList);
        displayUtils.getUserTags(this, projectId);
        //清除未读通知消息缓存
        UnReadMessageServiceImpl.getInstance().clear(groupId, LoginManager.getUserId());
        // Shows the offline banner from the message channel's current connection state.
        displayNetworkState(ImMessageDispatcher.getInstance().isChannelConnected());

    }

    @Override
    protected SessionAtPresenterImpl createPresenter() {
        // Uses sessionActivity, groupId, maxIndex, joinFlag, messageId and logType, so it depends
        // on initIntentData having run.
        SessionAtPresenterImpl presenter = new SessionAtPresenterImpl(sessionActivity, groupId, maxIndex, this);
        presenter.setJoinFlag(joinFlag);
        presenter.setSearchMessageId(messageId);
        if (LOG_TYPE_AUDIO == logType) {
            presenter.setIsShowName(false);
        }
        return presenter;
    }

    public SessionAtPresenterImpl getPresenter() {
        return mPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_main;
    }

    @OnClick({R.id.ivAt, R.id.ivFunc, R.id.btnSend, R.id.tv_new_msg_num, R.id.ivAddPic, R.id.ivTime, R.id.ivCue, R.id.rl_no_func_tags})
    void onClick(View v) {
        // One fast-click window covers all these buttons.
        if (isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ivAt:
                showPeopleTags();
                break;
            case R.id.ivFunc:
                showFuncTags();
                break;
            case R.id.btnSend:
                // The draft is removed before sending. The input is then emptied and the quick
                // function tag put back so the next message starts with it.
                draftHelper.deleteDraft(groupId);
                SendMsgModelImpl.getInstance().sendInputContent(this);
                getEtContent().setText("");
                insertQuickFuncTag();
                break;
            case R.id.tv_new_msg_num:
                mPresenter.scrollToLatest();
                break;
            case R.id.ivAddPic:
                resetTagViews();
                sessionActivity.takePhoto();
                break;
            case R.id.ivTime:
                resetTagViews();
                displayUtils.insertTime(this);
                break;
            case R.id.ivCue:
                // Opens the group log for this group.
                mPresenter.openGroupLog(groupId,getActivity());
                break;
            case R.id.rl_no_func_tags:
                ChatMessageHelper.getInstance().openTagManager(2, getActivity(), getmProjectId(), funcTags, peopleTags);
                break;
            default:
                break;

        }
    }

    /**
     * displayUtils and mEtContent (released in onDestroyView) are nulled. Methods that null-check
     * them (restoreDraft, refreshJoinStatus, initQuickTags) then do nothing.
     */
    @Override
    public void onDestroy() {
        // The presenter is released only if one was created.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.release();
        }
        if (hadUnreadMsgCount) {
            ViewEvent viewEvent = new ViewEvent(groupId);
            EventBus.getDefault().post(viewEvent);
        }
        // Posted on every destroy, unlike the ViewEvent above.
        EmailHolder emailHolder = new EmailHolder(groupId);
        EventBus.getDefault().post(emailHolder);
        mEtContent = null;
        displayUtils = null;
    }

    /**
     * The input is released while still bound: the base unbinds the views (mEtContent null) here,
     * before onDestroy.
     */
    @Override
    public void onDestroyView() {
        mEtContent.release();
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        if (!isSearch) {
            return;
        }
        if (hasSearchMore) {
            // Once a load returns false, later calls do nothing, and the spinner is cleared only
            // when a load ran.
            hasSearchMore = mPresenter.loadSearchMoreData();
            AppUtils2.postDelayed(() -> finishLoadingMore(), 20);
        }
    }

    /**
     * Example: pageIndex 1 becomes 2. If the presenter has no page 2, it goes back to 1 and a
     * no-more-messages toast appears. The loading flag is always cleared 20 ms later.
     */
    @Override
    public void onRefresh() {
        pageIndex++;
        mRefreshLayout.setIsLoadingData(true);
        if (!isSearch) {
            if (mPresenter.isHadNextPage(pageIndex)) {
                mPresenter.loadData(pageIndex);
            } else {
                pageIndex--;
                // Prompt without more data
                ToastUtils.showMessageWithState(getActivity(), "没有更多消息了", false);
            }
        } else {
            if (hasSearchOldData) {
                hasSearchOldData = mPresenter.loadSearchOldData();
            } else {
                // Prompt lack oldData
                ToastUtils.showMessageWithState(getActivity(), "没有更多消息了", false);
            }
        }
        AppUtils2.postDelayed(() -> finishRefreshing(), 20);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the name because it may have changed while the screen was paused.
        groupName = LogGroupUtil.getGroupName(groupId);
        setTitle(groupName, false);
        handleClickResult();
        // Tags handed over while the fragment was paused are applied once, then dropped.
        if (CollectionUtils.isCollectionNotEmpty(pendingTags)) {
            applyQuickFuncTags(pendingTags);
            pendingTags.clear();
        }
    }

    @Override
    public void onScrollBottom() {
        // Only hides the new-message badge and loads nothing.
        loadNextPage();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        //滑动时关闭输入法
        if (!mEtContent.isFocused()) {
            closeInputMethod();
        }
        resetTagViews();
    }



    @Override
    public void onStop() {
        super.onStop();
        closeInputMethod();
    }



    public void displayQuickPeopleTags() {
        // Emptiness is checked before the blank entry is removed, and List.remove drops only the
        // first " ". The shared list itself is changed.
        if (CollectionUtils.isCollectionNotEmpty(quickPeopleTags)) {
            mFlOftenPeopleTag.setVisibility(View.VISIBLE);
            mPresenter.setQuickPeopleTags(true);
            quickPeopleTags.remove(" ");
            List<SelectableItem> list = displayUtils.convertString2Bean(quickPeopleTags, null);
            displayUtils.displayQuickPeopleTags(mFlOftenPeopleTag, list, mRvOftenPeople, this, mOftenPeoplePageIndicator);
        } else {
            mFlOftenPeopleTag.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(final String groupName, boolean updatePeopleCountFlag) {
        // An empty name keeps the previous one. The people count is fetched from the presenter
        // again on every call.
        if (!CommonUtils.isNullOrEmpty(groupName)) {
            this.groupName = groupName;
        }

        peopleCount = mPresenter.getGroupPeopleNum(groupId);

        View centerCustomView = mTb.getCenterCustomView();
        TextView groupNameView = centerCustomView.findViewById(R.id.tv_chat_group_name);
        TextView groupNumView = centerCustomView.findViewById(R.id.tv_chat_group_num);

        if (null != groupNameView && null != groupNumView) {
            // The count is shown only for group chats with both a name and a count. Otherwise only
            // the name is set, and the count view keeps its earlier text.
            if (conversationType == Conversation.ConversationType.GROUP && !CommonUtils.hasEmptyValue(this.groupName, peopleCount)) {

                groupNameView.setText(this.groupName);
                groupNumView.setText(String.format("(%s)", peopleCount));
            } else {
                groupNameView.setText(this.groupName);
            }
        }

        // The listener is set again on every call, replacing the previous one.
        centerCustomView.setOnClickListener(clickedView -> onCenterTitleClick(groupNameView, clickedView));
    }

    public void resetPresenter() {
        if (mPresenter != null) {
            // Asks the presenter to update the new-message badge.
            mPresenter.updateNewMsgBadge();
        }
    }

    public void insertQuickFuncTag() {
        // Loads the project's quick tag through displayUtils and puts it into the input.
        displayUtils.getQuickTagAndinsertQuickFuncTag(projectId, this);
    }

    public void loadNextPage() {
        if (mPresenter != null) {
            mPresenter.hideNewMsgBadge();
        }
    }

    public void closeInputMethod() {
        // The presenter may be null before it is created, so the call is skipped then.
        if (mPresenter != null) {
            mPresenter.closeImm();
        }
    }

    @Override
    public MsgEditText getEtContent() {
        return mEtContent;
    }
}
