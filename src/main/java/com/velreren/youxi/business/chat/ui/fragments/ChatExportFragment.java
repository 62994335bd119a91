/*
 * Lets the user pick messages from one conversation and export them. It reads the group's ids and
 * title data from the launching SessionActivity's intent. It then sets up the title, the message
 * list and a watermark, and leaves page loading to ChatExportPresenter. Picked message ids arrive
 * through addSelectedMessage and removeSelectedMessage into one set, which the export button, the
 * title bar and the export callback all share. Exporting sends the joined ids to ExportUtils; when
 * it calls back, the set is cleared and activity.swith(0) is called.
 */
package com.velreren.youxi.business.chat.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.refreshlayout.QYRefreshLayout;
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;

import com.gcssloop.widget.PagerGridLayoutManager;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.ISessionAtView;
import com.velreren.youxi.business.chat.SessionActivity;
import com.velreren.youxi.business.chat.activity.ExportByKeywordActivity;
import com.velreren.youxi.business.chat.presenter.ChatExportPresenter;
import com.velreren.youxi.business.chat.ui.bean.Conversation;
import com.velreren.youxi.business.chat.util.DisplayUtils;
import com.velreren.youxi.business.chat.util.ExportUtils;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CollectionHelper;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.util.LayoutManagerUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Acts as the ISessionAtView for its own presenter, so the getters below are how the presenter
 * reaches this screen's views and ids; the page-listener callbacks are left empty.
 */
public class ChatExportFragment extends BaseFragment<ISessionAtView, ChatExportPresenter> implements
        QYRefreshLayout.RefreshLoadMoreDelegate, ISessionAtView, PagerGridLayoutManager.PageListener {
    @BindView(R.id.tb_chat_export)
    CommonTitleBar mTb;

    @BindView(R.id.rvExportMsg)
    RecyclerView mRvMsg;

    @BindView(R.id.refreshLayout)
    QYRefreshLayout mRefreshLayout;

    @BindView(R.id.export_button)
    Button exportButton;

    @BindView(R.id.llRoot)
    LinearLayout mLlRoot;

    private DisplayUtils displayUtils;

    /**
     * Current page: it starts at FIRST_PAGE, goes up by one on each refresh that finds a next
     * page, and is reset to FIRST_PAGE on every resume.
     */
    private int pageIndex = FIRST_PAGE;

    /**
     * Only groupId starts as "" and groupName starts null; initIntentData overwrites both from the
     * intent extras.
     */
    private String groupName, groupId = "";
    private String logCreateUserId = "", projectId, peopleCount = "";
    /**
     * Never reassigned in this class, so it stays GROUP, and the title branch in initView depends
     * only on groupName and peopleCount.
     */
    private Conversation.ConversationType conversationType = Conversation.ConversationType.GROUP;

    public static final int FIRST_PAGE = 1;

    private SessionActivity activity;

    /**
     * Ids of the messages chosen for export; as a set, adding an id twice keeps one copy. It is
     * cleared after a finished export and by title-bar actions 1 and 2.
     */
    private Set<String> selectedMessageIds = new HashSet<>();

    private ScheduledExecutorService scheduler;

    private void exportSelectedMessages() {
        // HashSet keeps no order, so the ids are joined in no fixed order.
        String joinedIds = CollectionHelper.join(selectedMessageIds);
        // groupId is the value read in initIntentData, or "" if that method returned early; the
        // lambda runs onExportFinished when ExportUtils invokes it.
        ExportUtils.getInstance().exportFile(groupId, 1, joinedIds, () -> onExportFinished());
    }

    private void setupRefreshLayout() {
        mRefreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(activity, false);
        // All three prompts are set empty, so the refresh header shows no text while pulling,
        // releasing or refreshing.
        viewHolder.setPullDownRefreshText("");
        viewHolder.setReleaseRefreshText("");
        viewHolder.setRefreshingText("");
        mRefreshLayout.setRefreshViewHolder(viewHolder);
    }

    private void onExportFinished() {
        Toast.makeText(activity, R.string.export_msg, Toast.LENGTH_SHORT).show();
        // Clearing here means a return to this fragment starts with nothing picked.
        selectedMessageIds.clear();
        activity.swith(0);
    }

    private void onExportClick(View view) {
        exportSelectedMessages();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_export;
    }

    @Override
    public void initIntentData() {
        // Only a SessionActivity is accepted. Any other current activity leaves activity null and
        // every field at its default, so the title and presenter later see empty or null values.
        Activity currentActivity = AppManager.getInstance().getCurrentActivity();
        if (currentActivity instanceof SessionActivity)
            activity = (SessionActivity) currentActivity;

        if (activity == null)
            return;

        Intent intent = activity.getIntent();
        if (intent == null)
            return;

        // getStringExtra returns null for a missing extra, so each line can replace a "" default
        // with null.
        groupId = intent.getStringExtra("groupId");
        groupName = intent.getStringExtra("groupName");
        projectId = intent.getStringExtra("projectId");
        peopleCount = intent.getStringExtra("peopleCount");
        logCreateUserId = intent.getStringExtra("logCreateUserId");
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // actions 1 and 2 drop the selection and leave export mode
                if (action == 2 || action == 1) {
                    if (selectedMessageIds != null)
                        selectedMessageIds.clear();

                    if (activity != null)
                        activity.swith(0);
                } else if (action == 2 || action == 1) {
                    exportSelectedMessages();
                }
            }
        });


        exportButton.setOnClickListener(view -> onExportClick(view));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View rootView) {
        // Formats the title with group_format only when CommonUtils.hasEmptyValue reports neither
        // groupName nor peopleCount empty; otherwise the bare groupName is shown, which may be
        // null.
        if (Conversation.ConversationType.GROUP == conversationType && !CommonUtils.hasEmptyValue(groupName, peopleCount)) {
            String title = String.format(getResources().getString(R.string.group_format), groupName, peopleCount);
            mTb.setCenterText(title);
        } else {
            mTb.setCenterText(groupName);
        }

        LayoutManagerUtils.setLayoutManager(getActivity(), mRvMsg);
        setupRefreshLayout();
        // Built after the layout manager and refresh layout are in place, with the groupId from
        // initIntentData; it then draws the watermark into mLlRoot, the same view getBgWater
        // returns.
        displayUtils = new DisplayUtils(this, getActivity(), groupId);
        displayUtils.addWaterMark(this, mLlRoot);
    }

    @Override
    public LinearLayout getBgWater() {
        return mLlRoot;
    }

    @Override
    public QYRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    @Override
    public RecyclerView getRvMsg() {
        return mRvMsg;
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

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

    public void addSelectedMessage(String messageId) {
        // Each change reruns ExportByKeywordActivity.inputValueCheck with the set and exportButton
        // so the button follows the current selection; clearSelectedMessages below does not rerun
        // it.
        selectedMessageIds.add(messageId);
        ExportByKeywordActivity.inputValueCheck(selectedMessageIds, exportButton);
    }

    public void removeSelectedMessage(String messageId) {
        selectedMessageIds.remove(messageId);
        ExportByKeywordActivity.inputValueCheck(selectedMessageIds, exportButton);
    }

    public void clearSelectedMessages() {
        selectedMessageIds.clear();
    }

    public boolean isMessageSelected(String messageId) {
        return selectedMessageIds.contains(messageId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onPageSizeChanged(int pageSize) {
    }

    @Override
    public void onPageSelect(int pageIndex) {
    }

    @Override
    public void onRefresh() {
        // Tries the next page. For example, pageIndex 1 becomes 2; if the presenter reports no
        // page 2, it drops back to 1 and only hides the loading state, so pageIndex never passes
        // the last page.
        ++pageIndex;
        if (presenter.isHadNextPage(pageIndex)) {
            presenter.loadData(pageIndex);
        } else {
            --pageIndex;
            presenter.dismissLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the button first, then restarts paging at FIRST_PAGE and reloads, so each
        // return to the screen shows page 1 whatever was loaded before.
        ExportByKeywordActivity.inputValueCheck(selectedMessageIds, exportButton);
        pageIndex = FIRST_PAGE;
        presenter.reloadData(pageIndex);
    }

    @Override
    public void setTitle(final String groupName, boolean updatePeopleCountFlag) {
    }

    @Override
    protected ChatExportPresenter createPresenter() {
        // Uses activity and groupId as they stand when called; if initIntentData has not set them
        // yet, the presenter gets null and "".
        return new ChatExportPresenter(activity, groupId, this);
    }

    @Override
    public void displayNetworkState(final boolean isOk) {
    }

    @Override
    public EditText getEtContent() {
        return null;
    }

    @Override
    public ImageView getIvChatMore() {
        return null;
    }

    @Override
    public UltimateRecyclerView getRvCue() {
        return null;
    }

    @Override
    public TextView getTvNewMsgNum() {
        return null;
    }
}
