/*
 * Screen listing card applications for one shoot sheet in two tabs, pending and handled, each
 * backed by its own fragment in a view pager. init reads the intent extras: sheet id, date, the
 * two counts and the push flag. initView then builds the fragments, the custom tab views and the
 * title. initData installs the tab listener and picks the starting tab, which needs both the tabs
 * and the counts to exist already. The pending count in mWillDoNum is shown as a badge on tab 0,
 * and updateNum replaces it. An EventBus event with a non-empty data field reloads both fragments
 * after a delay.
 */
package com.velreren.dit.card.apply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.velreren.dit.R;
import com.velreren.dit.R2;
import com.velreren.dit.card.apply.done.CardApplyDoneFragment;
import com.velreren.dit.card.apply.will.CardApplyWillDoFragment;
import com.velreren.dit.event.ProjectIdHolder;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.calendar.util.CalendarDateUtils;
import com.velreren.youxi.common.date.bean.DateBean;
import com.velreren.youxi.common.ui.adapter.FragmentListPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardApplyListActivity extends BaseActivity<ICardApplyListView, CardApplyListPresenter> implements ICardApplyListView {

    @BindView(R2.id.tb_card_apply_list)
    CommonTitleBar mTb;
    /**
     * tab
     */
    @BindView(R2.id.tl_handle_state)
    TabLayout mTabLayout;
    /**
     * viewpager
     */
    @BindView(R2.id.vp_card_apply)
    CustomViewPager mViewPager;

    private FragmentManager mFragmentManager;
    private FragmentListPagerAdapter mAdapter;
    /**
     * List index equals tab position: 0 is pending and 1 is handled. onDestroy clears the list and
     * sets it to null.
     */
    public List<BaseFragment> mFragmentList = new ArrayList<>(2);
    /**
     * 已处理fragment
     */
    private CardApplyDoneFragment mCardApplyDoneFragment;
    /**
     * 待处理fragment
     */
    private CardApplyWillDoFragment mCardApplyWillDoFragment;
    /**
     * Titles are indexed by tab position, so initFragment's get(i) needs one title per adapter
     * page; Arrays.asList gives a fixed-size list of two.
     */
    List<String> mTabTitles = Arrays.asList("待处理", "已处理");
    /**
     * 待处理数量
     */
    private int mWillDoNum;
    /**
     * 已处理数量
     */
    private int mDoneNum;
    /**
     * Read from the intent and used only to build the title in initView.
     */
    private String mShootDate;
    /**
     * Defaults to 0 when the intent has no "shootSheetId"; both fragments receive it.
     */
    private long mShootSheetId;
    /**
     * 是否是跳转推送过来的
     */
    private boolean mFromPush = false;


    /**
     * Inflates a custom tab view with no parent, then sets its badge through displayView and its
     * title text. The ids used here and in displayView must exist in that layout.
     */
    private View createTabView(String tabName, int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_card_list_handle_state_layout, null);
        TextView tabTv = view.findViewById(R.id.tv_card_list_will_do);
        displayView(view, position);
        tabTv.setText(tabName);
        return view;
    }

    /**
     * 控制待处理的显示
     */
    private void displayView(View view, int position) {
        // A tab without a custom view gives null from getCustomView, so updateNum can pass null
        // here.
        if (view == null) {
            return;
        }
        TextView num = view.findViewById(R.id.tv_card_list_will_do_num);
        // The badge is hidden first, so the handled tab (position 1) never shows one. At position
        // 0 a count of 3 shows "3", while 0 or a negative count stays hidden.
        num.setVisibility(View.GONE);
        if (position == 0) {
            //待处理
            if (mWillDoNum > 0) {
                num.setText(mWillDoNum + "");
                num.setVisibility(View.VISIBLE);
            } else {
                num.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Installs the selection listener, selects tab 1, then queues selectedOne to choose the real
     * starting tab.
     */
    private void initApproveListener() {
        // Restyles every tab view: the one matching tab.getPosition() bold black with indicator, all others
        // normal light gray with the indicator hidden.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    // Keeps the pager page in step with the chosen tab.
                    mViewPager.setCurrentItem(tab.getPosition());
                }
                // Child 0 of a TabLayout is its strip of tab views in tab order, so the loop index
                // i matches the tab position.
                LinearLayout tabStrip = (LinearLayout) mTabLayout.getChildAt(0);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View view = tabStrip.getChildAt(i);
                    if (view == null) {
                        // A missing child stops the restyling of every remaining tab, not just
                        // this one.
                        return;
                    }
                    TextView tabTitle = view.findViewById(R.id.tv_card_list_will_do);
                    View indicator = view.findViewById(R.id.tab_item_indicator);
                    if (i == tab.getPosition()) {
                        selectedItem(view);
                    } else {
                        tabTitle.setTextColor(getResources().getColor(R.color.light_gray_1));
                        indicator.setVisibility(View.INVISIBLE);
                        tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }

            // Unselect and reselect do nothing, so a tab is only restyled when a different tab
            // becomes selected.
            @Override
            @SuppressLint("ResourceAsColor")
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // This needs the tabs created in initView. setupWithViewPager leaves tab 0 current, and
        // selecting it again would only reach the empty onTabReselected. Picking tab 1 first makes
        // a later choice of tab 0 a real change, so onTabSelected styles the strip.
        mTabLayout.getTabAt(1).select();
        // selectedOne is handed to AppUtils2.postDelayed with argument 2 instead of being called
        // inline, after the call on tab 1 above.
        AppUtils2.postDelayed(() -> {
            selectedOne();
        }, 2);
    }

    private void initFragment() {
        mFragmentList.clear();
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild a fragment.
        mViewPager.setOffscreenPageLimit(2);
        //mTabLayout滑动模式
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The order of adding fixes the tab order: pending at index 0 and handled at 1. This
        // matches mTabTitles and the position checks in displayView and selectedOne.
        mCardApplyWillDoFragment = new CardApplyWillDoFragment();
        mCardApplyWillDoFragment.setShootSheetId(mShootSheetId);
        mFragmentList.add(mCardApplyWillDoFragment);
        mCardApplyDoneFragment = new CardApplyDoneFragment();
        mCardApplyDoneFragment.setShootSheetId(mShootSheetId);
        mFragmentList.add(mCardApplyDoneFragment);

        mFragmentManager = getSupportFragmentManager();
        mAdapter = new FragmentListPagerAdapter(mFragmentManager, mFragmentList);
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views are set only
        // after this call.
        mTabLayout.setupWithViewPager(mViewPager);
        if (mTabLayout != null) {
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                View view = createTabView(mTabTitles.get(i), i);
                if (mTabLayout.getTabAt(i) != null) {
                    mTabLayout.getTabAt(i).setCustomView(view);
                }
            }
        }
    }

    /**
     * Applies the selected style: black bold title with the indicator shown. The listener's else
     * branch applies the opposite.
     */
    private void selectedItem(View view) {
        TextView tabTitle = view.findViewById(R.id.tv_card_list_will_do);
        View indicator = view.findViewById(R.id.tab_item_indicator);
        tabTitle.setTextColor(getResources().getColor(R.color.font_black));
        indicator.setVisibility(View.VISIBLE);
        tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * 待处理有数据则默认选择待处理，否则选择已处理
     */
    private void selectedOne() {
        // A push launch opens pending. Otherwise counts of 0 pending and 5 handled open handled,
        // while 0 and 0 or 2 and 5 open pending.
        if (mFromPush) {
            mTabLayout.getTabAt(0).select();
        }else {
            if (mWillDoNum<=0&&mDoneNum>0){
                //待处理没数据且已处理有数据，则默认选择已处理
                mTabLayout.getTabAt(1).select();
            }else {
                //默认选择待处理
                mTabLayout.getTabAt(0).select();
            }
        }
    }

    @Override
    public void init() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Missing extras default to 0, null and false. A null date leaves the title bar text
        // unchanged in initView.
        mShootSheetId = intent.getLongExtra("shootSheetId", 0);
        mShootDate = intent.getStringExtra("shootDate");
        mWillDoNum = intent.getIntExtra("willDoNum", 0);
        mDoneNum = intent.getIntExtra("doneNum", 0);
        mFromPush = intent.getBooleanExtra("fromPush",false);
    }

    @Override
    public void initData() {
        // Needs the tabs from initView, because initApproveListener calls getTabAt(1) and
        // selectedOne calls getTabAt(0).
        initApproveListener();
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
    }

    @Override
    public void initView() {
        initFragment();
        // If getMonth gives 3 and getDay gives 8, the title becomes "3月8日领卡申请". A null or empty
        // date skips the title entirely.
        String title = "%s领卡申请";
        if (!CommonUtils.isNullOrEmpty(mShootDate)) {
            DateBean dateBean = CalendarDateUtils.parseDate(mShootDate);
            if (dateBean != null) {
                String shootDate = String.format("%s月%s日", dateBean.getMonth(), dateBean.getDay());
                title = String.format(title, shootDate);
            }
            mTb.setCenterText(title);
        }
    }

    @Override
    protected CardApplyListPresenter createPresenter() {
        return new CardApplyListPresenter(this);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_card_apply_list;
    }


    /**
     * Forces both lists to reload; the null checks let this run even when initFragment has not
     * created the fragments.
     */
    public void reloadData() {
        if (mCardApplyWillDoFragment != null) {
            mCardApplyWillDoFragment.loadData(true);
        }
        if (mCardApplyDoneFragment != null) {
            mCardApplyDoneFragment.loadData(true);
        }
    }


    /**
     * Runs on the main thread. Events that are null or have a null or empty data field are
     * ignored, and the others reload both lists after the same AppUtils2 delay used for the tab
     * choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCardApplyEvent(ProjectIdHolder event) {
        if (event == null || CommonUtils.isNullOrEmpty(event.data)) {
            return;
        }
        //延迟刷新
        AppUtils2.postDelayed(() -> {
            reloadData();
        }, 2);
    }

    @Override
    protected void onDestroy() {
        // Calls each fragment's onDestroy directly, then drops the list and leaves EventBus.
        super.onDestroy();
        if (mCardApplyDoneFragment != null) {
            mCardApplyDoneFragment.onDestroy();
        }
        if (mCardApplyWillDoFragment != null) {
            mCardApplyWillDoFragment.onDestroy();
        }
        mFragmentList.clear();
        mFragmentList = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces the pending count and redraws every tab's badge, though only tab 0 can show one.
     * mDoneNum keeps its intent value.
     */
    public void updateNum(final int willDoNum) {
        mWillDoNum = willDoNum;
        if (mTabLayout != null) {
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                View view = mTabLayout.getTabAt(i).getCustomView();
                displayView(view, i);
            }
        }
    }
}
