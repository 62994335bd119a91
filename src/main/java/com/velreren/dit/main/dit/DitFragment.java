/*
 * Shows the current project's cards in a vertical list above a horizontal strip of months, and
 * fills both from the CardListDataBean that DitMainPresenter hands back through displayData.
 * initData, initViews and pull-to-refresh ask the presenter to load a project. displayData then
 * keeps the month-to-dates map, replaces or appends cards according to refreshFlag, and redraws
 * the month strip. EventBus handlers reload the list only when an event's project id matches
 * mProjectIdStr; other handlers scroll to a chosen date or redraw one edited card. Tapping a month
 * or picking a date scrolls the card list through scrollToPosition, which ignores indexes outside
 * the adapter's data.
 */
package com.velreren.dit.main.dit;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velreren.dit.R;
import com.velreren.dit.constants.PagingDefaults;
import com.velreren.dit.event.CardItemHolder;
import com.velreren.dit.event.ContentPlaceHolder;
import com.velreren.dit.event.NameHolder;
import com.velreren.dit.event.ProjectIdHolder;
import com.velreren.dit.event.ProjectKeyHolder;
import com.velreren.dit.event.TextHolder;
import com.velreren.dit.main.DitMainActivity;
import com.velreren.dit.main.dit.bean.CardItemBean;
import com.velreren.dit.main.dit.bean.CardListDataBean;
import com.velreren.dit.main.dit.card.CreateCardActivity;
import com.velreren.dit.main.dit.date.ui.SelectDitDayActivity;
import com.velreren.dit.main.dit.popup.DitGuideMainPopUp;
import com.velreren.dit.main.dit.ui.DitMainAdapter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseMainFragment;
import com.velreren.youxi.common.date.bean.MonthLogBean;
import com.velreren.youxi.common.date.bean.MonthsDataBean;
import com.velreren.youxi.common.event.ProfileListEvent;
import com.velreren.youxi.common.ui.adapter.MonthListAdapter;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.ui.custom.RefreshHeaderView;
import com.velreren.youxi.common.ui.listener.OnRecyclerViewItemClickListener;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, as the card adapter's item-click callback (left empty here) and as
 * the guide popup's dismiss listener.
 */
public class DitFragment extends BaseMainFragment<IDitFragmentView, DitMainPresenter> implements IDitFragmentView, DitMainAdapter.ClickListener, DitGuideMainPopUp.onDitGuideMainClickListener {
    /**
     * Nullable because the binding looks this view up as optional, so a layout without
     * iv_project_icon leaves it null.
     */
    @Nullable
    @BindView(R.id.iv_project_icon)
    CircleImageView ivProjectIcon;
    @BindView(R.id.iv_calendar)
    ImageView mIvCalendar;
    @BindView(R.id.tvProjectName)
    TextView mTvProjectName;
    @BindView(R.id.tvMyDepartment)
    TextView mTvMyDepartment;
    @BindView(R.id.rl_no_dit_tips)
    RelativeLayout mRlEmptyTips;
    @BindView(R.id.iv_dit_main_add_menu)
    ImageView mIvDitAdd;
    @BindView(R.id.rl_dit_main_add)
    RelativeLayout mRlDitMainAdd;
    @BindView(R.id.tb_dit_main)
    CommonTitleBar mTb;
    @BindView(R.id.rv_month_dit)
    RecyclerView mRvMonth;
    @BindView(R.id.rv_dit)
    RecyclerView mRvDit;
    @BindView(R.id.rl_refresh_dit)
    protected SmartRefreshLayout mRefreshLayout;
    private MonthListAdapter monthAdapter;
    private DitMainAdapter ditAdapter;
    /**
     * Null until the first non-null displayData result arrives; the calendar click turns it into a
     * MonthsDataBean for the date picker.
     */
    private TreeMap<String, String[]> monthDates;
    /**
     * Initial backing lists handed to the adapters when they are built; later contents arrive
     * through setItems, setData and addData.
     */
    private List<MonthLogBean> monthList = new ArrayList<>();
    private List<CardItemBean> cardList = new ArrayList<>();


    @Override
    public void displayData(CardListDataBean dataBean, boolean refreshFlag) {
        if (dataBean != null) {
            monthDates = dataBean.getMonthDates();
            showCards(dataBean.getShootSheets(), refreshFlag);
            // The presenter turns the raw date counts into month items before the strip is filled;
            // cards are placed first so the list is current when months become tappable.
            showMonths(mPresenter.toDateCountItems(dataBean.getDateCount()), refreshFlag);
        }
    }

    @Override
    public void initViews() {

        // Passes refreshFlag true, so the loaded cards replace any existing ones instead of being
        // appended.
        loadProjectData(true);


    }

    @Override
    public void initView(View view) {
        bindLogo(ivProjectIcon);
        setupRecyclerViews();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //加载项目
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新 加载项目
                        mPresenter.loadProject(mProjectIdStr, true);
                        refreshLayout.finishRefresh();
                    }
                }, 10);
            }
        });
        RefreshHeaderView refreshView = new RefreshHeaderView(getActivity(), true);
        mRefreshLayout.setRefreshHeader(refreshView);
        mRefreshLayout.setHeaderHeight(60);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more only closes the footer after 10 ms and requests nothing, so the append
                // path in showCards is not reached from here.
                refreshLayout.finishLoadMore(10);
            }
        });
    }

    /**
     * A non-empty list hides the empty tip and shows the calendar icon, then replaces the cards
     * when refreshFlag is true or appends them otherwise. An empty or null list clears the adapter
     * whatever refreshFlag is, and shows the empty tip.
     */
    private void showCards(final List<CardItemBean> cards, boolean refreshFlag) {
        //设置DataCard 内容
        if (CollectionUtils.isCollectionNotEmpty(cards)) {
            mRlEmptyTips.setVisibility(View.GONE);
            mIvCalendar.setVisibility(View.VISIBLE);
            if (refreshFlag) {
                ditAdapter.setData(cards);
            } else {
                ditAdapter.addData(cards);
            }
        } else {
            ditAdapter.clearData();
            mRlEmptyTips.setVisibility(View.VISIBLE);
            mIvCalendar.setVisibility(View.GONE);
        }
        // Runs on both branches so a cleared list also redraws.
        ditAdapter.notifyDataSetChanged();
    }

    /**
     * An empty or null list only hides the strip; the adapter keeps its previous month items.
     */
    private void showMonths(final List<MonthLogBean> months, boolean refreshFlag) {
        //设置MonthLogDate 内容
        if (CollectionUtils.isCollectionNotEmpty(months)) {
            monthAdapter.setItems(months);
            mRvMonth.setVisibility(View.VISIBLE);
            monthAdapter.notifyDataSetChanged();
        } else
            mRvMonth.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dit;
    }

    @Override
    protected void bindLogo(CircleImageView logo) {
        mLogoView = ivProjectIcon;
    }

    @Override
    protected DitMainPresenter createPresenter() {
        // Cast assumes the host activity is a BaseActivity.
        return new DitMainPresenter((BaseActivity) getActivity());
    }

    @Override
    public void refreshUI() {
        loadProjectLogo();
    }

    /**
     * Reads the project id fresh from ProjectServiceImpl on each call rather than using
     * mProjectIdStr.
     */
    public void loadProjectData(boolean refreshFlag) {
        mPresenter.loadProject(ProjectServiceImpl.getInstance().getCurrentProjectId(), refreshFlag);
    }

    @Override
    public void reloadData() {

    }

    public void requestData() {
        // Passes this as the dismiss listener, so closing the popup calls back into
        // onDitGuideMainDismiss.
        mPresenter.showGuidePopup(getActivity(), this);
    }

    public void refreshProjectInfo() {
        //更新项目信息
        bindProjectInfo(mTvProjectName, mTvMyDepartment);
    }

    private void setupRecyclerViews() {
        // Layout managers are set before the adapters are attached to the two lists.
        createLayoutManagers();
        createAdapters();
    }


    private void createAdapters() {
        // A month tap passes the month string to the presenter, which maps it to an index in the
        // current card data; scrollToPosition then drops any index that is negative or out of
        // range. Long presses are consumed and do nothing.
        monthAdapter = new MonthListAdapter(getActivity(), monthList, 1, new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position, String data) {
                // Guards taps that arrive while no presenter is attached.
                if (mPresenter == null) return;
                int posInCardList = mPresenter.indexOfMonth(data, ditAdapter.getData());
                scrollToPosition(posInCardList);
            }

            @Override
            public boolean onItemLongClick(View view, int position) {
                return true;
            }
        });
        mRvMonth.setAdapter(monthAdapter);

        // Shares cardList as the initial data and registers this fragment for card item clicks.
        ditAdapter = new DitMainAdapter(mPresenter.mContext, cardList, this);
        mRvDit.setAdapter(ditAdapter);

    }

    /**
     * Scrolls only to an index that exists: with 5 cards, indexes 0 to 4 scroll, while -1 or 5
     * leave the list where it is. The null checks cover calls that arrive before the views or
     * adapter exist.
     */
    private void scrollToPosition(final int itemPosition) {

        if (mRvDit != null && ditAdapter != null && ditAdapter.getData() != null) {
            if (itemPosition > -1 && itemPosition < ditAdapter.getData().size()) {
                mRvDit.scrollToPosition(itemPosition);
            }
        }
    }

    private void requestGuidePopup() {
        requestData();
    }


    /**
     * The month strip scrolls sideways and the card list scrolls vertically.
     */
    private void createLayoutManagers() {
        RecyclerView.LayoutManager monthLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) monthLayoutManager).setOrientation(RecyclerView.HORIZONTAL);
        mRvMonth.setLayoutManager(monthLayoutManager);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        mRvDit.setLayoutManager(layoutManager);
    }

    @OnClick({R.id.rl_tb_left, R.id.iv_dit_add_card, R.id.rl_dit_main_add, R.id.iv_calendar})
    void btnClick(View view) {
        if (isFastClick()) return;
        int id = view.getId();
        if (id == R.id.rl_tb_left) {
            mPresenter.openDitPage();
        } else if (id == R.id.iv_dit_add_card) {
            ((DitMainActivity) getActivity()).jumpToActivityWithBottomToUpAnimation(CreateCardActivity.class, (BaseActivity) mContext);
        } else if (id == R.id.rl_dit_main_add) {
            mPresenter.showAddMenu(mRlDitMainAdd);
        } else if (id == R.id.iv_calendar) {
            DitMainActivity activity = (DitMainActivity) getActivity();
            Intent intent = new Intent(mContext, SelectDitDayActivity.class);
            // monthDates may still be null here if no data has loaded yet.
            MonthsDataBean monthsData = mPresenter.buildMonthsData(monthDates);
            // The month data travels as a JSON string under the key "monthDateBean", so the date
            // screen must read that same key and parse the same shape.
            String json = new com.google.gson.Gson().toJson(monthsData);
            intent.putExtra("monthDateBean", json);

            activity.jumpToActivityWithBottomToUpAnimation(intent, (BaseActivity) mContext);
        }
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

    }

    @Override
    public void initData() {
        // Afterwards the logo and project header are drawn, then the current project is loaded
        // with refreshFlag true.
        super.initData();   // registers the tab's event handlers, as the base tab does
        loadProjectLogo();
        bindProjectInfo(mTvProjectName, mTvMyDepartment);
        mPresenter.loadProject(ProjectServiceImpl.getInstance().getCurrentProjectId(), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume schedules requestGuidePopup 1000 ms later, so the guide popup is requested again
        // on each return to this screen.
        AppUtils2.postDelayed(this::requestGuidePopup,1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchCurProjDepartmentEvent(ProfileListEvent event) {
        if (event == null) return;
        if (event.getData() != null) { //切换项目
            bindProjectInfo(mTvProjectName, mTvMyDepartment);
        }
    }

    /**
     * Ignores blank ids and reloads with refreshFlag true only when the id equals mProjectIdStr,
     * ignoring case, so "AB12" matches "ab12". Events for other projects change nothing.
     */
    private void refreshIfCurrentProject(String projectId) {
        if (CommonUtils.isNullOrEmpty(projectId))
            return;

        String curProjectId = this.mProjectIdStr;
        if (projectId != null && projectId.equalsIgnoreCase(curProjectId)) {
            //当前项目的动态卡等事件，刷新列表数据
            mPresenter.loadProject(projectId, true);
        }
    }

    /**
     * 更新当前部门项目的添加动态卡片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCardApplyEvent(ProjectIdHolder event) {
        if (event == null) return;
        if (CommonUtils.isNullOrEmpty(event.getProjectId()))
            return;
        refreshIfCurrentProject(event.getProjectId());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectShootDateEvent(TextHolder event) {
        if (event != null) {
            if (!CommonUtils.isNullOrEmpty(event.data)) {
                int index = mPresenter.indexOfDate(ditAdapter.getData(), event.data);
                scrollToPosition(index);

                //select the month in month adapter
                String dateStr = event.data;
                if (dateStr != null && dateStr.length() >= 10) {
                    String month = mPresenter.extractMonth(dateStr);
                    monthAdapter.selectMonth(month);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyShootSheetEvent(CardItemHolder event) {
        if (event == null) return;
        if (event.getData() == null) return;
        CardItemBean card = event.getData();
        if (card == null)
            return;
        String curProjectId = this.mProjectIdStr;
        if (curProjectId != null && curProjectId.equalsIgnoreCase(CommonUtils.positiveLongToString(card.getProjectId()))) {
            int index = mPresenter.updateItemIndex(card.getId(), ditAdapter.getData(), card);
            // A negative index means no card with that id is in the list, so nothing is redrawn.
            if (index < 0) return;

            // Only this row is rebound instead of reloading the whole list.
            ditAdapter.notifyItemChanged(index); //更新了此card所在位置的View

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyRevCardDetailEvent(ContentPlaceHolder event) {
        if (event == null) return;
        if (CommonUtils.isNullOrEmpty(event.data))
            return;
        refreshIfCurrentProject(event.data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDitFgEvent(NameHolder event) {
        if (event == null) return;
        if (CommonUtils.isNullOrEmpty(event.data))
            return;
        refreshIfCurrentProject(event.data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRevCardDetailListEvent(ProjectKeyHolder event) {
        if (event == null) return;
        if (CommonUtils.isNullOrEmpty(event.getProjectId()))
            return;
        refreshIfCurrentProject(event.getProjectId());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void clickItem(CardItemBean card) {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onDitGuideMainDismiss() {
        if (ditAdapter != null) ditAdapter.notifyItemChanged(PagingDefaults.shareGuidePosition);
    }
}
