/*
 * Shows the project management screen. It routes the switch, create and join controls to one
 * dispatcher and, on a first run, shows a one-off highlight guide. initListener attaches btnClick
 * directly to the two switch views, and wraps the create and join buttons in BiDataClickListener
 * so those two also supply a data payload. initView makes the switch controls visible, then calls
 * both guide methods. Each guide method reads and clears its own static flag in GuideUtils, so
 * whether a guide appears depends on state shared with other screens. AppConfig.platformType picks
 * the guide: 1 highlights the create/join bar, and 2 highlights the top-right switch button and
 * opens ProjectSwitchActivity when that guide is removed.
 */
package com.velreren.youxi.business.project.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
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
import com.velreren.youxi.common.pingback.click.BiDataClickListener;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.velreren.youxi.util.GuideUtils;

/**
 * The rpage value here matches the rpage that both click payloads below put in their JSON.
 */
@PageViewPingBack(rpage = "project")
@StayingTimePingBack(rpage = "project")
public class ProjectManagerActivity extends BaseProjectActivity {
    /**
     * Text set on switchProject in initView, replacing whatever the layout gives it.
     */
    public static final String SWITCH_PROJECT_TEXT = "切换项目";

    @BindView(R.id.tv_project_user_edit)
    TextView switchProject;//切换项目

    @BindView(R.id.right_image)
    ImageView switchProjectImg;//切换项目


    @BindView(R.id.create_button_parent)
    LinearLayout createProject; //创建项目

    @BindView(R.id.join_button_parent)
    LinearLayout joinProject;//加入项目

    /**
     * Anchor of the platform-2 guide, so that overlay is attached to this area.
     */
    @BindView(R.id.ll_activity_project_manager_whole_area)
    LinearLayout mLLActivityProjectManager;

    /**
     * Bar holding the create and join buttons, highlighted by the platform-1 guide.
     */
    @BindView(R.id.ll_activity_project_manager_btn)
    LinearLayout mLLBottomBtn;

    /**
     * Highlighted by the platform-2 guide.
     */
    @BindView(R.id.rl_top_right_btn)
    RelativeLayout rlTopRightBtn;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_project_manager;
    }

    /**
     * Every click handler set in initListener ends here, and the case is chosen by the clicked
     * view's id. The switch image and the switch text both open ProjectSwitchActivity with the
     * bottom-to-top transition. Join goes through the router with false, and unknown ids are
     * ignored.
     */
    public void btnClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.create_button_parent:
                startActivity(new Intent(this, ProjectCreateActivity.class));
                break;
            case R.id.join_button_parent:
                RouterNavigator.navigateToInviteAdd(false);
                break;
            case R.id.right_image:
            case R.id.tv_project_user_edit:
                jumpToActivityWithBottomToUpAnimation(ProjectSwitchActivity.class,this);
                break;
            default:
                break;
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        //切换项目
        switchProject.setOnClickListener(this::btnClick);
        switchProjectImg.setOnClickListener(this::btnClick);

        //创建项目
        createProject.setOnClickListener(new BiDataClickListener() {
            @Override
            protected void doBusiness(View v) {
                btnClick(v);
            }

            @Override
            protected JSONObject getBiData() {
                JSONObject object = new JSONObject();
                object.put("rseat", "create_project");
                object.put("rpage", "project");
                object.put("ce", getEventId());
                object.put("block", "");
                // Position "1" marks create; join below uses "2" on the same rpage, and both use
                // an empty block.
                object.put("position", "1");
                return object;
            }
        });

        joinProject.setOnClickListener(new BiDataClickListener() {
            @Override
            protected void doBusiness(View view) {
                btnClick(view);
            }

            @Override
            protected JSONObject getBiData() {
                JSONObject object = new JSONObject();
                object.put("rseat", "add_project");
                object.put("rpage", "project");
                object.put("ce", getEventId());
                object.put("block", "");
                object.put("position", "2");
                return object;
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        switchProject.setVisibility(View.VISIBLE);
        switchProject.setText(SWITCH_PROJECT_TEXT);
        switchProjectImg.setVisibility(View.VISIBLE);
        switchProjectImg.setBackgroundResource(R.drawable.project_switch);

        // Both guides are requested, but each needs a different platformType value (1 or 2), so at
        // most one of them shows per call.
        displayGuideForCreateOrJoin();
        displayGuideForSwitchProject();
    }

    /**
     * The static flag is cleared as soon as it is read true, before the first-run and platform
     * checks. A call that stops at those checks therefore still uses the flag up, and later calls
     * on any instance return early until the flag is set true again.
     */
    private void displayGuideForCreateOrJoin() {
        boolean isShow = GuideUtils.mIsDisplayGuideForCreateOrJoin;
        if (isShow) {
            //设置当前的引导页不显示了
            GuideUtils.mIsDisplayGuideForCreateOrJoin = false;
        } else {
            return;
        }

        if (!YouXiApplication.getInstance().mIsFirstRun) {
            return;
        }
        // Only platform type 1 gets this guide; other values fall through with the flag already
        // cleared.
        if ((AppConfig.platformType == 1)) {
            // Tapping anywhere does not cancel the page; it closes through
            // iv_guide_project_create_or_join in its layout.
            NewbieGuide.with(this)
                    .setLabel("guide_projct_management")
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
                            .addHighLight(mLLBottomBtn, HighLight.Shape.RECTANGLE)
                            .setEverywhereCancelable(false)
                            .setLayoutRes(R.layout.guide_project_manage_create_or_join, R.id.iv_guide_project_create_or_join))
                    .show();
        }
    }


    /**
     * Same read-and-clear gating as displayGuideForCreateOrJoin, using its own flag and platform
     * type 2.
     */
    private void displayGuideForSwitchProject() {
        boolean isShow = GuideUtils.mIsDisplayGuideForSwitchProject;
        if (isShow) {
            //设置当前的引导页不显示了
            GuideUtils.mIsDisplayGuideForSwitchProject = false;
        } else {
            return;
        }

        if (!YouXiApplication.getInstance().mIsFirstRun) {
            return;
        }
        if ((AppConfig.platformType == 2)) {
            NewbieGuide.with(this)
                    .setLabel("guide_projct_switch")
                    .alwaysShow(true)
                    .setShowCounts(1)
                    .anchor(mLLActivityProjectManager)
                    .setOnGuideChangedListener(new OnGuideChangedListener() {
                        @Override
                        public void onShowed(Controller controller) {

                        }

                        // Removing the guide opens ProjectSwitchActivity. There,
                        // displayGuideForSaveProject runs its own flag, first-run and platform-2
                        // checks, so a second guide can follow.
                        @Override
                        public void onRemoved(Controller controller) {
                            jumpToActivity(ProjectSwitchActivity.class);
                        }
                    }).addGuidePage(
                    GuidePage.newInstance()
                            .addHighLight(rlTopRightBtn, HighLight.Shape.RECTANGLE)
                            .setEverywhereCancelable(false)
                            .setLayoutRes(R.layout.guide_project_manage_switch_cur_project, R.id.iv_guide_switch_project))
                    .show();
        }
    }
}
