/*
 * Shows the project-switch screen, reachable at the ARouter path /app/Project/switch, and keeps
 * the user on it while there is no current project. init injects the selectedPos extra before
 * passing it to setSelectPos. The title bar's left action and the hardware back key share one
 * rule: leave only when ProjectServiceImpl reports a current project, otherwise show a tip and
 * stay. The right action opens the create screen. On a first run with platform type 2, a one-off
 * guide highlights the title bar.
 */
package com.velreren.youxi.business.project.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.velreren.youxi.R;
import com.velreren.youxi.app.YouXiApplication;
import com.velreren.youxi.business.project.ncreate.ui.ProjectCreateActivity;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.util.GuideUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * @description: 项目切换 Acitivty
 */
@PageViewPingBack(rpage = "switch_project_list")
@StayingTimePingBack(rpage = "switch_project_list")
@Route(path = "/app/Project/switch")
public class ProjectSwitchActivity extends BaseProjectActivity {
    @BindView(R.id.tb_project_switch)
    protected CommonTitleBar mTbSwitch;

    @BindView(R.id.ll_activity_project_switch)
    LinearLayout mLLActivityProjectSwitch;

    /**
     * Filled from the "selectedPos" route extra by the inject call in init; stays 1 when that
     * extra is absent.
     */
    @Autowired(name = "selectedPos")
    int mSelectedPosition = 1;


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_project_switch;
    }

    @Override
    public void init() {
        super.init();
        // Must run before setSelectPos so the injected value, not the default, is passed on.
        ARouter.getInstance().inject(this);
        setSelectPos(mSelectedPosition);
    }

    @Override
    public void initListener() {
        super.initListener();
        mTbSwitch.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Taps that isFastDoubleClick flags are dropped before any action runs.
                if (isFastDoubleClick()) {
                    return;
                }

                switch (action) {
                    // Left text and left button follow the same current-project rule as onKeyDown.
                    case CommonTitleBar.ACTION_LEFT_TEXT:
                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                        //有当前项目 ， 就允许放回 。
                        if (ProjectServiceImpl.getInstance().getCurrentProject() != null) {
                            finish();
                        } else {
                            ToastUtils.showResourceTipWithState(ProjectSwitchActivity.this, R.string.delete_cur_project_have_project_list, false);
                        }
                        break;
                    case CommonTitleBar.ACTION_RIGHT_TEXT:
                    case CommonTitleBar.ACTION_RIGHT_BUTTON:
                        // Right text and right button both lead to the create screen.
                        createProject();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        displayGuideForSaveProject();
    }

    @OnClick({})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        }
    }


    private void createProject() {
        jumpToActivity(ProjectCreateActivity.class);
    }

    /**
     * Same read-and-clear gating on mIsDisplayGuideForSaveProject as the guides in
     * ProjectManagerActivity. The flag is cleared before the first-run and platform checks, so a
     * blocked call still uses it up.
     */
    private void displayGuideForSaveProject() {
        boolean isShow = GuideUtils.mIsDisplayGuideForSaveProject;
        if (isShow){
            //设置当前的引导页不显示了
            GuideUtils.mIsDisplayGuideForSaveProject = false;
        }else {
            return;
        }

        if (!YouXiApplication.getInstance().mIsFirstRun){
            return;
        }
        // Only platform type 2 shows this guide. Tapping elsewhere does not cancel it; it closes
        // through iv_guide_save_project.
        if ((AppConfig.platformType == 2)){
            NewbieGuide.with(this)
                    .setLabel("guide_projct_save_cur")
                    .alwaysShow(true)
                    .setShowCounts(1)
                    .setOnGuideChangedListener(new OnGuideChangedListener() {
                        @Override
                        public void onShowed(Controller controller) {

                        }

                        @Override
                        public void onRemoved(Controller controller) {

                        }
                    }).addGuidePage(
                    GuidePage.newInstance()
                            .addHighLight(mTbSwitch, HighLight.Shape.RECTANGLE)
                            .setEverywhereCancelable(false)
                            .setLayoutRes(R.layout.guide_project_manage_save_cur_project, R.id.iv_guide_save_project))
                    .show();
        }
    }



    /**
     * Only the back key is intercepted; every other key goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //有当前项目 ， 就允许放回 。
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ProjectServiceImpl.getInstance().getCurrentProject() != null) {
                return super.onKeyDown(keyCode, event);
            } else {
                ToastUtils.showResourceTipWithState(this, R.string.delete_cur_project_have_project_list, false);
                // Returning false without calling super skips the default back handling, so the
                // activity stays open.
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


}
