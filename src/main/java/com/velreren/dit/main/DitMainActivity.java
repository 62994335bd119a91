/*
 * Hosts the main screen as a view pager with a bottom bar of tabs: a card fragment, a memory
 * fragment and, when the debug flag is off, a to-do list fragment fetched by ARouter route.
 * Tapping a bar item pages to a fixed index without animation and recolours the bar, first
 * resetting all three items and then highlighting one. EventBus subscriptions refresh the card
 * fragment when the project is modified or switched. A push code event reloads the card fragment's
 * data and may open the card apply list when the push names the current project and the job check
 * passes. The layout and presenter are supplied to the base class through provideContentViewId and
 * createPresenter.
 */
package com.velreren.dit.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.iqiyi.base.AppConstants;
import com.velreren.dit.R;
import com.velreren.dit.card.apply.CardApplyListActivity;
import com.velreren.dit.main.dit.DitFragment;
import com.velreren.dit.main.memory.MemoryFragment;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.base.BaseMainActivity;
import com.velreren.youxi.common.base.BaseMainFragment;
import com.velreren.youxi.common.business.push.bean.PushApplyCardBean;
import com.velreren.youxi.common.ui.adapter.DynamicFragmentPagerAdapter;
import com.velreren.youxi.common.event.CodeEvent;
import com.velreren.youxi.common.event.MessageEvent;
import com.velreren.youxi.common.event.UrlEvent;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PageViewPingBack(rpage = "dit_main")
@StayingTimePingBack(rpage = "dit_main")
@Route(path = "/dit/main")
public class DitMainActivity extends BaseMainActivity<IDitMainView, DitMainPresenter> implements IDitMainView {

    private final String TAG = DitMainActivity.class.getSimpleName();

    @BindView(R.id.rl_home_dit_dit)
    RelativeLayout mRlDit;
    @BindView(R.id.iv_home_dit)
    ImageView mIvDit;
    @BindView(R.id.tv_home_dit)
    TextView mTvDit;

    @BindView(R.id.rl_home_memory)
    RelativeLayout mRlMemory;
    @BindView(R.id.iv_home_memory)
    ImageView mIvMemory;
    @BindView(R.id.tv_home_memory)
    TextView mTvMemory;

    @BindView(R.id.rl_home_todo)
    RelativeLayout mRlTodo;
    @BindView(R.id.iv_home_todo)
    ImageView mIvTodo;
    @BindView(R.id.tv_home_todo)
    TextView mTvTodo;

    @BindView(R.id.vpContent)
    CustomViewPager mVpContent;
    /**
     * Pages in tab order: index 0 card, 1 memory, 2 to-do, which are the indices the jumpTo
     * methods use.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>(3);

    /**
     * Kept as fields so the event handlers can call refreshProjectInfo and loadProjectData on them
     * directly.
     */
    private DitFragment mDitFragment;
    private MemoryFragment mMemoryFragment;

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Each displaySelected method calls resetUI first, so only one tab stays highlighted.
     */
    private void displaySelectedDit() {
        resetUI();

        mIvDit.setImageResource(R.drawable.home_dit_dit_selected);
        mTvDit.setTextColor(getResources().getColor(R.color.light_green));
    }

    private void displaySelectedMemory() {
        resetUI();

        mIvMemory.setImageResource(R.drawable.home_dit_memory_selected);
        mTvMemory.setTextColor(getResources().getColor(R.color.light_green));
    }

    private void displaySelectedTodo() {
        resetUI();

        mIvTodo.setImageResource(R.drawable.home_dit_todo_selected);
        mTvTodo.setTextColor(getResources().getColor(R.color.light_green));
    }

    @Override
    public void initFragment() {
        // A limit of 3 keeps every page of this pager alive, so switching tabs does not recreate
        // fragments.
        mVpContent.setOffscreenPageLimit(3);

        mDitFragment = new DitFragment();
        mFragmentList.add(mDitFragment);

        mMemoryFragment = new MemoryFragment();
        mFragmentList.add(mMemoryFragment);

        // The to-do page is added only when the debug flag is off. navigation() returns the object
        // registered at that route, cast to BaseFragment.
        if (!AppConstants.debugFlag) {
            BaseFragment todoFragment = (BaseFragment) ARouter.getInstance().build("/todo/List").navigation();
            mFragmentList.add(todoFragment);
        }

        // The adapter goes into the inherited mCommonPageAdapter field, which reloadDataFromServer
        // reads.
        mCommonPageAdapter = new DynamicFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mVpContent.setAdapter(mCommonPageAdapter);
    }

    @Override
    public void initListener() {
        // All three bar items share one handler, which dispatches on the view id.
        mRlDit.setOnClickListener(this::bottomBtnClick);
        mRlMemory.setOnClickListener(this::bottomBtnClick);
        mRlTodo.setOnClickListener(this::bottomBtnClick);
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Lets the base class handle the modification first, then refreshes the card fragment's
     * project info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyProjectEvent(MessageEvent messageEvent) {
        super.doModifyProjectEvent(messageEvent);
        mDitFragment.refreshProjectInfo();
    }

    /**
     * Sticky, so an event posted before this activity registered is still delivered. When
     * isFastDoubleClick reports true, the method returns early and skips both the base handling
     * and the refresh.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSwitchCurrentProjectEvent(UrlEvent urlEvent) {
        LogUtils2.log("switchProject", "DitMainActivity SwitchCurrentProjectEvent");
        if (isFastDoubleClick()) {
            return;
        }

        super.onSwitchCurrentProjectEvent(urlEvent);
        if (mDitFragment != null) {
            mDitFragment.refreshProjectInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArrivedPushApplyCardEvent(CodeEvent codeEvent) {
        // Ignores events without a payload; the payload is the JSON text passed on to
        // doPushApplyCard.
        if (codeEvent == null || CommonUtils.isNullOrEmpty(codeEvent.data)) {
            return;
        }

        if (mDitFragment != null) {
            // The reload runs before the project checks in doPushApplyCard, so it happens even
            // when the push belongs to another project.
            mDitFragment.loadProjectData(true);
        }
        doPushApplyCard(codeEvent.data);
    }

    /**
     * Parses the push JSON with fastjson and opens CardApplyListActivity only when the project id
     * is positive, matches the current project id ignoring case, and the current project job check
     * passes. Every other case returns silently.
     */
    public void doPushApplyCard(String content) {
        if (CommonUtils.isNullOrEmpty(content)) {
            return;
        }

        PushApplyCardBean pushApplyCardBean = JSON.parseObject(content, PushApplyCardBean.class);
        // A missing bean or a project id of 0 or below stops here.
        if (pushApplyCardBean == null || pushApplyCardBean.getProjectId() <= 0L) {
            return;
        }

        // The ids are compared as text, so for example 1024 must appear as "1024" in the current
        // project id.
        String projectId = CommonUtils.positiveLongToString(pushApplyCardBean.getProjectId());
        if (projectId == null || !projectId.equalsIgnoreCase(ProjectServiceImpl.getInstance().getCurrentProjectId())
                || !ProfessionManager.getInstance().isCurrentProjectJob48(this)) {
            return;
        }

        // The extras give the list the shoot date and sheet id from the push, and fromPush marks
        // where the launch came from.
        Intent intent = new Intent(this, CardApplyListActivity.class);
        intent.putExtra("shootDate", pushApplyCardBean.getShootDate());
        intent.putExtra("shootSheetId", pushApplyCardBean.getId());
        intent.putExtra("fromPush", true);
        jumpToActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragmentList.clear();
        mFragmentList = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_main_dit;
    }

    @Override
    protected DitMainPresenter createPresenter() {
        return new DitMainPresenter(this);
    }

    /**
     * Maps the tapped bar item's id to its page; an id that matches none of the three is ignored.
     */
    public void bottomBtnClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_home_dit_dit) {
            jumpToSceneDit();
        } else if (id == R.id.rl_home_memory) {
            jumpToMemory();
        } else if (id == R.id.rl_home_todo) {
            jumpToTodo();
        }
    }

    /**
     * Calls initViews on each BaseMainFragment in the adapter and skips other fragment types.
     * Returns early when the adapter or its fragment list is absent.
     */
    private void reloadDataFromServer() {

        if (mCommonPageAdapter == null || mCommonPageAdapter.getFragments() == null) {
            return;
        }

        for (BaseFragment f : mCommonPageAdapter.getFragments()) {
            if (f instanceof BaseMainFragment) {
                ((BaseMainFragment) f).initViews();
            }
        }
    }

    /**
     * Restores the unselected icon and the gray text on all three tabs.
     */
    private void resetUI() {
        mIvDit.setImageResource(R.drawable.home_dit_dit);
        mIvMemory.setImageResource(R.drawable.home_dit_memory);
        mIvTodo.setImageResource(R.drawable.home_dit_todo);

        mTvDit.setTextColor(getResources().getColor(R.color.light_gray_1));
        mTvMemory.setTextColor(getResources().getColor(R.color.light_gray_1));
        mTvTodo.setTextColor(getResources().getColor(R.color.light_gray_1));
    }

    /**
     * Each jump passes smoothScroll false, so the page changes immediately and then the bar is
     * recoloured.
     */
    public void jumpToSceneDit() {
        mVpContent.setCurrentItem(0, false);
        displaySelectedDit();
    }

    public void jumpToMemory() {
        mVpContent.setCurrentItem(1, false);
        displaySelectedMemory();

    }

    /**
     * Index 2 is the to-do page, which exists only when initFragment added it.
     */
    public void jumpToTodo() {
        mVpContent.setCurrentItem(2, false);
        displaySelectedTodo();
    }

    /**
     * Asks the card fragment for its data. Any exception it throws is passed to
     * UiUtils.handleException instead of propagating.
     */
    @Override
    public void showFullScreenGuide() {
        if (mDitFragment != null) {
            try {
                mDitFragment.requestData();
            } catch (Exception e) {
                UiUtils.handleException(e);
            }
        }
    }
}
