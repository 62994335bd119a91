/*
 * Handles the positive button of PermissionCheck's time-limit dialog: it records a null result
 * with a settings message, closes the dialog, opens the permission settings for the requested
 * permissions and finishes the activity.
 */
package com.velreren.baselib.privacy.permission;

import android.content.DialogInterface;

class TimeLimitSettingsListener implements DialogInterface.OnClickListener {
    final PermissionCheck permissionCheck;

    TimeLimitSettingsListener(PermissionCheck permissionCheck) {
        this.permissionCheck = permissionCheck;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        permissionCheck.activity.setResult(null, "go to system setting[system_dialog_time_limit]");
        dialog.dismiss();
        PrivacyPermissionHelper.gotoPermissionSettings(permissionCheck.activity, permissionCheck.activity.permissions);
        permissionCheck.activity.finish();
    }
}
