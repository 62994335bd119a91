/*
 * Tab fragment that shows one to-do list page per profession group in a view pager, with a
 * line-and-title tab strip above it. initData fills the shared fragments and titles lists from the
 * presenter, builds the pager adapter on them, then builds the indicator, whose count and titles
 * read the same lists, and finally loads the logo. A JsonEvent on the main thread repeats the
 * pager and indicator build, so both adapters always see the lists just refilled. The pager must
 * be built before the indicator, because the indicator is bound to it.
 */
package com.velreren.todo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velreren.todo.list.TodoListFragment;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseFragment;
import com.velreren.youxi.common.base.BaseMainFragment;
import com.velreren.youxi.common.event.JsonEvent;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/todo/List")
public class TodoFragment extends BaseMainFragment<ITodoView, TodoPresenter> {

    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;

    @BindView(R.id.view_pager_todo_list)
    CustomViewPager mViewPager;

    @BindView(R.id.tb_dit_todo)
    CommonTitleBar mTb;
    @BindView(R.id.iv_project_icon)
    @Nullable
    CircleImageView ivProjectIcon;

    List<BaseFragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * 职业分组
     */
    private List<ProfessionGroupDTO> professionGroups = new ArrayList<>();

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initView(View view) {
        // The icon field is optional in the layout, so the view handed to the base class may be
        // null.
        bindLogo(ivProjectIcon);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_todos;
    }

    @Override
    public void initData() {
        super.initData();   // registers the tab's event handlers, as the base tab does
        // This fills fragments and titles, which the indicator built next reads for its count and
        // labels.
        setupViewPager();
        setupMagicIndicator();
        loadProjectLogo();
    }

    @Override
    public void reloadData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after the base teardown and drops this fragment's references to its page fragments
        // and their titles.
        titles.clear();
        fragments.clear();
    }

    /**
     * Runs on the main thread because setupViewPager touches views. Any non-null JsonEvent
     * rebuilds the pager and its tabs from the current profession groups.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotProfessionsEvent(JsonEvent jsonEvent) {
        // A null event is ignored and leaves the current pages in place.
        if (jsonEvent != null) {
            setupViewPager();
            setupMagicIndicator();
        }
    }

    private void setupViewPager() {
        // The presenter's list always starts with its "全部" group, so it is never empty and at
        // least one page is built.
        professionGroups = mPresenter.loadProfessionGroups();
        titles.clear();
        fragments.clear();
        int n = professionGroups.size();
        for (int i = 0; i < n; i++) {
            ProfessionGroupDTO group = professionGroups.get(i);
            // Null groups add neither a page nor a title, which keeps fragments and titles the
            // same length.
            if (group != null) {
                TodoListFragment fragment = new TodoListFragment();
                // Each page gets its group's id as its department id.
                fragment.setDepartmentId(group.getId());
                titles.add(group.getName());
                fragments.add(fragment);
            }
        }

        // Pages are held by this fragment's child manager, under ids of their own, so a rebuilt
        // pager adds the pages just built instead of reattaching the ones its positions held before.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public long getItemId(int i) {
                // The id is taken from the page's fragment instance rather than its position, so
                // after a rebuild the new instances have their own ids.
                return fragments.get(i).hashCode();
            }

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public CharSequence getPageTitle(int i) {
                // Titles here come from professionGroups by position, and a null group gives an
                // empty title.
                ProfessionGroupDTO group = professionGroups.get(i);
                if (group == null) {
                    return "";
                }
                return group.getName();
            }
        });
    }

    private void setupMagicIndicator() {
        // A new navigator and adapter are made on each call, reading fragments and titles as they
        // are at that moment.
        net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator commonNavigator =
                new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(getContext());
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Uses the same list as the pager adapter, so the tab count matches the page
                // count.
                return fragments.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator =
                        new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                // The underline starts its move with acceleration and ends it with a 1.6 factor
                // deceleration, sits at zero vertical offset and is 4 high in one fixed color.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setYOffset(0);
                indicator.setLineHeight(4);
                indicator.setColors(Color.parseColor("#00CED5"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView titleView =
                        new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                // titles is index-aligned with fragments, so tab i labels page i.
                titleView.setText(titles.get(i));
                titleView.setNormalColor(Color.parseColor("#9DA7BF"));
                titleView.setSelectedColor(Color.parseColor("#1A1C1F"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // i is captured as final, so each tab switches the pager to its own
                        // position.
                        mViewPager.setCurrentItem(i);
                    }
                });
                return titleView;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and page-selection callbacks to the indicator, so the
        // highlighted tab follows swipes as well as clicks.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected TodoPresenter createPresenter() {
        // The host activity is cast to BaseActivity, so attaching this fragment to any other
        // activity type throws ClassCastException.
        return new TodoPresenter((BaseActivity) getActivity());
    }

    @Override
    protected void bindLogo(CircleImageView logoView) {
        // Stores the view in the base class's logo field; it is null when the layout has no
        // iv_project_icon.
        mLogoView = logoView;
    }

    @Override
    public void refreshUI() {
        // A UI refresh reloads only the logo; the pages and tabs are rebuilt only from initData or
        // a JsonEvent.
        loadProjectLogo();
    }
}
