/*
 * Shows one shoot sheet's card collection as three tabbed fragments: cards still to collect, cards
 * waiting for confirmation, and cards already collected. It reads the sheet id and the three
 * counts from the launching intent. It builds the fragments and their custom tab views, and then
 * picks the starting tab from the counts. When a tab is selected, the tab labels are restyled and
 * that tab's fragment is refreshed. The fragments report new counts through the update methods,
 * which redraw the tab labels. EventBus events update the content and place passed on to the
 * detail screen, or reload all three lists. The two export buttons hand the sheet id to
 * CardRevListPresenter.
 */
package com.velreren.dit.card.rev;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.velreren.dit.R;
import com.velreren.dit.card.apply.ICardApplyListView;
import com.velreren.dit.card.rev.detail.CardRevDetailActivity;
import com.velreren.dit.card.rev.done.CardRevDoneFragment;
import com.velreren.dit.card.rev.ensure.CardRevEnsureFragment;
import com.velreren.dit.card.rev.ui.BaseCardRevFragment;
import com.velreren.dit.card.rev.will.CardRevWillDoFragment;
import com.velreren.dit.event.ContentPlaceHolder;
import com.velreren.dit.event.ProjectKeyHolder;
import com.velreren.dit.repository.MemoryCardRepository;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.ui.adapter.FragmentListPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类名：收卡单列表界面
 */
public class CardRevListActivity extends BaseActivity<ICardRevListView, CardRevListPresenter> implements ICardApplyListView {

    @BindView(R.id.tb_card_rev_list)
    CommonTitleBar mTb;
    @BindView(R.id.rl_card_rev_export_send)
    RelativeLayout mRlExportSend;
    @BindView(R.id.rl_card_rev_export_rev)
    RelativeLayout mRlExportRev;
    @BindView(R.id.tl_handle_state)
    TabLayout mTabLayout;
    @BindView(R.id.vp_card_rev)
    CustomViewPager mViewPager;

    /**
     * Set from intent extras in init, then passed to each fragment and to the detail screen.
     */
    private long mShootSheetId;
    private String mShootDate;  // 拍摄日期
    private int mWillRevCardNum; // 待回收卡数量
    private int mReceivedCardNum; // 已回收的卡数量
    private int mWillEnsureNum;  // 待确认的卡数量

    RelativeLayout mRlCardRevListTitle;
    private TextView mTvTitle;  // 中间标题
    private String mShootContent;
    private String mReceiveCardPlace;
    /**
     * The order in which initFragment adds the fragments (to collect, to confirm, collected) sets
     * the tab positions used by displayView, selectedOne and refreshData.
     */
    public List<BaseCardRevFragment> mFragmentList = new ArrayList<>(3);
    private FragmentManager mFragmentManager;
    private FragmentListPagerAdapter mAdapter;
    private String mOriginalShootDate;   // 原定拍摄日期
    // TabLayout 对应的标题
    List<String> mTabTitles = Arrays.asList("待回收", "待确认", "已回收");
    CardRevDoneFragment mDoneFragement;
    CardRevWillDoFragment mWilFragement;
    CardRevEnsureFragment mWillEnsureFragement;


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_card_rev_list;
    }

    @Override
    protected CardRevListPresenter createPresenter() {
        return new CardRevListPresenter(this);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        // Missing extras fall back to 0, so a launch without "shootSheetId" gives fragments an id
        // of 0.
        mShootSheetId = intent.getLongExtra("shootSheetId", 0);
        mShootDate = intent.getStringExtra("shootDate");
        mWillRevCardNum = intent.getIntExtra("willRevCardNum", 0);
        mReceivedCardNum = intent.getIntExtra("receivedCardNum", 0);
        mWillEnsureNum = intent.getIntExtra("unconfirmedCardNum", 0);

        mShootContent = intent.getStringExtra("shootContent");
        mReceiveCardPlace = intent.getStringExtra("receiveCardPlace");
        mOriginalShootDate = intent.getStringExtra("originalShootDate");

        // Paired with the unregister call in onDestroy. Without that call the bus would keep a
        // reference to this activity after it is destroyed.
        EventBus.getDefault().register(this);

        MemoryCardRepository repository = MemoryCardRepository.getInstance();
        // Asks the shared repository for the project's cards; the return value is not used here.
        repository.getProjectCards();
    }

    @Override
    public void initData() {
        initApproveListener();
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
    }

    @Override
    public void initView() {
        initFragment();

        // Without a shoot date the title bar keeps its default centre view, and tapping it does
        // not open the detail screen.
        if (!CommonUtils.isNullOrEmpty(mShootDate)) {
            String title = String.format("%s收卡单", mShootDate);
            View centerCustomView = mTb.getCenterCustomView();
            mTvTitle = centerCustomView.findViewById(R.id.tv_card_rev_list_title);
            mTvTitle.setText(title);

            mRlCardRevListTitle = centerCustomView.findViewById(R.id.rl_card_rev_list_title);
            mRlCardRevListTitle.setOnClickListener(v -> jumpDetail());
        }
    }

    @OnClick({R.id.rl_card_rev_export_send, R.id.rl_card_rev_export_rev})
    void onClick(View view) {
        // A second tap within the base class's fast-click window is ignored, so one tap sends only
        // one export request.
        if (isFastDoubleClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.rl_card_rev_export_send) { // 导出已发卡表格
            mPresenter.exportSendCard(mShootSheetId);
        } else if (id == R.id.rl_card_rev_export_rev) { // 导出已收卡表格
            mPresenter.exportRevCard(mShootSheetId);
        }
    }

    /**
     * The label is built by displayView from the tab position.
     */
    private View createTabView(final String tabText, int position) {

        View view = LayoutInflater.from(this).inflate(R.layout.tab_rev_card_list_handle_state_layout, null);
        // The label comes from the current counts for the position, not from tabText, so it
        // matches what updateNumDispaly draws later.
        displayView(view, position); // 显示待办 / 已办卡数量

        return view;
    }

    private void displayView(final View view, int position) {
        // Returns early for a null view, which can happen when updateNumDispaly passes a tab that
        // has no custom view.
        if (view == null) {
            return;
        }

        TextView tvTabChildTitle = view.findViewById(R.id.tv_card_list_will_do);
        String title = "";
        // Positions 0, 1 and 2 pair each label string with its own count. Any other position
        // leaves the text empty.
        switch (position) {
            case 0:
                String willRecText = ResourceUtils.getStringValue(CardRevListActivity.this, R.string.will_rec);
                title = getTabTextStr(willRecText, mWillRevCardNum);
                break;
            case 1:
                String willEnsureText = ResourceUtils.getStringValue(CardRevListActivity.this, R.string.will_ensure);
                title = getTabTextStr(willEnsureText, mWillEnsureNum);
                break;
            case 2:
                String recoveredText = ResourceUtils.getStringValue(CardRevListActivity.this, R.string.recovered);
                title = getTabTextStr(recoveredText, mReceivedCardNum);
                break;
            default:
                break;
        }

        tvTabChildTitle.setText(title);
    }

    private String getTabTextStr(final String tabStr, int cardNum) {
        if (CommonUtils.isNullOrEmpty(tabStr)) {
            return null;
        }
        // A label "L" with a count of 3 becomes "L (3)". A count of 0 or less shows the label
        // alone, and an empty label gives null.
        return (cardNum > 0) ? String.format("%s (%d)", tabStr, cardNum) : tabStr;
    }

    private void initFragment() {
        mFragmentList.clear();
        // A limit of 3 keeps all three pages alive, so their fragments are not torn down when the
        // user switches tabs.
        mViewPager.setOffscreenPageLimit(3);

        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        mWilFragement = new CardRevWillDoFragment();
        mWilFragement.setShootSheetId(mShootSheetId);
        mFragmentList.add(mWilFragement);

        mWillEnsureFragement = new CardRevEnsureFragment();
        mWillEnsureFragement.setShootSheetId(mShootSheetId);
        mFragmentList.add(mWillEnsureFragement);

        mDoneFragement = new CardRevDoneFragment();
        mDoneFragement.setShootSheetId(mShootSheetId);
        mFragmentList.add(mDoneFragement);

        mFragmentManager = getSupportFragmentManager();
        mAdapter = new FragmentListPagerAdapter<>(mFragmentManager, mFragmentList);
        mViewPager.setAdapter(mAdapter);
        // 将TabLayout和ViewPager进行关联，让两者联动起来
        mTabLayout.setupWithViewPager(mViewPager);

        // 添加自定义样式
        if (mTabLayout != null) {
            // setupWithViewPager creates one tab per fragment, so there are three tabs here and
            // each index matches mTabTitles and the fragment at the same position.
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                String tabText = mTabTitles.get(i);
                View view = createTabView(tabText, i);
                if (mTabLayout.getTabAt(i) != null) {
                    mTabLayout.getTabAt(i).setCustomView(view);
                }
            }
        }
    }

    private void initApproveListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step with the tab that was tapped or selected in code.
                if (tab != null) {
                    mViewPager.setCurrentItem(tab.getPosition());
                }


                // The first child of the TabLayout is the strip that holds one child per tab, in
                // tab order. The selected tab is styled bold and black with its indicator shown,
                // and the rest are styled gray.
                LinearLayout parentLayout = (LinearLayout) mTabLayout.getChildAt(0);
                for (int i = 0; i < parentLayout.getChildCount(); i++) {
                    View child = parentLayout.getChildAt(i);
                    if (child == null) {
                        return;
                    }
                    TextView tvText = child.findViewById(R.id.tv_card_list_will_do);
                    View viewIndicator = child.findViewById(R.id.tab_item_indicator);

                    if (i == tab.getPosition()) {  // 选中状态
                        selectedItem(child);
                        // Each selection refreshes the chosen fragment, including selections made
                        // in code by initApproveListener and selectedOne.
                        refreshData(i);
                    } else {
                        tvText.setTextColor(getResources().getColor(R.color.light_gray_1));
                        viewIndicator.setVisibility(View.INVISIBLE);
                        tvText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); // 取消加粗
                    }
                }
            }

            @Override
            @SuppressLint("ResourceAsColor")
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // 默认第二个
        mTabLayout.getTabAt(1).select();

        // The delayed call then settles the starting tab from the counts, which may move the
        // selection away from tab 1.
        AppUtils2.postDelayed(this::selectedOne, 2);
    }

    private void selectedOne() {
        // Example: with 0 to confirm, 0 to collect and 5 collected, tab 2 is chosen. With 2 to
        // confirm, tab 1 is chosen whatever the other counts are.
        if (mWillEnsureNum > 0) {  // 如果有可确认卡，自动选中待确认
            mTabLayout.getTabAt(1).select();
        } else if (mWillRevCardNum <= 0 && mReceivedCardNum > 0) {  // 没有代签收，有已签收选中已回收
            mTabLayout.getTabAt(2).select();
        } else { // 默认选中待签收
            mTabLayout.getTabAt(0).select();
        }
    }

    private void refreshData(final int selectedPos) {
        try {
            // 刷新列表
            BaseCardRevFragment baseCardApplyFragment = mFragmentList.get(selectedPos);
            if (baseCardApplyFragment != null) {
                baseCardApplyFragment.refresh();
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    // 选中效果
    private void selectedItem(final View child) {
        TextView tvText = child.findViewById(R.id.tv_card_list_will_do);
        View viewIndicator = child.findViewById(R.id.tab_item_indicator);
        tvText.setTextColor(getResources().getColor(R.color.font_black));
        viewIndicator.setVisibility(View.VISIBLE);
        tvText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 加粗


    }

    /**
     * Content and place come from the fields that onModifyRevCardDetailEvent updates, so the
     * detail screen gets the latest values.
     */
    private void jumpDetail() {
        Intent intent = new Intent(this, CardRevDetailActivity.class);
        intent.putExtra("shootSheetId", mShootSheetId);
        intent.putExtra("shootDate", mShootDate);
        intent.putExtra("shootContent", mShootContent);
        intent.putExtra("receiveCardPlace", mReceiveCardPlace);
        intent.putExtra("willRevCardNum", mWillRevCardNum);
        intent.putExtra("receivedCardNum", mReceivedCardNum);
        intent.putExtra("originalShootDate", mOriginalShootDate);
        jumpToActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each fragment's onDestroy is called directly, and then the list is set to null, so
        // nothing may use mFragmentList after this point.
        mDoneFragement.onDestroy();
        mWilFragement.onDestroy();
        mWillEnsureFragement.onDestroy();

        mFragmentList.clear();
        mFragmentList = null;

        EventBus.getDefault().unregister(this);
    }

    /**
     * 收卡单详情修改后更新内容和地点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyRevCardDetailEvent(ContentPlaceHolder holder) {
        // Events whose data is null or empty are ignored, and the previous content and place are
        // kept.
        if (holder == null || CommonUtils.isNullOrEmpty(holder.data)) {
            return;
        }

        mShootContent = holder.getContent();
        mReceiveCardPlace = holder.getPlace();
    }

    /**
     * 刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRevCardDetailListEvent(ProjectKeyHolder holder) {
        if (holder == null || CommonUtils.isNullOrEmpty(holder.data)) {
            return;
        }

        // All three lists reload with refresh set to true, not only the visible one, so every tab
        // reflects the change.
        reLoadData();
    }

    private void reLoadData() {
        mWilFragement.loadData(true);
        mWillEnsureFragement.loadData(true);
        mDoneFragement.loadData(true);
    }

    /**
     * 更新待签收数量
     */
    public void updateWillDoNum(final int willDoNum) {
        // Stores the count and redraws every tab label, so the label shows the new number right
        // away.
        this.mWillRevCardNum = willDoNum;

        updateNumDispaly();
    }

    /**
     * 更新待确认数量
     */
    public void updateWillEnsureNum(final int willEnsureNum) {
        this.mWillEnsureNum = willEnsureNum;

        updateNumDispaly();
    }

    /**
     * 更新已回收数量
     */
    public void updateRevedNum(final int revedNum) {
        this.mReceivedCardNum = revedNum;

        updateNumDispaly();
    }

    //更新tab显示数量
    private void updateNumDispaly() {
        // Each tab's custom view is redrawn from the current counts. A tab without a custom view
        // is passed to displayView as null and skipped there.
        if (mTabLayout != null) {
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                displayView(mTabLayout.getTabAt(i).getCustomView(), i);
            }
        }
    }
}
