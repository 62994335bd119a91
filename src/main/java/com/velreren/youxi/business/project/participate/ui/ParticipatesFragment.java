/*
 * Shows a project's participants as swipeable tabs, with one list page per profession group plus
 * the extra first group the presenter adds. The title bar opens a management menu for the project
 * creator or a manager. initData builds the pages from the presenter's groups and then wires the
 * tab indicator to the same fragment and title lists, so those lists must stay index-aligned. The
 * project comes from setProject or, failing that, from the current project when the view is
 * created; the creator check and the menu both read it. Menu entries hand off to the hosting
 * ParticipateActivity to switch into admin or removal mode.
 */
package com.velreren.youxi.business.project.participate.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.project.participate.ParticipateActivity;
import com.velreren.youxi.business.project.participate.ui.list.ParticipateListFragment;
import com.velreren.youxi.business.projectuser.service.ProjectRoleServiceImpl;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.business.user.AppUser;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.ui.customui.BottomPopWindow;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

@PageViewPingBack(rpage = "pc")
@StayingTimePingBack(rpage = "pc")
public class ParticipatesFragment extends BaseFragment<IParticipatesView, ParticipatesPresenter> implements IParticipatesView {

    @BindView(R.id.tb_project_participate)
    CommonTitleBar mTb;
    @BindView(R.id.mi_project_participate)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.vp_fragment_participates)
    CustomViewPager mViewPager;

    /**
     * Pages and tab titles are parallel lists: entry i of each belongs to the same group, and both
     * the pager adapter and the indicator adapter index into them by position.
     */
    List<BaseFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Group list from the presenter; index 0 is the group it prepends, so this can hold more
     * entries than fragments when some entries are null.
     */
    private List<ProfessionGroupDTO> groups = new ArrayList<>();

    /**
     * Set through setProject, or filled from ProjectServiceImpl's current project in onViewCreated
     * when still null; isCreator returns false while it is null.
     */
    private AppProject project;

    /**
     * Hosting activity, assigned in initData; both menu actions call into it, so they rely on
     * initData having run.
     */
    private ParticipateActivity activity;

    /**
     * Builds the bottom menu from the user's role: the creator gets the set-admin and
     * remove-member entries, a manager of this project gets only remove-member, and anyone else
     * gets a menu with no entries. Titles and actions are index-aligned, so entry i runs action i.
     */
    private void showManageMenu() {
        if(project == null) {
            return;
        }
        List<String> titleNames = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        // Arrays.asList returns fixed-size lists, which works here because this branch adds
        // nothing afterwards; the manager branch appends to the ArrayLists instead.
        if(isCreator()) {
            titleNames = Arrays.asList("设置管理员", "移除成员");
            actions = Arrays.asList(() -> switchToManager(), () -> switchToRemove());
        } else if(ProjectRoleServiceImpl.getInstance().isManager(String.valueOf(project.getId()))) {
            titleNames.add("移除成员");
            actions.add(() ->  switchToRemove());
        }
        BottomPopWindow popWindow = new BottomPopWindow(titleNames, actions);
        popWindow.show(() -> {
        });
    }

    /**
     * Creates one ParticipateListFragment for each non-null group, passing the group id as its job
     * id along with the project, and records the group name as the tab title at the same index.
     * Example: three non-null professions plus the prepended group give four pages.
     */
    private void initViewPager() {
        groups = mPresenter.getGroupsWithAll();
        int count = groups.size();
        for (int i = 0; i < count; i++) {
            ProfessionGroupDTO dto = groups.get(i);
            if (dto == null) {
                continue;
            }
            ParticipateListFragment fragment = ParticipateListFragment.newInstance();
            fragment.setJobId(dto.getId());
            fragment.setProject(project);
            titles.add(dto.getName());
            fragments.add(fragment);
        }
        // The page count is the number of fragments built above, so null groups add no page.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
    }

    /**
     * Builds the tab strip over the same fragments and titles lists, so it must run after
     * initViewPager fills them; ViewPagerHelper.bind then keeps the indicator in step with the
     * pager's scrolling and selection.
     */
    private void initMagicIndicator() {
        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Underline indicator, 2 dp tall and raised 0.5 dp, that accelerates at its start
                // edge and decelerates at its end while sliding between tabs.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setYOffset(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 0.5));
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 2.0));

                indicator.setColors(Color.parseColor("#00CED5"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView pagerTitleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                pagerTitleView.setText(titles.get(index));
                pagerTitleView.setNormalColor(Color.parseColor("#9DA7BF"));
                pagerTitleView.setSelectedColor(Color.parseColor("#1A1C1F"));
                // Tapping a tab moves the pager to that tab's index; index is final, so each
                // listener keeps its own value.
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * Offers the edit action only to the creator or a manager; everyone else gets empty right text
     * and a non-clickable bar. It calls project.getId() directly, so the project must already be
     * set, as onViewCreated checks before calling it.
     */
    private void updateTitleBar() {
        if (isCreator() || ProjectRoleServiceImpl.getInstance().isManager(String.valueOf(project.getId()))) {
            mTb.setRightText(ResourceUtils.getStringValue(getContext(), R.string.edit));
            mTb.setClickable(true);
        } else {
            mTb.setRightText("");
            mTb.setClickable(false);
        }
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void removeUsers(List<AppUser> removedUsers) {

    }

    private void switchToRemove() {
        activity.switchRemove();
    }

    private void switchToManager() {
        activity.switchManager();
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // The right text or button opens the manage menu unless isFastClick reports a repeated
        // tap; the left text or button acts like the back key.
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                switch (action) {
                    case CommonTitleBar.ACTION_RIGHT_TEXT:
                    case CommonTitleBar.ACTION_RIGHT_BUTTON:
                        if (isFastClick()) {
                            return;
                        }
                        showManageMenu();
                        break;

                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                    case CommonTitleBar.ACTION_LEFT_TEXT:
                        getActivity().onBackPressed();
                        break;
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view) {
        // A project supplied through setProject takes precedence; otherwise the app's current
        // project is used.
        if (project == null) {
            project = ProjectServiceImpl.getInstance().getCurrentProject();
        }
        if (project != null) {
            // 更新标题栏
            updateTitleBar();
        }
    }

    @Override
    public void initData() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity; the
        // manage-menu actions depend on this field.
        activity = (ParticipateActivity) getActivity();
        // Pages must be built before the indicator, which reads their count and titles.
        initViewPager();
        initMagicIndicator();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_participates;
    }

    @Override
    protected ParticipatesPresenter createPresenter() {
        // The presenter receives the hosting activity cast to BaseActivity.
        return new ParticipatesPresenter((BaseActivity) getActivity());
    }

    @Override
    public void onDestroy() {
        // Drops the references to the child page fragments and their titles when the fragment is
        // destroyed.
        fragments.clear();
        titles.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public AppProject getProject() {
        return project;
    }

    /**
     * Compares the logged-in user id with the creator uid converted to a string: for example,
     * creator uid 42 matches user id "42". A null project yields false.
     */
    protected boolean isCreator() {
        if (project != null && LoginManager.getUserId().equals("" + project.getCreateUid())) {
            return true;
        }
        return false;
    }

    public void setProject(AppProject project) {
        this.project = project;
    }

}
