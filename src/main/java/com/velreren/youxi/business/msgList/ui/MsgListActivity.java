/*
 * Hosts the message screen reached through the route path on the class, showing a single
 * NewMsgFragment inside a CustomViewPager. initData builds the fragment list, wraps it in
 * DynamicFragmentPagerAdapter and selects the first page. initListener sets up the title bar.
 */
package com.velreren.youxi.business.msgList.ui;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velreren.youxi.R;
import com.velreren.youxi.business.msgList.MsgListPresenter;
import com.velreren.youxi.business.msgList.NewMsgFragment;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.ui.adapter.DynamicFragmentPagerAdapter;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *
 *  消息
 *
 * </pre>
 */
@Route(path = "/app/Msg/list")
public class MsgListActivity  extends BaseActivity<IMsgListView,MsgListPresenter> implements IMsgListView{

    @BindView(R.id.tb_msg_list)
    CommonTitleBar mTb;//标题栏
    @BindView(R.id.vp_msg_list)
    CustomViewPager mVpContent;//内容
    DynamicFragmentPagerAdapter mCommonPageAdapter;

    /**
     * Sized for the single fragment added in initData and handed to the pager adapter as its page
     * list.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>(1);



    @Override
    public void init() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

        // Keeps one off-screen page on each side of the visible one.
        mVpContent.setOffscreenPageLimit(1);

        mFragmentList.add(new NewMsgFragment());

        mCommonPageAdapter = new DynamicFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mVpContent.setAdapter(mCommonPageAdapter);
        // Selects page 0, the only page, without a scroll animation.
        mVpContent.setCurrentItem(0, false);
    }

    @Override
    public void initListener() {

        // The title bar is set up with this activity as its host.
        TitleBarUtils.initTitleBar(mTb, this);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_msg_list;
    }

    @Override
    protected MsgListPresenter createPresenter() {
        // The presenter receives this activity as its IMsgListView.
        return new MsgListPresenter(this);
    }
}
