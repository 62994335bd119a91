/*
 * Serves as the landing screen for joining by invite code, creating a project, scanning a QR code
 * and opening the policy pages. Clicks arrive through onClick and branch to routing calls. The
 * scan path checks the camera permission and launches a capture screen. Its result comes back
 * through onActivityResult into scanResult, which hands the text to the QR handler registry. The
 * screen stays registered on EventBus from init to onDestroy so a NameEvent can close it and
 * switch to the current project. Back presses are timed in mExitTime so that a second press is
 * needed before the app exits.
 */
package com.velreren.youxi.business.project.enter;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.velreren.youxi.R;
import com.velreren.youxi.business.project.ncreate.ui.ProjectCreateActivity;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.business.qrcode.registry.QrCodeHandlerRegistry;
import com.velreren.youxi.common.event.NameEvent;
import com.velreren.youxi.common.guide.ProjectRouter;
import com.velreren.youxi.common.permission.ui.RequestRightsPopupCallback;
import com.velreren.youxi.common.privacy.PrivacyPolicyNavigator;
import com.velreren.youxi.common.permission.helper.RequestRightsPopupHelper;
import com.velreren.youxi.common.scan.CustomCaputureActivity;
import com.velreren.youxi.common.utils.PermissionUtils;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.ui.customui.CB_Toast;
import com.velreren.youxi.util.EventUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/Project/enter")
public class ProjectEnterActivity extends BaseActivity {

    @BindView(R.id.tv_project_enter_add_by_invite_code)
    TextView mTvNameAdd;

    @BindView(R.id.tv_project_enter_create_project)
    TextView mTvCreateProject;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_project_enter;
    }

    @Override
    public void init() {
        // Registration here is paired with the unregister in onDestroy; without it
        // onApproveJoinProjectEvent would never be delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        com.velreren.youxi.common.profession.ProfessionManager.getInstance().reloadProfessions();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {

    }

    @OnClick({R.id.tv_project_enter_add_by_invite_code, R.id.tv_project_enter_create_project, R.id.rl_project_enter_scan,
            R.id.tv_user_privacy, R.id.tv_user_protocol})
    void onClick(View view) {
        switch (view.getId()) {
            // 加入项目
            case R.id.tv_project_enter_add_by_invite_code:
                RouterNavigator.navigateToInviteAdd(true);
                break;
            // 创建项目
            case R.id.tv_project_enter_create_project:
                Intent intentToCreateProject = new Intent(this, ProjectCreateActivity.class);
                // The extra tells the create screen it was opened from this entry screen.
                intentToCreateProject.putExtra("isFromProjectEnter", true);
                jumpToActivity(intentToCreateProject);
                break;
            case R.id.rl_project_enter_scan:
                jumpScanCode();
                break;
            case R.id.tv_user_privacy:
                PrivacyPolicyNavigator.openPolicy(this);
                break;
            case R.id.tv_user_protocol:
                PrivacyPolicyNavigator.openWebView("https://idp.example/privacy_v2/agreement", this);
                break;
            default:
                break;
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Delivered on the main thread, so finishing the activity and navigating run on the UI thread
     * whatever thread posted the NameEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApproveJoinProjectEvent(NameEvent event) {
        // 加入项目，退出加入界面，回到应用首页，切换当前激活项目
        finish();
        ProjectRouter.getInstance().navigateToCurrentProject();
        EventUtils.sendSwitchCurrentProjectEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying IntentIntegrator.REQUEST_CODE as the request code are treated as scans. Every other result
        // gets default handling only.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            scanResult(requestCode, resultCode, data);
        }
    }

    /**
     * Goes straight to the scanner when CAMERA is already granted. Otherwise a popup is shown
     * first, and only a callback value of 1 leads on to the system permission request; any other
     * value ends the flow.
     */
    private void jumpScanCode() {
        String scanPermission = Manifest.permission.CAMERA;
        if (PermissionUtils.hasPermissions(this, scanPermission)) {
            jumpToScanPage();
        } else {
            RequestRightsPopupHelper.showRequestRightsPopup((v) -> {
                if (1 == v) {
                    requestCameraRight();
                }
            }, R.string.scan_tips, R.drawable.icon_camera);
        }
    }

    private void jumpToScanPage() {
        // The integrator is built on the activity AppManager reports as top, so the scan result
        // returns to that activity's onActivityResult; it reaches this one when this screen is on
        // top.
        IntentIntegrator integrator = new IntentIntegrator(AppManager.getInstance().getTopActivity());
        integrator.setCaptureActivity(CustomCaputureActivity.class);
        integrator.initiateScan();
    }

    private void requestCameraRight() {
        // On grant the scanner opens at once; on denial only a failure tip is shown and no retry
        // is made.
        com.yanzhenjie.permission.AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA).onGranted(data -> {
                    jumpToScanPage();
                })
                .onDenied(data -> {
                    ToastUtils.showResourceTipWithState(ProjectEnterActivity.this, R.string.get_right_camera_fail, false);
                }).start();
    }

    private void scanResult(int requestCode, int resultCode, Intent data) {
        // A result arriving while isFastDoubleClick reports a repeat is dropped after a log line,
        // so one scan is not dispatched twice.
        if (isFastDoubleClick()) {
            LogUtils2.log("scan qrcode double scan");
            return;
        }

        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A null result or null contents, as from a cancelled scan, ends here with nothing shown.
        if (result != null && result.getContents() != null) {
            LogUtils2.log("ScanResult", result.getContents());

            // The flag is set before dispatch so the registry's handlers can tell the scan came
            // from this entry screen.
            QrCodeHandlerRegistry.getInstance().setFromProjectEntry(true);

            // dispatchScanResult returning false means no handler took the text; only then is the
            // not-found toast shown.
            if (!QrCodeHandlerRegistry.getInstance().dispatchScanResult(result.getContents())) {
                Toast.makeText(ProjectEnterActivity.this,
                        "该二维码不存在，请核实后再次扫描",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Time in milliseconds of the last back press that only showed the hint. It is 0 until the
     * first press, so the first press always falls outside the 2 second window.
     */
    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 两次返回间隔超过2秒时只提示，否则退出应用
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                try {
                    mExitTime = System.currentTimeMillis();
                } catch (Exception throwable) {
                    UiUtils.handleException(throwable);
                } finally {
                    CB_Toast.showText(this, "再按一次退出程序");
                    // Returning from finally makes this branch return false whatever the try did,
                    // and super.onKeyDown is never reached for the back key.
                    return false;
                }
            } else {
                AppManager.getInstance().exitApp();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
