/*
 * Shows the detail screen for one plan task: a grid of task cells, a completion percentage, a list
 * of new progress entries and a list of read progress entries. Launch extras seed the task name,
 * id, cell list and column count. initData then asks the presenter for the detail and share data,
 * and the results arrive through the ITaskDetailView callbacks displayData and onGotShareData.
 * displayData rebuilds the cell lists from the edit task, picks one of two grid layouts by step
 * count, then refills both progress adapters. EventBus events toggle voice playback, refresh
 * progress or close the page; registration in init is paired with unregistration in onDestroy.
 */
package com.velreren.youxi.business.plan.task.detail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velreren.youxi.R;
import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.business.plan.main.plan.bean.TaskInfo;
import com.velreren.youxi.business.plan.task.detail.base.TaskDetailBaseActivity;
import com.velreren.youxi.business.plan.task.detail.bean.ProgressBean;
import com.velreren.youxi.business.plan.task.detail.bean.TaskDetailDataBean;
import com.velreren.youxi.business.plan.task.detail.landscape.TaskDetailLandscapeActivity;
import com.velreren.youxi.business.plan.task.detail.ui.adapter.PlanDetailCellAdapter;
import com.velreren.youxi.business.plan.task.detail.ui.adapter.PlanProgressAdapter;
import com.velreren.youxi.business.plan.task.modify.ModifyTaskActivity;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.invite.bean.AppletsBean;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.share.ShareHelper;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.PermissionUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.guide.util.PlanTaskUtils;
import com.velreren.youxi.holder.PushProgressHolder;
import com.velreren.youxi.holder.SelectedIndexHolder;
import com.velreren.youxi.holder.TaskIdHolder;
import com.velreren.youxi.util.SplitUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PageViewPingBack(rpage = "ns")
@StayingTimePingBack(rpage = "ns")
public class TaskDetailActivity extends TaskDetailBaseActivity<ITaskDetailView, TaskDetailPresenter> implements ITaskDetailView {

    private final String TAG = TaskDetailActivity.class.getSimpleName();
    @BindView(R.id.tb_task_detail)
    CommonTitleBar mTb;
    @BindView(R.id.rv_plan_part)
    RecyclerView mRvParts;
    @BindView(R.id.rv_plan_detail)
    RecyclerView mRv;
    @BindView(R.id.tvPlanFinishPercent)
    TextView mTvFinishPercent;
    @BindView(R.id.rv_detail_new_progress)
    RecyclerView mRvNewProgress;//进步
    @BindView(R.id.rv_detail_progress)
    RecyclerView mRvOldProgress;
    @BindView(R.id.rlVoice)
    RelativeLayout mRlVoice;
    @BindView(R.id.iv_task_detail_full_screen)
    ImageView mIvFullScreen;
    @BindView(R.id.iv_task_detail_help)
    ImageView mIvHelp;
    @BindView(R.id.view_divider_line)
    View mVOldProgressGap;
    @BindView(R.id.rl_task_detail_share)
    RelativeLayout mRlShare;
    /**
     * Starts as the "taskName" extra and is overwritten by the edit task's name on every
     * displayData that carries one. It is used as the title and passed to the modify and landscape
     * screens.
     */
    private String mTaskName;
    /**
     * Step names split from the edit task's step names, sent to ModifyTaskActivity as
     * "segmentData". They stay empty until the first displayData with an edit task.
     */
    private List<String> mSegmentList = new ArrayList<>();
    /**
     * Part names split the same way, sent to ModifyTaskActivity as "partData".
     */
    private List<String> mPartList = new ArrayList<>();
    /**
     * Main grid adapter, created on the first display and reused afterwards through replaceData or
     * appendData.
     */
    private PlanDetailCellAdapter mPlanDetailCellAdapter;
    /**
     * Adapter for the separate part column, used only in the layout for more than three steps.
     */
    private PlanDetailCellAdapter mPartPlanDetailCellAdapter;
    /**
     * First-row cells: taken from the "taskList" extra at launch, rebuilt from the edit task on
     * each display, and handed to the landscape screen.
     */
    private List<TaskInfo> mTaskList = new ArrayList<>();
    /**
     * Cells for the horizontal grid; filled only when the step count exceeds three.
     */
    private List<TaskInfo> mVerticalTaskList = new ArrayList<>();
    private List<TaskInfo> mPartTaskList = new ArrayList<>();
    /**
     * Step count. A value of 3 or less selects the vertical grid, larger values select the
     * horizontal grid with a part column.
     */
    private int mColumnNum = 0;
    /**
     * Part count. It sizes the horizontal grid in displayMoreData.
     */
    private int mRowNum = 0;
    private PlanProgressAdapter mNewPlanProgressAdapter;
    private PlanProgressAdapter mOldPlanProgressAdapter;
    /**
     * These list instances are handed to the progress adapters in initAdapter.
     */
    private List<ProgressBean> mNewProgressData = new ArrayList<>();
    private List<ProgressBean> mProgressData = new ArrayList<>();
    //分享模型
    AppletsBean mAppletsBean;


    /**
     * Stores the share model. Until this arrives, the share button click does nothing.
     */
    @Override
    public void onGotShareData(AppletsBean t) {
        this.mAppletsBean = t;
    }

    /**
     * Reads the launch extras. If the intent has no taskId, the id defaults to 0. If it has no
     * taskList, getSerializableExtra yields null until displayCellData rebuilds the list.
     */
    @Override
    public void init() {
        if (getIntent() != null) {
            mTaskName = getIntent().getStringExtra("taskName");
            mTaskId = getIntent().getLongExtra("taskId", 0);
            mTaskList = (ArrayList<TaskInfo>) getIntent().getSerializableExtra("taskList");
            mColumnNum = getIntent().getIntExtra("columnNum", 0);
        }
        // 注册订阅者，建议在 onCreate 方法中完成
        EventBus.getDefault().register(this);
    }

    /**
     * Requests the storage right through initSDCardRight when it is missing. It then loads the
     * detail with the refresh flag true, so the adapters replace their contents rather than
     * append.
     */
    @Override
    public void initData() {
        if (!PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initSDCardRight(this);
        }
        mPresenter.loadTaskDetail(mTaskId, true);
        //获取分享数据
        mPresenter.shareTask(mTaskId);
    }

    @Override
    public void initListener() {
        // Left title actions go back. Right actions open the modify screen with the current step
        // names, part names, id and name; repeated fast taps are ignored.
        mTb.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // 左侧：返回
                if (action == CommonTitleBar.ACTION_LEFT_TEXT || action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    onBackPressed();
                } else if (action == CommonTitleBar.ACTION_RIGHT_BUTTON || action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                    // 右侧：修改任务
                    if (isFastDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent(TaskDetailActivity.this, ModifyTaskActivity.class);
                    intent.putExtra("segmentData", (Serializable) mSegmentList);
                    intent.putExtra("partData", (Serializable) mPartList);
                    intent.putExtra("cuttingTaskId", CommonUtils.positiveLongToString(mTaskId));
                    intent.putExtra("taskName", mTaskName);
                    jumpToActivity(intent);
                }

            }
        });
        // The switch never turns itself on. If playback is already enabled, unchecking disables
        // it, clears the presenter's list and posts a SelectedIndexHolder with a null value. If
        // playback is off and the user checks it, the voice dialog opens and the switch is reset
        // to unchecked; it becomes checked only when onChangeVoiceEvent later receives a non-empty
        // selection.
        mShVoiceOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPresenter.isVoicePlayEnabled()) {
                    mShVoiceOpen.setChecked(isChecked);
                    if (!isChecked) {
                        mPresenter.setPlayVoiceEnabled(false);
                        // 数据清空
                        mPresenter.setSelectedVoicePlayList(null);
                        SelectedIndexHolder event = new SelectedIndexHolder(null);
                        EventBus.getDefault().post(event);
                    }
                } else if (isChecked) {
                    // The dialog opens only while this activity is the current one, so a switch
                    // change while another screen is in front shows nothing.
                    if (AppManager.getInstance().getCurrentActivity() instanceof TaskDetailActivity) {
                        showVoicePlayDlg(mPlanInfo);
                    }
                    mShVoiceOpen.setChecked(false);
                }
            }
        });
    }

    /**
     * The title is set from the extra only when it is non-empty; displayData sets it again once
     * data arrives.
     */
    @Override
    public void initView() {
        if (!CommonUtils.isNullOrEmpty(mTaskName)) {
            mTb.setCenterText(mTaskName);
        }
        // initListener attaches to mShVoiceOpen, so this lookup must happen before listeners are set.
        mShVoiceOpen = findViewById(R.id.sh_voice_open);
        // Only the progress lists get adapters here. The cell grids get their adapters lazily in
        // displayMoreData or displayStepNumLessThreeData.
        initLayoutManager();
        initAdapter();
    }

    /**
     * The new-progress adapter shows entries without dates. The read-progress adapter has
     * setDisplayDate(true).
     */
    private void initAdapter() {
        mNewPlanProgressAdapter = new PlanProgressAdapter(this, mNewProgressData);
        mRvNewProgress.setAdapter(mNewPlanProgressAdapter);
        //浏览列表
        mOldPlanProgressAdapter = new PlanProgressAdapter(this, mProgressData);
        mOldPlanProgressAdapter.setDisplayDate(true);
        mRvOldProgress.setAdapter(mOldPlanProgressAdapter);
    }

    /**
     * Each RecyclerView needs its own LayoutManager instance, because RecyclerView rejects a
     * manager already attached to another view. The part list's manager is replaced by a grid in
     * displayMoreData.
     */
    private void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvNewProgress.setLayoutManager(linearLayoutManager);
        //浏览列表
        LinearLayoutManager linearLayoutManagerOld = new LinearLayoutManager(this);
        linearLayoutManagerOld.setOrientation(LinearLayoutManager.VERTICAL);
        mRvOldProgress.setLayoutManager(linearLayoutManagerOld);
        LinearLayoutManager linearLayoutManagerParts = new LinearLayoutManager(this);
        linearLayoutManagerOld.setOrientation(LinearLayoutManager.VERTICAL);
        mRvParts.setLayoutManager(linearLayoutManagerParts);
    }

    @Override
    protected TaskDetailPresenter createPresenter() {
        return new TaskDetailPresenter(this);
    }

    /**
     * 语音回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeVoiceEvent(SelectedIndexHolder event) {
        if (null != event) {
            List<String> data = event.getValue();

            if (CollectionUtils.isCollectionNotEmpty(data)) {

                mPresenter.setPlayVoiceEnabled(true);
                // 设置要朗读的语音列表
                mPresenter.setSelectedVoicePlayList(data);

                mShVoiceOpen.setChecked(true);
            } else {
                mPresenter.setPlayVoiceEnabled(false);
                // 数据清空
                mPresenter.setSelectedVoicePlayList(data);
                mShVoiceOpen.setChecked(false);
            }
        }


    }

    /**
     * The refresh runs only while this activity is on top, so a background instance ignores the
     * push.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefrestPlanEditProgress(@NonNull PushProgressHolder event) {
        Activity currentActivity = AppManager.getInstance().getCurrentActivity();
        if (event != null && currentActivity instanceof TaskDetailActivity) {
            doRefreshPlanEditProgress(event);
        }
    }

    /**
     * The share guide appears only when storage permission is already granted. Name, steps and
     * parts are refreshed before the display so the title and the modify screen use the new
     * values.
     */
    @Override
    public void displayData(@NonNull TaskDetailDataBean dataBean, boolean reFreshFlag) {
        if (PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            handleGuideShare();
        }
        OnePlanInfo editTaskBean = dataBean.getEditTask();
        if (editTaskBean != null) {
            mTaskName = editTaskBean.getName();
            mSegmentList = SplitUtils.spliteBySeprator(editTaskBean.getStepNames());
            mPartList = SplitUtils.spliteBySeprator(editTaskBean.getPartNames());
        }
        doDisplayProgressData(dataBean, reFreshFlag);
    }

    // 刷新数据
    private void doDisplayProgressData(@NonNull TaskDetailDataBean dataBean, boolean reFreshFlag) {
        mTb.setCenterText(mTaskName);
        // 数据
        displayCellData(dataBean,reFreshFlag);
        // 进步
        displayNewProgress(dataBean.getNewProgress(), reFreshFlag);
        // 浏览
        List<ProgressBean> oldReadProgressList = mPresenter.flattenProgress(dataBean.getReadProgress());
        displayOldProgress(oldReadProgressList, reFreshFlag);
    }


    /**
     * Rebuilds the cell lists and sizes from the edit task. The finish ratio is multiplied by 100
     * and truncated, so 0.456 gives 45 and the text "完成度45%". The text is hidden first and shown
     * only when plan info exists.
     */
    private void displayCellData(@NonNull TaskDetailDataBean dataBean, boolean refreshFlag) {
        if (null == dataBean) {
            return;
        }
        mTaskList = PlanTaskUtils.buildFirstRowTasks(dataBean.getEditTask());
        mPartTaskList = PlanTaskUtils.getFirstRowTasks(dataBean.getEditTask());
        mColumnNum = dataBean.getEditTask().getStepNum();
        mRowNum = dataBean.getEditTask().getPartNum();

        mPlanInfo = dataBean.getEditTask();
        mTvFinishPercent.setVisibility(View.GONE);
        if (null != mPlanInfo) {
            int finishPercent = (int) (mPlanInfo.getFinishPercent() * 100);

            // 计划任务完成率
            StringBuffer newProgress = new StringBuffer("完成度").append(finishPercent).append("%");
            mTvFinishPercent.setText(newProgress);
            mTvFinishPercent.setVisibility(View.VISIBLE);
        }
        //目标结构
        if (mColumnNum <= 3) {
            displayStepNumLessThreeData(refreshFlag, dataBean);
        } else {
            displayMoreData(refreshFlag, dataBean);
        }
    }

    /**
     * Shows the parts in their own single-span vertical grid, whose cell clicks do nothing. The
     * steps go in a horizontal grid with mRowNum + 1 rows, whose cell clicks open the presenter's
     * popup for that task. On later calls the existing adapters are reused and their data is
     * swapped.
     */
    private void displayMoreData(boolean refreshFlag, @NonNull TaskDetailDataBean dataBean) {
        mVerticalTaskList = PlanTaskUtils.buildStepTasks(dataBean.getEditTask());
        mPartTaskList = PlanTaskUtils.getFirstRowTasks(dataBean.getEditTask());
        mRvParts.setVisibility(View.VISIBLE);
        if (mPartPlanDetailCellAdapter == null) {
            // This replaces the LinearLayoutManager set in initLayoutManager.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
            mRvParts.setLayoutManager(gridLayoutManager);
            mPartPlanDetailCellAdapter = new PlanDetailCellAdapter(this, mPartTaskList, new PlanDetailCellAdapter.SelectedCallBack() {
                @Override
                public void onSelectedTagCallBack(TaskInfo taskInfo, int index) {

                }
            });
            mRvParts.setAdapter(mPartPlanDetailCellAdapter);
            mPartPlanDetailCellAdapter.notifyDataSetChanged();
        } else {
            displayPartData(mPartTaskList, refreshFlag);
        }
        if (mPlanDetailCellAdapter == null) {
            // One row more than the part count: 4 parts give 5 rows. The row count is also passed
            // to the adapter.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mRowNum + 1
                    , GridLayoutManager.HORIZONTAL, false);
            mRv.setLayoutManager(gridLayoutManager);
            mPlanDetailCellAdapter = new PlanDetailCellAdapter(this, mVerticalTaskList, new PlanDetailCellAdapter.SelectedCallBack() {
                @Override
                public void onSelectedTagCallBack(TaskInfo taskInfo, int index) {
                    mPresenter.showTaskPopupByStatus(taskInfo, mTaskId);
                }
            }, mRowNum);
            mRv.setAdapter(mPlanDetailCellAdapter);
            mPlanDetailCellAdapter.notifyDataSetChanged();
        } else {
            // This calls the private list overload below, not the ITaskDetailView callback.
            displayData(mVerticalTaskList, refreshFlag);
        }
    }

    /**
     * Hides the part column and lays out the first-row cells in a vertical grid with mColumnNum +
     * 1 columns, so 3 steps give 4 columns. Tapping a cell opens the presenter's popup for it.
     */
    private void displayStepNumLessThreeData(boolean refreshFlag, @NonNull TaskDetailDataBean dataBean) {
        mTaskList = PlanTaskUtils.buildFirstRowTasks(dataBean.getEditTask());
        mRvParts.setVisibility(View.GONE);
        if (mPartPlanDetailCellAdapter == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mColumnNum + 1
                    , GridLayoutManager.VERTICAL, false);
            mRv.setLayoutManager(gridLayoutManager);
            mPlanDetailCellAdapter = new PlanDetailCellAdapter(this, mTaskList, new PlanDetailCellAdapter.SelectedCallBack() {
                @Override
                public void onSelectedTagCallBack(TaskInfo taskInfo, int index) {
                    mPresenter.showTaskPopupByStatus(taskInfo, mTaskId);
                }
            });
            mRv.setAdapter(mPlanDetailCellAdapter);
            mPlanDetailCellAdapter.notifyDataSetChanged();
        } else {
            displayData(mTaskList, refreshFlag);
        }

    }


    // 显示数据
    private void displayData(List<TaskInfo> taskList, boolean reFreshFlag) {

        if (CollectionUtils.isCollectionNotEmpty(taskList)) {
            if (reFreshFlag) {
                mPlanDetailCellAdapter.replaceData(taskList);
            } else {
                mPlanDetailCellAdapter.appendData(taskList);
            }
        } else {
            mPlanDetailCellAdapter.clearData();
        }
        mPlanDetailCellAdapter.notifyDataSetChanged();
    }
    // 显示数据
    private void displayPartData(List<TaskInfo> taskList, boolean reFreshFlag) {

        if (CollectionUtils.isCollectionNotEmpty(taskList)) {
            if (reFreshFlag) {
                mPartPlanDetailCellAdapter.replaceData(taskList);
            } else {
                mPartPlanDetailCellAdapter.appendData(taskList);
            }
        } else {
            mPartPlanDetailCellAdapter.clearData();
        }
        mPartPlanDetailCellAdapter.notifyDataSetChanged();
    }

    // 显示最新Progress
    private void displayNewProgress(List<ProgressBean> progress, boolean reFreshFlag) {
        if (CollectionUtils.isCollectionNotEmpty(progress)) {
            if (reFreshFlag) {
                mNewPlanProgressAdapter.replaceData(progress);
            } else {
                mNewPlanProgressAdapter.appendData(progress);
            }
        } else {
            mNewPlanProgressAdapter.clearData();
        }
        mNewPlanProgressAdapter.notifyDataSetChanged();
    }


    // 显示浏览Progress
    private void displayOldProgress(List<ProgressBean> progress, boolean reFreshFlag) {
        if (CollectionUtils.isCollectionNotEmpty(progress)) {
            mRvOldProgress.setVisibility(View.VISIBLE);
            mVOldProgressGap.setVisibility(View.VISIBLE);
            if (reFreshFlag) {
                mOldPlanProgressAdapter.replaceData(progress);
            } else {
                mOldPlanProgressAdapter.appendData(progress);
            }
        } else {
            mOldPlanProgressAdapter.clearData();
            mRvOldProgress.setVisibility(View.GONE);
            mVOldProgressGap.setVisibility(View.GONE);
        }
        mOldPlanProgressAdapter.notifyDataSetChanged();
    }

    /**
     * The switch handles five clickable views after the fast double-click guard. Full screen
     * passes the current cells, name, column count, id, voice state, plan info and selected voice
     * list to the landscape screen. mPlanInfo is null until the first displayData.
     */
    @OnClick({R.id.iv_task_detail_full_screen, R.id.rlVoice, R.id.iv_task_detail_help, R.id.rl_task_detail_export, R.id.rl_task_detail_share})
    void onClick(View view) {
        if (isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_task_detail_full_screen:
                Intent intent = new Intent(this, TaskDetailLandscapeActivity.class);
                intent.putExtra("taskList", (Serializable) mTaskList);
                intent.putExtra("taskName", mTaskName);
                intent.putExtra("columnNum", mColumnNum);
                intent.putExtra("taskId",mTaskId);
                intent.putExtra("openVoiceFlag",mPresenter.isVoicePlayEnabled());
                intent.putExtra("planInfo", mPlanInfo);
                if (mPresenter != null) {
                    intent.putExtra("selectedVoicePlayIndexList", (Serializable) mPresenter.getSelectedVoicePlayList());
                }
                jumpToActivity(intent);
                break;
            case R.id.rlVoice:
                showVoicePlayDlg(mPlanInfo);
                break;
            case R.id.iv_task_detail_help:
                mPresenter.showHelpPopup(mIvHelp);
                break;
            case R.id.rl_task_detail_export:
                mPresenter.exportTask(mTaskId);
                break;
            case R.id.rl_task_detail_share:
                // Sharing does nothing until onGotShareData has stored the share model.
                if (mAppletsBean != null) {
                    ShareHelper.getInstance().shareMiniApp(this,mAppletsBean.getTitle(), mAppletsBean.getDesc(),mAppletsBean.getUrl(),mAppletsBean.getCoverImg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_task_detail;
    }

    /**
     * Closes this page only when the deleted task id equals this page's id, compared as long
     * values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletePlanDetailEvent(@NonNull TaskIdHolder data) {
        if (null != data && null != data.getValue() && this.mTaskId == data.getValue().longValue()) {
            // 当前页面关闭
            finish();
        }
    }

    /**
     * Anchors the presenter's share guide to the share button.
     */
    public void handleGuideShare() {
        mPresenter.showGuideShare(this, mRlShare);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The bus is unregistered first so that no event reaches the activity during teardown. The
     * remaining cleanup runs in one try block. An exception at any step skips the steps after it
     * and is passed to UiUtils.handleException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
       EventBus.getDefault().unregister(this);
       try{
           mTaskList.clear();
           mTaskList=null;
           mPartTaskList.clear();
           mPartTaskList=null;
           mVerticalTaskList.clear();
           mVerticalTaskList=null;
           mNewProgressData.clear();
           mProgressData.clear();

           mPartList.clear();
           mSegmentList.clear();
           mPlanDetailCellAdapter = null;
           mNewPlanProgressAdapter = null;
           mOldPlanProgressAdapter = null;
           // The presenter is released and detached before the reference is dropped.
           mPresenter.release();
           mPresenter.detachView();
           mPresenter = null;
           mAppletsBean = null;
       }catch (Exception e){
           UiUtils.handleException(e);
       }
    }
}
