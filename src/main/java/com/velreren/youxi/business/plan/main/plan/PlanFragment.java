/*
 * Shows one project's plans as a vertical list, with a horizontal strip of months above it. Data
 * arrives through displayData, which stores monthDates, fills planList through planAdapter, and
 * rebuilds the month strip from the month count. Month taps and date-selection events ask the
 * presenter for a plan index and scroll the list there. Pull-to-refresh and main-thread event-bus
 * subscribers trigger fresh first-page requests. initView must build the adapters before any
 * callback that touches planAdapter or monthAdapter runs.
 */
package com.velreren.youxi.business.plan.main.plan;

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

import com.google.gson.Gson;
import com.velreren.youxi.R;
import com.velreren.youxi.business.main.log.OnRecyclerViewItemClickListener;
import com.velreren.youxi.business.main.log.ui.TypedMonthAdapter;
import com.velreren.youxi.business.plan.main.plan.adapter.PlanListAdapter;
import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.business.plan.main.plan.bean.PlanInfoDataBean;
import com.velreren.youxi.business.plan.main.plan.date.SelectPlanDayActivity;
import com.velreren.youxi.business.plan.main.plan.ui.PlanGuideMainPopUp;
import com.velreren.youxi.business.plan.task.create.CreateTaskActivity;
import com.velreren.youxi.business.plan.task.detail.ui.popup.PopupDimens;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BaseMainFragment;
import com.velreren.youxi.common.date.bean.MonthLogBean;
import com.velreren.youxi.common.date.bean.MonthsDataBean;
import com.velreren.youxi.common.event.ProfileListEvent;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.ui.custom.RefreshHeaderView;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ScreenUtils;
import com.velreren.youxi.holder.ColorHolder;
import com.velreren.youxi.holder.ContentPlaceHolder;
import com.velreren.youxi.holder.ProjectRefHolder;
import com.velreren.youxi.holder.StatusHolder;
import com.velreren.youxi.holder.TaskIdHolder;
import com.velreren.youxi.holder.TimestampHolder;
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

public class PlanFragment extends BaseMainFragment<IPlanFragmentView, PlanPresenter> implements IPlanFragmentView, PlanGuideMainPopUp.onPlanGuideMainClickListener {

@BindView(R.id.iv_project_icon) @Nullable CircleImageView       ivProjectIcon;
@BindView(R.id.iv_calendar)     ImageView                       mIvCalendar;
@BindView(R.id.tvProjectName)   TextView                        mTvProjectName;
@BindView(R.id.tvMyDepartment)  TextView                        mTvMyDepartment;
@BindView(R.id.rl_no_dit_tips)  RelativeLayout                  mRlEmptyTips;
@BindView(R.id.iv_dit_main_add_menu)
ImageView      mIvDitAdd;
@BindView(R.id.rl_dit_main_add) RelativeLayout                  mRlDitMainAdd;
@BindView(R.id.tb_plan_main)    CommonTitleBar                  mTb;
@BindView(R.id.rv_month_plan)   RecyclerView                    mRvMonth;
@BindView(R.id.rv_plan)         RecyclerView                    mRvPlan;
@BindView(R.id.rl_refresh_plan) protected SmartRefreshLayout    mRefreshLayout;

private final int              pageLimit    = 17;

/**
 * This is only the initial backing list handed to TypedMonthAdapter; later months reach the
 * adapter through setData, not through this list.
 */
private       List<MonthLogBean> monthList    = new ArrayList<>();
private       TypedMonthAdapter  monthAdapter;

private List<OnePlanInfo> planList = new ArrayList<>(); // 项目计划数据列表
private PlanListAdapter planAdapter; // 项目计划数据适配器
/**
 * Null until the first displayData; the calendar button serializes whatever is here at click time.
 */
private TreeMap<String,String[]> monthDates;

@Override protected int getLayoutId() {
    return R.layout.fragment_plan;
}


/**
 * 更新数据列表
 *
 * @param planInfoDataList 计划列表数据
 */
private void updateTaskList( List<OnePlanInfo> planInfoDataList , boolean isRefresh) {
    // A non-empty list replaces the adapter's plans on refresh and appends them otherwise. An
    // empty or null list clears the adapter, shows the empty tips and hides the calendar, whether
    // or not it is a refresh.
    if ( CollectionUtils.isCollectionNotEmpty(planInfoDataList)) {
        mRlEmptyTips.setVisibility(View.GONE);
        mIvCalendar.setVisibility(View.VISIBLE);

        if( isRefresh ) {
            planAdapter.setPlanList(planInfoDataList);
        }else {
            planAdapter.addPlans(planInfoDataList);
        }
    } else {
        planAdapter.clearData();
        mRlEmptyTips.setVisibility(View.VISIBLE);
        mIvCalendar.setVisibility(View.GONE);
    }
    // Runs in both branches, so a cleared list is redrawn as well as a replaced one.
    planAdapter.notifyDataSetChanged();
}

/**
 * 更新月份列表
 */
private void updateMonthList( List<MonthLogBean> monthInfoDataList, boolean isRefresh) {
    if (CollectionUtils.isCollectionNotEmpty(monthInfoDataList)) {
        monthAdapter.setData(monthInfoDataList);
        mRvMonth.setVisibility(View.VISIBLE);
        monthAdapter.notifyDataSetChanged();
    } else {
        // An empty month list only hides the strip; the adapter keeps its previous months.
        mRvMonth.setVisibility(View.GONE);
    }
}

/**
 * 初始化适配器
 */
private void initAdapters() {
    // On a month tap the presenter maps the tapped typeValue to a position in the current plan
    // list. scrollToIndex then drops any result outside the list, such as -1.
    monthAdapter = new TypedMonthAdapter(getActivity(), monthList, 1, new OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(int layoutPosition, String typeValue) {
            if (mPresenter == null) {
                return;
            }
            int index = mPresenter.indexOfMonth(typeValue,planAdapter.getPlanList());
            scrollToIndex(index);
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            // Returning true consumes long presses with no action.
            return true;
        }
    });


    mRvMonth.setAdapter(monthAdapter);

    // Reads mPresenter.mContext, so the presenter must exist before initView calls this.
    planAdapter = new PlanListAdapter(mPresenter.mContext,planList);
    mRvPlan.setAdapter(planAdapter);
}

/**
 * 初始化布局管理器
 */
private void initLayoutManagers() {
    // The month strip scrolls horizontally and the plan list vertically.
    LinearLayoutManager manager  = new LinearLayoutManager(getActivity());
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mRvMonth.setLayoutManager(manager);

    LinearLayoutManager managerVertical  = new LinearLayoutManager(getActivity());
    managerVertical.setOrientation(LinearLayoutManager.VERTICAL);
    mRvPlan.setLayoutManager(managerVertical);
}
private void initRecyclerViews() {
    // Layout managers are attached before the adapters are created and set.
    initLayoutManagers();

    initAdapters();

}

/**
 * 检查计划引导
 */
private void refreshPlanData() {
    // Only runs the guide check; it does not reload plans.
    checkPlanGuide();
}

/**
 * 刷新计划列表
 */
private void refreshByProjectId( final String projectId) {
    loadPlans(true);
}

/**
 * 请求项目计划
 *
 */
private void loadPlans( boolean isRefresh) {
    // With no stored project id there is nothing to request, so the call is dropped.
    if (mProjectIdStr == null) {
        return;
    }
    String projectId = mProjectIdStr;
    if (projectId.equalsIgnoreCase(projectId)) {
        mPresenter.requestProjectPlan(projectId,isRefresh);
    }
}

/**
 * 滚动到索引位置
 *
 * @param index 索引
 */
private void scrollToIndex( final int index) {
    if (null != mRvPlan && planAdapter!= null && planAdapter.getPlanList() != null ) {
        // With 4 plans, indexes 0 to 3 scroll; 4 or -1 are ignored.
        if( index > -1 && index < planAdapter.getPlanList().size() ) {
            mRvPlan.scrollToPosition(index);
        }
    }
}


@Override protected PlanPresenter createPresenter() {
    // The host activity must be a BaseActivity, or this cast throws ClassCastException.
    return new PlanPresenter((BaseActivity)getActivity());
}

public void refreshCurrentProject(boolean isRefresh) {
    // Uses the project service's current id rather than mProjectIdStr.
    mPresenter.requestProjectPlan(ProjectServiceImpl.getInstance().getCurrentProjectId(), isRefresh);
}

public void checkPlanGuide() {
    mPresenter.showGuidePopup(getActivity(), this);
}

@OnClick({R.id.rl_tb_left, R.id.rl_dit_main_add, R.id.iv_calendar, R.id.iv_plan_new_creat})
void btnClick(View view) {
    // Rapid repeat taps are dropped here as well as by the binder's click listeners.
    if (isFastClick()) {
        return;
    }

    switch (view.getId()) {
        case R.id.rl_tb_left:
            mPresenter.clearGuideState();
            break;
        case R.id.iv_plan_new_creat:
            ( (BaseActivity)getActivity() ).jumpToActivityWithBottomToUpAnimation(CreateTaskActivity.class,(BaseActivity)mActivity);
            break;
        case R.id.iv_calendar:
            BaseActivity baseActivity = (BaseActivity) getActivity();
            Intent intent = new Intent(mActivity, SelectPlanDayActivity.class);
            // The presenter converts monthDates (possibly still null) into a MonthsDataBean, which
            // Gson turns into a JSON string and passes under the extra "monthDateBean".
            MonthsDataBean monthsDataBean = mPresenter.toMonthsDataBean(monthDates);
            Gson    gsonMonthDate = new Gson();
            String  monthdate     = gsonMonthDate.toJson(monthsDataBean);
            intent.putExtra("monthDateBean", monthdate); //传递数据
            baseActivity.jumpToActivityWithBottomToUpAnimation(intent,(BaseActivity)mActivity);
            break;
        case R.id.rl_dit_main_add:
            mPresenter.showAddMenu(mRlDitMainAdd);
            break;
        default:
            break;
    }
}

@Override public void onLazyLoad() {
    super.onLazyLoad();
}

@Override
public void displayData(final PlanInfoDataBean planInfoDataBean, boolean isRefresh) {
    // A null bean changes nothing. monthDates is replaced before the lists, so a later calendar
    // tap sees the same data the list shows.
    if( null != planInfoDataBean) {
        monthDates = planInfoDataBean.getMonthDates();
        List<OnePlanInfo> taskList = planInfoDataBean.getTaskList();
        // 更新项目计划
        updateTaskList(taskList,isRefresh);
        // 更新月列表
        List<MonthLogBean> monthLogs      = mPresenter.buildMonthList(planInfoDataBean.getMonthCount());
        updateMonthList(monthLogs,isRefresh);
    }
}

@Override public void initView(View contentView) {
    bindLogo(ivProjectIcon);
    initRecyclerViews();
    ScreenUtils.initScreenSize(getActivity());
    mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
        @Override
        public void onRefresh( RefreshLayout refreshLayout) {
            // The request is posted 10 ms later, and finishRefresh runs right after the request
            // call returns, not when its data arrives.
            refreshLayout.getLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.requestProjectPlan(mProjectIdStr,true);
                    refreshLayout.finishRefresh();//刷新结束
                }
            }, 10);
        }
    });
    RefreshHeaderView refreshHeaderView = new RefreshHeaderView(getActivity(), true);
    mRefreshLayout.setRefreshHeader(refreshHeaderView);
    //设置 Header 高度
    mRefreshLayout.setHeaderHeight(60);
    ClassicsFooter footer=new ClassicsFooter(getActivity());
    mRefreshLayout.setRefreshFooter(footer);
    mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
        @Override
        public void onLoadMore( @NonNull final RefreshLayout refreshLayout) {
            // Load-more only closes the footer after 10 ms; no further page is requested here.
            refreshLayout.finishLoadMore(10);
        }
    });
}

@Override public void initData() {
    super.initData();   // registers the tab's event handlers, as the base tab does
    loadProjectLogo();
    bindProjectInfo(mTvProjectName , mTvMyDepartment);
    // First load, as a refresh, for the service's current project.
    mPresenter.requestProjectPlan(ProjectServiceImpl.getInstance().getCurrentProjectId(), true);
}

@Subscribe(threadMode = ThreadMode.MAIN) public void onDeletePlanDetailEvent(@NonNull final TaskIdHolder taskIdHolder) {
    // Only a positive task id reloads; null or 0 is ignored.
    if (taskIdHolder.getValue() != null && taskIdHolder.getValue().longValue() > 0) {
        refreshCurrentProject(true);
    }
}

@Override public void onDestroy() {
    super.onDestroy();

    // Empties the list that planAdapter was given before this fragment drops its reference.
    if (CollectionUtils.isCollectionNotEmpty(planList)) {
        planList.clear();
    }
    planList = null;
}

@Subscribe(threadMode = ThreadMode.MAIN) public void onModifyRevCardDetailEvent(ContentPlaceHolder eventContent) {
    // Needs a non-empty value; the reload itself then uses mProjectIdStr through loadPlans.
    if( eventContent != null && !CommonUtils.isNullOrEmpty(eventContent.value)) {
        refreshByProjectId(eventContent.value);
    }
}

@Override public void onPlanGuideMainDismiss() {
    if( null != planAdapter ) {
        // Redraws only the row at PopupDimens.sLastIndex once the guide closes.
        planAdapter.notifyItemChanged(PopupDimens.sLastIndex);
    }
}

@Subscribe(threadMode = ThreadMode.MAIN) public void onRefreshPlanFgEvent(ColorHolder refreshPlanEvent) {

    // A non-empty value triggers the same stored-project reload as the other holder events.
    if( null != refreshPlanEvent && !CommonUtils.isNullOrEmpty( refreshPlanEvent.value) ) {
        refreshByProjectId(refreshPlanEvent.value);
    }
}

@Subscribe(threadMode = ThreadMode.MAIN) public void onRefreshRevCardDetailListEvent(final ProjectRefHolder eventObj) {
    if( null != eventObj && !CommonUtils.isNullOrEmpty( eventObj.getProjectId() ) ) {
        refreshByProjectId(eventObj.getProjectId());
    }
}

@Subscribe(threadMode = ThreadMode.MAIN) public void onRefrestPlanDetailEvent(TimestampHolder eventRefreshId) {
    if( eventRefreshId != null && eventRefreshId.value > 0 ) {
        refreshCurrentProject(true);
    }
}

@Override public void onResume() {
    super.onResume();
    // The guide check waits 1000 ms after each resume.
    AppUtils2.postDelayed(() ->{ refreshPlanData(); },1000);
}

@Subscribe(threadMode = ThreadMode.MAIN) public void onSelectPlanDateEvent(StatusHolder selectPlanDateEvent) {
    if( selectPlanDateEvent != null && !CommonUtils.isNullOrEmpty(selectPlanDateEvent.value)) {
        // The plan list scrolls for any non-empty date. The month strip changes only when the
        // string has at least 10 characters; shorter values still scroll but leave the month
        // selection unchanged.
        int i = mPresenter.indexOfDate(planAdapter.getPlanList(), selectPlanDateEvent.value);
        scrollToIndex(i);

        int dataSize = 10 ;
        String selectedDate = selectPlanDateEvent.value;
        if( null != selectedDate && selectedDate.length() >= dataSize ) {
            String defDate       = mPresenter.parseMonthText(selectedDate);
            monthAdapter.selectMonth(defDate);
        }
    }
}

@Subscribe(threadMode = ThreadMode.MAIN) public void onSwitchCurProjDepartmentEvent(ProfileListEvent profileListEvent) {
    if( profileListEvent != null && profileListEvent.getData() != null) {
        // Only the project and department labels are rebound; the plans are not reloaded.
        bindProjectInfo(mTvProjectName , mTvMyDepartment);
    }
}

@Override public void initViews() {
     refreshCurrentProject(true);
}

@Override protected void bindLogo(CircleImageView circleImageView) {
    // Stores the view, which may be null, in mLogoView.
    mLogoView = circleImageView;
}

@Override public void onFragmentPause() {
}

public void reloadData() {
}

@Override public void refreshUI() {
    // Rebinds the logo and the names without requesting plans.
    loadProjectLogo();
    bindProjectInfo(mTvProjectName , mTvMyDepartment);
}

@Override public void onFragmentHidden() {
}
}
