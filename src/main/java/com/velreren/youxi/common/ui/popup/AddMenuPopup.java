/*
 * Attached drop-down menu with invite, scan and invite-code entries, and each entry closes the
 * menu after acting. The invite row and its divider are made visible only when the constructor
 * flag is true. Scanning goes through a camera permission check. With permission it starts a ZXing
 * scan. Without it, it shows a rights popup, a click value of 1 there starts an AndPermission
 * runtime request, and a grant then starts the scan.
 */
package com.velreren.youxi.common.ui.popup;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.zxing.integration.android.IntentIntegrator;
import com.lxj.xpopup.core.AttachPopupView;
import com.velreren.youxi.common.R;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.permission.ui.RequestRightsPopupCallback;
import com.velreren.youxi.common.permission.helper.RequestRightsPopupHelper;
import com.velreren.youxi.common.scan.CustomCaputureActivity;
import com.velreren.youxi.common.utils.PermissionUtils;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.velreren.youxi.common.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

public class AddMenuPopup extends AttachPopupView {

    TextView textView;
    private Activity activity;
    private boolean invitePeopleFlag = false;

    public AddMenuPopup(@NonNull Activity context, final boolean haveInvitePeopleFlag) {
        super(context);
        this.activity = context;
        invitePeopleFlag = haveInvitePeopleFlag;
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_part_shadow_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        textView = findViewById(R.id.text);


        RelativeLayout rl_dit_main_pop_invite_people =
                (RelativeLayout) findViewById(R.id.rl_dit_main_pop_invite_people);
        View view_invite_people_divide_line = (View) findViewById(R.id.view_invite_people_divide_line);
        // When the flag is false, visibility is left untouched, so the layout's own setting
        // decides whether the row shows.
        if(invitePeopleFlag ){
            rl_dit_main_pop_invite_people.setVisibility(View.VISIBLE);
            view_invite_people_divide_line.setVisibility(View.VISIBLE);
        }


        //打开邀请页面
        findViewById(R.id.rl_dit_main_pop_invite_people).setOnClickListener(v -> {
            RouterNavigator.navigateTo("/app/Invite/user");
            closePopup();
        });


        //扫一扫
        findViewById(R.id.rl_dit_main_pop_scan).setOnClickListener(v -> {
            if (PermissionUtils.hasPermissions(activity, "android.permission.CAMERA")) {
                startScanner();
            } else {
                RequestRightsPopupHelper.showRequestRightsPopup(new RequestRightsPopupCallback() {
                    @Override
                    public void onRightPopupCallback(int clickValue) {
                        // Only the value 1 leads to the runtime request; any other value leaves
                        // the camera permission unrequested.
                        if (1 == clickValue) {
                            //去设置请求相机权限
                            requestCameraPermission();
                        }
                    }
                }, R.string.scan_tips, R.drawable.icon_camera);
            }
            // Runs on both branches, so the menu closes right away even while the rights popup or
            // the permission request is still open.
            closePopup();
        });

        //邀请码
        findViewById(R.id.rl_dit_main_pop_invite_code).setOnClickListener(v -> {
            RouterNavigator.navigateToInviteAdd(false);
            closePopup();
        });

    }


    private void closePopup() {
        super.dismiss();
    }

    private void startScanner() {
        // Scans from whichever activity AppManager reports on top rather than the stored activity,
        // so the scan result comes back to that activity.
        IntentIntegrator integrator = new IntentIntegrator(AppManager.getInstance().getTopActivity());
        integrator.setCaptureActivity(CustomCaputureActivity.class);
        integrator.initiateScan();
        closePopup();
    }

    private void requestCameraPermission() {
        // A grant starts the scanner, and a denial shows the camera failure tip through ToastUtils
        // with the state false.
        AndPermission
                .with(activity)
                .runtime()
                .permission("android.permission.CAMERA")
                .onGranted(permissions -> {
                    //权限申请后
                    startScanner();
                })
                .onDenied(permissions -> {
                    ToastUtils.showResourceTipWithState(activity, R.string.get_right_camera_fail, false);
                })
                .start();
    }


}
