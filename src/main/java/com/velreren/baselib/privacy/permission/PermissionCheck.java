/*
 * Runs the permission decision for PrivacyPermissionActivity once posted to its content view,
 * reading the activity's package-visible fields. If every requested permission is already granted,
 * it either opens the scene permission page or records the permissions as the result and finishes.
 * Otherwise it asks PermissionPolicy whether each permission may still be requested: if so it
 * requests directly for style 1 or after a confirm dialog, and if not it shows a dialog leading to
 * system settings or finishes. TimeLimitSettingsListener reaches the activity through this object.
 */
package com.velreren.baselib.privacy.permission;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velreren.baselib.privacy.R;

import java.util.Arrays;
import java.util.Map;

import org.velreren.basecore.widget.dialog.TwoButtonAlertDialog;

class PermissionCheck implements Runnable {
    final PrivacyPermissionActivity activity;
    final View view;

    PermissionCheck(PrivacyPermissionActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        Map<String, String> extraParams = activity.buildExtraParams();
        boolean allGranted = true;
        for (String permission : activity.permissions) {
            // The && short-circuits, so once one permission is found missing the rest are not
            // checked; checkRequiredParams has already ensured the array is non-empty.
            allGranted = allGranted && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {

            // permissions[0] alone decides whether the scene page is still needed for the whole
            // set.
            if (!PrivacyPermissionHelper.isPermissionEnabled(activity, activity.permissions[0], activity.sceneType) && PrivacyPermission.isQiyiAppPackage(activity)) {
                activity.requestScenePermission(Arrays.asList(activity.permissions));
            } else {
                activity.setResult(Arrays.asList(activity.permissions), "has permission, duplicate request!");
                activity.finish();
            }
        } else {
            boolean denyOnce = true;

            for (String permission : activity.permissions) {
                // True only if PermissionPolicy allows a request for every permission; a single
                // refusal sends the flow to the time-limit branch below.
                denyOnce = denyOnce && PermissionPolicy.getInstance().canRequestPermission(activity, permission);
            }

            if (denyOnce) {
                // checkRequiredParams admits only styles 1 and 2, so the dialog branch serves
                // style 2.
                if(activity.style == 1){
                    activity.handlePermissionRequest(view, extraParams);
                } else {
                    new TwoButtonAlertDialog.TwoButtonAlertDialogBuilder(activity)
                            .setTitle(activity.systemDialogTitle)
                            .setExtraFontStyle(activity.systemDialogContent)
                            .setCancelable(false)
                            .setNegativeButtonFontStyle(null)
                            .setPositiveColor(activity.getResources().getColor(R.color.base_green2_CLR_permission))
                            .setPositiveButton(activity.getResources().getString(R.string.btn_ok), new SceneConfirmListener(this, extraParams))
                            .setNegativeButton(activity.getResources().getString(R.string.btn_cancel) ,new SceneCancelListener(this))
                            .show();
                }
            } else {
                // Without the guide the result is null and the activity finishes at once, with no
                // dialog.
                if (!activity.allowTimeLimitGuide) {
                    activity.setResult(null, "not allow to guide time limit dialog");
                    activity.finish();
                    return;
                }

                //跳转到权限设置，申请权限
                new TwoButtonAlertDialog.TwoButtonAlertDialogBuilder(activity)
                        .setTitle(activity.timeLimitTitle)
                        .setExtraFontStyle(activity.timeLimitContent)
                        .setCancelable(false)
                        .setNegativeButtonFontStyle(null)
                        .setPositiveColor(activity.getResources().getColor(R.color.base_green2_CLR_permission))
                        .setPositiveButton(activity.getResources().getString(R.string.system_dialog_positive_btn_text),new TimeLimitSettingsListener(this))
                        .setNegativeButton(activity.getResources().getString(R.string.system_dialog_negative_btn_text), new TimeLimitCancelListener(this))
                        .show();
            }
        }
    }
}
