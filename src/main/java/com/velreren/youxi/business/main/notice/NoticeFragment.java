/*
 * Shows one project's notices as a vertical list, with a horizontal strip of months above it, and
 * keeps both in step with a presenter and with EventBus events. The presenter is given this
 * fragment as its view and its data listener; it loads notices for mProjectIdStr and hands results
 * back through gotData, which updateNotices uses to fill or extend the adapters and switch between
 * the list and the empty hint. Tapping a month scrolls the list to a position the presenter finds
 * for that month, and tapping a notice opens its detail screen and asks the presenter to mark it
 * read. Events delivered on the main thread either patch one row, mark every row read, or trigger
 * a local reload, and several of these paths end by telling the notice-count listener to reload
 * its number.
 */
package com.velreren.youxi.business.main.notice;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.main.log.OnRecyclerViewItemClickListener;
import com.velreren.youxi.business.main.log.ui.TypedMonthAdapter;
import com.velreren.youxi.business.main.notice.add.AddNoticeActivity;
import com.velreren.youxi.business.main.notice.bean.NoticeBean;
import com.velreren.youxi.business.main.notice.detail.NoticeDetailActivity;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseMainFragment;
import com.velreren.youxi.common.permission.ProjectPermissionChecker;
import com.velreren.youxi.common.date.bean.MonthLogBean;
import com.velreren.youxi.common.event.TitleEvent;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.holder.AccountNameHolder;
import com.velreren.youxi.holder.CategoryHolder;
import com.velreren.youxi.holder.RoleHolder;
import com.velreren.youxi.common.ui.custom.RefreshHeaderView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeFragment extends BaseMainFragment<INoticeView, NoticePresenter> implements INoticeView, NoticePresenter.GotDataListener, NoticeAdapter.ClickListener {

    /**
     * Log tag used in clickItem.
     */
    final String tag = NoticeFragment.class.getSimpleName();

    /**
     * Bound as optional, so a layout without this id leaves the field null; initView passes it to
     * bindLogo either way.
     */
    @BindView(R.id.iv_project_icon)
    @Nullable
    CircleImageView ivProjectIcon;

    @BindView(R.id.tv_notice_year)
    TextView mTvYear;
    @BindView(R.id.iv_add_notice)
    ImageView mIvAddNotice;

    @BindView(R.id.rl_read_all_notice)
    RelativeLayout mRlReadAll;
    @BindView(R.id.rl_empty_notice_tips)
    RelativeLayout mRlEmptyNoticeTips;
    @BindView(R.id.iv_all_read)
    ImageView mIvAllRead;
    @BindView(R.id.tv_read_status)
    TextView mTvAllRead;

    @BindView(R.id.rv_notice)
    RecyclerView mRvNotice;
    @BindView(R.id.rv_month)
    RecyclerView mRvMonth;
    /**
     * Not bound from the layout: it is built in initAdapters during initView, and the event
     * handlers and the month click handler read it without a null check.
     */
    NoticeAdapter noticeAdapter;
    @BindView(R.id.rl_refresh_notice)
    SmartRefreshLayout mRefreshLayout;

    private TypedMonthAdapter monthAdapter;
    /**
     * Replaced by reference in updateNotices, so after the first result this is the list the
     * presenter supplied, and onDestroy clears that list.
     */
    private List<MonthLogBean> monthBeans = new ArrayList<>();
    /**
     * Only the starting list given to NoticeAdapter; later results reach the adapter through
     * replaceData or appendData.
     */
    private List<NoticeBean> notices = new ArrayList<>();


    /**
     * Optional callback, set from outside through setUpdateNoticeNumListener; with none set, count
     * updates are skipped.
     */
    private IUpdateNoticeNumListener updateNoticeNumListener;

    /**
     * The parameter notices hides the field of the same name. With hasPrevious true the adapter's
     * rows are replaced, otherwise the batch is appended. The empty-state check looks only at this
     * batch, not at the adapter's total.
     */
    private void updateNotices(List<NoticeBean> notices, List<MonthLogBean> monthDataBeans,
                               String year, final boolean hasPrevious) {
        // A null batch becomes an empty list, so the adapter never receives null.
        if (notices == null) {
            notices = new ArrayList<>();
        }

        if (hasPrevious) {
            noticeAdapter.replaceData(notices);
        } else {
            noticeAdapter.appendData(notices);
        }
        noticeAdapter.notifyDataSetChanged();

        // A null or empty month list is swapped for a fresh empty list before it reaches the month
        // adapter.
        monthBeans = monthDataBeans;
        if (CollectionUtils.isCollectionEmpty(monthDataBeans)) {
            monthBeans = new ArrayList<>();
        }

        monthAdapter.setData(monthBeans);

        // showEmptyState(false) first makes the read-all row visible; the year branch below may
        // then hide it again when no year text came with the data.
        if (CollectionUtils.isCollectionEmpty(notices)) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
            if (!CommonUtils.isNullOrEmpty(year)) {
                // The year is shown with the character 年 appended, so "X" becomes "X年".
                mTvYear.setText(year + "年");
                mRlReadAll.setVisibility(View.VISIBLE);
            } else {
                mTvYear.setText("");
                mRlReadAll.setVisibility(View.GONE);
            }
            // The count listener is told only in the non-empty branch.
            notifyNoticeNumChanged();
        }
    }

    /**
     * Toggles four views together: in the empty state the month strip, read-all row and year are
     * hidden and the empty hint shown, and the reverse otherwise.
     */
    private void showEmptyState(boolean emptyState) {
        if (emptyState == true) {
            mRvMonth.setVisibility(View.GONE);
            mRlReadAll.setVisibility(View.GONE);
            mRlEmptyNoticeTips.setVisibility(View.VISIBLE);
            mTvYear.setVisibility(View.GONE);
        } else {
            mRvMonth.setVisibility(View.VISIBLE);
            mRlReadAll.setVisibility(View.VISIBLE);
            mRlEmptyNoticeTips.setVisibility(View.GONE);
            mTvYear.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapters() {
        monthAdapter = new TypedMonthAdapter(getActivity(), monthBeans, 2, R.layout.month_notice_list_item, new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position, String month) {
                // Guards against a tap that arrives before the presenter exists.
                if (presenter == null) {
                    return;
                }

                // Searches the notice adapter's current rows; -1 means no row matched the month,
                // and the list then stays where it is.
                int monthPosition = presenter.findMonthPosition(month, noticeAdapter.getData());
                if (monthPosition > -1) {
                    mRvNotice.scrollToPosition(monthPosition);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                // Returning true consumes the long press, so nothing else handles it.
                return true;
            }
        });
        mRvMonth.setAdapter(monthAdapter);

        /* Notice adapter */
        noticeAdapter = new NoticeAdapter(presenter.mContext, notices, this);
        mRvNotice.setAdapter(noticeAdapter);
    }

    /**
     * Months scroll horizontally and notices vertically; initRecyclerViews sets these managers
     * before the adapters are attached.
     */
    private void initLayoutManagers() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvMonth.setLayoutManager(mLayoutManager);

        LinearLayoutManager mStaggeredGridLayoutManager = new LinearLayoutManager(getActivity());
        mStaggeredGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvNotice.setLayoutManager(mStaggeredGridLayoutManager);
    }

    private void initRecyclerViews() {
        initLayoutManagers();
        initAdapters();
    }

    /**
     * The presenter builds the string of unread ids from the numeric project id, and markAllRead
     * sends it with the id string.
     */
    private void onReadAllClick(View view) {
        String unReadIds = presenter.buildUnreadIdsForProject(CommonUtils.parseLongSafe(mProjectIdStr));
        presenter.markAllRead(unReadIds, mProjectIdStr);

    }

    /**
     * With no project id it returns before the add button's visibility is touched.
     */
    private void loadNotices(boolean loadMoreWithHistory) {
        if (mProjectIdStr == null) {
            return;
        }
        presenter.loadNotices(mProjectIdStr, loadMoreWithHistory);

        // Rechecked on every load, so the add button follows the user's current admin right for
        // the project.
        updateAddNoticeVisibility();
    }

    @Override
    protected void bindLogo(CircleImageView logoView) {
        // Stores the icon view, which may be null, in the base class field used for the logo.
        mLogoView = logoView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notice;
    }

    @Override
    protected NoticePresenter createPresenter() {
        return new NoticePresenter((BaseActivity) getActivity(), this);
    }

    @Override
    public void refreshUI() {
        // Only the logo is refreshed here; notices are not reloaded.
        loadProjectLogo();
    }

    @Override
    public void initData() {
        super.initData();
        loadProjectLogo();

        // The first load passes false; refreshes and reloadData pass true.
        loadNotices(false);
    }

    @Override
    public void reloadData() {
        // Skipped while a load or request is in flight, so repeated calls do not stack requests.
        if (!isLoading() && !isRequesting()) {
            loadNotices(true);
        }
    }

    @Override
    public void initViews() {
    }

    private void notifyNoticeNumChanged() {
        if (updateNoticeNumListener != null) {
            updateNoticeNumListener.loadNoticeNum();
        }
    }

    /**
     * Opens the add-notice screen for the current project, returning silently if the project, its
     * id, or the converted id string is missing.
     */
    private void openProjectDetail(View view) {
        if (mProject == null || mProject.getId() == null) {
            return;
        }

        String projectIdStr = CommonUtils.positiveLongToString(mProject.getId());
        if (CommonUtils.isNullOrEmpty(projectIdStr)) {
            return;
        }

        /** add notice */
        Intent intent = new Intent(presenter.mContext, AddNoticeActivity.class);
        intent.putExtra("projectId", projectIdStr);
        startActivity(intent);
        // Applied right after startActivity so the new screen slides in from the bottom.
        getActivity().overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
    }

    public void updateAddNoticeVisibility() {
        // Guards against calls made while the view fields are unbound.
        if (mIvAddNotice == null) {
            return;
        }
        if (new ProjectPermissionChecker().hasProjectAdminRight()) {
            mIvAddNotice.setVisibility(View.VISIBLE);
        } else {
            mIvAddNotice.setVisibility(View.GONE);
        }
    }

    public void setUpdateNoticeNumListener(IUpdateNoticeNumListener listener) {
        this.updateNoticeNumListener = listener;
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
    }

    @Override
    public void initListener() {
        super.initListener();

        mIvAddNotice.setOnClickListener(view -> {
            openProjectDetail(view);
        });

        mRlReadAll.setOnClickListener(view -> {
            onReadAllClick(view);
        });
    }

    @Override
    public void initView(View view) {
        bindLogo(ivProjectIcon);

        initRecyclerViews();

        // The delayed task reloads with true and ends the refresh animation at once, without
        // waiting for the presenter's result.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadNotices(mProjectIdStr, true);
                        refreshLayout.finishRefresh();
                    }
                }, 10);
            }

        });
        // 使用自定义的refreshheader
        RefreshHeaderView refreshHeader = new RefreshHeaderView(getActivity(), true);
        // Uses the custom header with a height of 60.
        mRefreshLayout.setRefreshHeader(refreshHeader);
        mRefreshLayout.setHeaderHeight(60f);
    }

    @Override
    public void onDestroy() {
        // Empties the lists before the base class tears down.
        this.notices.clear();
        this.monthBeans.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // **************************************************
    // *
    // * EventBus
    // *
    // **************************************************
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNoticeReadStatusEvent(CategoryHolder mPushEvent) {
        // The event's value carries the id of the message whose read state changed.
        if (mPushEvent == null || CommonUtils.isNullOrEmpty(mPushEvent.value)) {
            return;
        }

        String messageId = mPushEvent.value;
        if (CommonUtils.isNullOrEmpty(messageId)) {
            return;
        }

        // update single notice item status
        int noticesPosition = presenter.markReadAndGetPosition(messageId, noticeAdapter);
        // A negative position means no row matched, so nothing is redrawn; the count listener is
        // told in either case.
        if (noticesPosition >= 0) {
            noticeAdapter.notifyItemChanged(noticesPosition);
        }
        notifyNoticeNumChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAllNoticeReadStatusEvent(AccountNameHolder holder) {
        // Any event with a non-empty value marks every row read and redraws the whole list.
        if (holder == null || CommonUtils.isNullOrEmpty(holder.value)) {
            return;
        }
        presenter.markAllReadInAdapter(noticeAdapter);
        noticeAdapter.notifyDataSetChanged();
        notifyNoticeNumChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArrivedPushEvent(TitleEvent holder) {
        LogUtils2.debug("NoticeFragment", "ArrivedPushEvent" + holder);
        if (holder == null) {
            return;
        }
        // String concatenation turns a null project id into the text "null" instead of passing
        // null.
        presenter.reloadLocal("" + mProjectIdStr, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateNoticeEvent(RoleHolder holder) {
        // The current id is read before the checks and compared case-insensitively, so only events
        // naming the shown project trigger a reload.
        String currentProjectIdStr = mProjectIdStr;
        if (holder == null || CommonUtils.isNullOrEmpty(holder.value)) {
            return;
        }

        if (holder.value.equalsIgnoreCase(currentProjectIdStr)) {
            // refresh the current one
            presenter.reloadLocal("" + mProjectIdStr, true);
        }
    }

    @Override
    public void gotData(List<NoticeBean> notices, List<MonthLogBean> monthDataBeans, final String year, final boolean hasPrevious) {
        // Presenter callback: results go straight to updateNotices.
        updateNotices(notices, monthDataBeans, year, hasPrevious);
    }

    @Override
    public void clickItem(NoticeBean noticeBean) {
        // Null items are ignored.
        if (noticeBean == null) {
            return;
        }
        LogUtils2.debug(tag, "null!=item  mContext " + getActivity());

        // The detail screen receives the title, image, description and message id as extras.
        Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
        intent.putExtra("title", noticeBean.getTitle());
        intent.putExtra("picUrl", noticeBean.getImage());
        intent.putExtra("content", noticeBean.getDescription());
        intent.putExtra("msgId", noticeBean.getMessageId());
        getActivity().startActivity(intent);

        // Marking read is requested after the detail screen is started.
        presenter.markMessagesRead(noticeBean.getMessageId(), mProjectIdStr);
    }
}
