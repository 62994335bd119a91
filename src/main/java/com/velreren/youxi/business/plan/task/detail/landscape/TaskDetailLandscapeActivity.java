/*
 * Shows an edit task's tasks as a grid and lets the user toggle voice playback. init reads the
 * task name, task list, column count, task id, plan info and voice settings from the launching
 * Intent and registers on EventBus; initView and initData then build the grid and copy the voice
 * settings into the presenter, whose flag the switch listener and the SelectedIndexHolder
 * subscriber keep in step with the switch. Refreshes return from the presenter through
 * displayData(TaskDetailDataBean, boolean), which rebuilds the cells from the edit task.
 */
package com.velreren.youxi.business.plan.task.detail.landscape;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velreren.youxi.R;
import com.velreren.youxi.business.plan.main.plan.bean.OnePlanInfo;
import com.velreren.youxi.business.plan.main.plan.bean.TaskInfo;
import com.velreren.youxi.business.plan.task.detail.base.TaskDetailBaseActivity;
import com.velreren.youxi.business.plan.task.detail.bean.TaskDetailDataBean;
import com.velreren.youxi.business.plan.task.detail.ui.adapter.PlanDetailCellAdapter;
import com.velreren.youxi.common.invite.bean.AppletsBean;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.holder.PushProgressHolder;
import com.velreren.youxi.holder.SelectedIndexHolder;
import com.velreren.youxi.guide.util.PlanTaskUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * cell 计划列表 - 详情 - 横向横版 /竖屏横版
 */
@PageViewPingBack(rpage = "ns")
@StayingTimePingBack(rpage = "ns")
public class TaskDetailLandscapeActivity
        extends TaskDetailBaseActivity<ITaskDetailLandscapeView, TaskDetailLandscapePresenter>
        implements ITaskDetailLandscapeView {

    private final String TAG = TaskDetailLandscapeActivity.class.getSimpleName();

    @BindView(R.id.iv_task_detail_landscape_close)
    ImageView mIvClose;

    @BindView(R.id.rv_plan_detail)
    RecyclerView mRv;
    /**标题*/
    @BindView(R.id.tvPlanName)
    TextView mTvPlanName;

    PlanDetailCellAdapter mPlanCellAdapter;

    private String mTaskName;

    private boolean mOpenVoiceFlag = false;

    private List<TaskInfo> mTaskList = new ArrayList<>();

    private List<String> mSelectedVoicePlayIndexList = new ArrayList<>();

    private int mColumnNum = 0;

    @Override
    public void init() {
        Intent intent = getIntent();
        if(intent!=null) {
            mTaskName = intent.getStringExtra("taskName");
            // A missing extra replaces the empty default list with null, and a value that is not
            // an ArrayList throws ClassCastException.
            mTaskList = (ArrayList<TaskInfo>) intent.getSerializableExtra("taskList");
            mColumnNum = intent.getIntExtra("columnNum", 0);
            mTaskId = intent.getLongExtra("taskId", 0);
            mPlanInfo= (OnePlanInfo)intent.getSerializableExtra("planInfo");
            mOpenVoiceFlag = intent.getBooleanExtra("openVoiceFlag", false);
            mSelectedVoicePlayIndexList = (List<String> )intent.getSerializableExtra("selectedVoicePlayIndexList");
        }
        // Lets onChangeVoiceEvent and onRefrestPlanEditProgress receive posts until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        // Found by id rather than through the generated binding; initData and initListener use it,
        // so this must run first.
        mShVoiceOpen = (Switch) findViewById(R.id.sh_voice_open);
        /**根背景*/
        LinearLayout llRoot = findViewById(R.id.ll_task_detail_root);

        // Pads only the left edge, by the status bar height.
        llRoot.setPadding(getStatusBarHeight(TaskDetailLandscapeActivity.this),0,0,0);

        if(!CommonUtils.isNullOrEmpty(mTaskName)) {
            mTvPlanName.setText(mTaskName);
        }
    }

    @Override
    public void initData() {
        if(mOpenVoiceFlag){
            mShVoiceOpen.setChecked(true);
        }
        displayData();

        // The switch listener reads voice state from the presenter through isVoicePlayEnabled, so
        // the presenter is seeded from the Intent values here.
        mPresenter.setSelectedVoicePlayList(mSelectedVoicePlayIndexList);
        mPresenter.setPlayVoiceEnabled(mOpenVoiceFlag);

    }

    @Override
    public void initListener() {
        mShVoiceOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With voice off in the presenter, switching on does not enable playback: it opens
                // the selection dialog for the plan and flips the switch straight back off. Voice
                // turns on only when onChangeVoiceEvent receives a non-empty selection.
                if(!mPresenter.isVoicePlayEnabled()){
                    if(isChecked){
                        showVoicePlayDlg(mPlanInfo);
                        mShVoiceOpen.setChecked(false);
                    }
                }else{
                    // setChecked with the value the switch already has fires no further change, so
                    // this does not re-enter the listener.
                    mShVoiceOpen.setChecked(isChecked);
                    if(!isChecked){
                        mPresenter.setPlayVoiceEnabled(false);
                        // Turning off clears the presenter's selection and posts a holder with no
                        // list, which this activity also receives in onChangeVoiceEvent.
                        mPresenter.setSelectedVoicePlayList(null);
                        SelectedIndexHolder holder = new SelectedIndexHolder(null);
                        EventBus.getDefault().post(holder);

                    }
                }
            }
        });
    }

    /**
     * getIdentifier returns 0 when the system dimension is not found, so the method falls back to
     * 0 pixels.
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : result;
    }

    /**
     * Runs on the main thread so the switch can be updated. A non-empty list enables voice and
     * checks the switch; the listener then finds voice already enabled and does nothing more. Any
     * other list disables voice and unchecks it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeVoiceEvent(SelectedIndexHolder event) {
        if (event != null) {
            List<String> voiceList = event.getValue();

            if(CollectionUtils.isCollectionNotEmpty(voiceList)) {
                mPresenter.setPlayVoiceEnabled(true);
                mPresenter.setSelectedVoicePlayList(voiceList);
                mShVoiceOpen.setChecked(true);
            } else {
                mPresenter.setPlayVoiceEnabled(false);
                mPresenter.setSelectedVoicePlayList(voiceList);
                mShVoiceOpen.setChecked(false);
            }


        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_task_detail_landscape;
    }

    private void displayCellData() {
        // Span count is mColumnNum + 1, e.g. a columnNum extra of 3 gives 4 cells per row and the
        // default 0 gives one column.
        final GridLayoutManager gridLayoutManager =
                new GridLayoutManager(TaskDetailLandscapeActivity.this, mColumnNum + 1, GridLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(gridLayoutManager);

        mPlanCellAdapter = new PlanDetailCellAdapter(TaskDetailLandscapeActivity.this, mTaskList, new PlanDetailCellAdapter.SelectedCallBack() {
            @Override
            public void onSelectedTagCallBack(TaskInfo taskInfo, int position) {
                // A cell tap hands the tapped task and mTaskId to showTaskPopupByStatus; position
                // is not used.
                mPresenter.showTaskPopupByStatus(taskInfo, mTaskId);
            }
        });

        mRv.setAdapter(mPlanCellAdapter);

        mPlanCellAdapter.notifyDataSetChanged();


    }


    private void displayData() {
        displayCellData();
    }



    /**
     * Needs the adapter made by displayCellData(). A non-empty list replaces the cells when
     * refreshFlag is true and is appended otherwise; an empty list clears them whatever the flag.
     */
    private void displayData(List<TaskInfo> taskList, boolean refreshFlag) {
        if(CollectionUtils.isCollectionNotEmpty(taskList)) {

            if(refreshFlag) {
                mPlanCellAdapter.replaceData(taskList);
            } else {
                mPlanCellAdapter.appendData(taskList);
            }
        } else {
            mPlanCellAdapter.clearData();
        }

        mPlanCellAdapter.notifyDataSetChanged();
    }

    @Override
    protected TaskDetailLandscapePresenter createPresenter() {
        return new TaskDetailLandscapePresenter(this);
    }

    private void displayCellData(@NonNull TaskDetailDataBean dataBean, boolean refreshFlag) {
        // Cells are rebuilt from the edit task alone via buildFirstRowTasks; the bean's subTask
        // rows are not read. mTaskList is updated so onDestroy clears the latest list.
        if(dataBean!=null) {
            List<TaskInfo> taskList = PlanTaskUtils.buildFirstRowTasks(dataBean.getEditTask());
            mTaskList = taskList;

            displayData(taskList, refreshFlag);
        }

    }

    @Override
    public void displayData(@NonNull TaskDetailDataBean dataBean, boolean refreshFlag) {
        displayCellData(dataBean, refreshFlag);
    }

    /**
     * 获取分享的小程序码
     *
     * @param appletsBean
     */
    @Override
    public void onGotShareData(AppletsBean appletsBean) {

    }


    @Override
    public void finish() {
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefrestPlanEditProgress(@NonNull PushProgressHolder event) {
        // Events without a value are dropped; others go to doRefreshPlanEditProgress from the
        // superclass.
        if(event!=null && event.getValue() != null){
            doRefreshPlanEditProgress(event);
        }
    }

    /**
     * Reached through the binding's DebouncingOnClickListener, and also returns early whenever
     * isFastDoubleClick is true.
     */
    @OnClick(R.id.iv_task_detail_landscape_close)
    void onClick(View v) {

        if (isFastDoubleClick()){
            return;
        }

        if (v.getId() == R.id.iv_task_detail_landscape_close) {// 返回

            this.finish();

        }

        return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init so the bus stops delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);

        if(CollectionUtils.isCollectionNotEmpty(mTaskList)){
            mTaskList.clear();
        }
        mTaskList = null;


        if(CollectionUtils.isCollectionNotEmpty(mSelectedVoicePlayIndexList)){
            mSelectedVoicePlayIndexList.clear();
        }
        mSelectedVoicePlayIndexList = null;
    }
}
