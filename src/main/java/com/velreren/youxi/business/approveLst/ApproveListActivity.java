/*
 * Activity reached by the route "/app/Approve/list". It shows one ApproveFragment in a view pager
 * under a title bar. initData builds the pager, and initListener wires the title bar through
 * TitleBarUtils.
 */
package com.velreren.youxi.business.approveLst;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velreren.youxi.R;
import com.velreren.youxi.business.msgList.MsgListPresenter;
import com.velreren.youxi.business.msgList.ui.IMsgListView;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.ui.adapter.DynamicFragmentPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/Approve/list")
public class ApproveListActivity extends BaseActivity<IMsgListView, MsgListPresenter> implements IMsgListView {

    @BindView(R.id.tb_approve_list) CommonTitleBar mTb;
    @BindView(R.id.vp_approve_list) CustomViewPager mVpContent;

    /**
     * Sized for the single ApproveFragment page that initData adds.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>(1);
    DynamicFragmentPagerAdapter mCommonPageAdapter;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_approve_list;
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Keeps one page on each side of the current one; with only one page, this has no visible
        // effect.
        mVpContent.setOffscreenPageLimit(1);
        mFragmentList.add(new ApproveFragment());
        mCommonPageAdapter = new DynamicFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mVpContent.setAdapter(mCommonPageAdapter);
        // Shows the only page, with false so no scroll animation plays.
        mVpContent.setCurrentItem(0, false);
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected MsgListPresenter createPresenter() {
        return new MsgListPresenter(this);
    }
}
