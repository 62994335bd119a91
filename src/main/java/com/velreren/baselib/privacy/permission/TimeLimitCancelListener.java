package com.velreren.baselib.privacy.permission;

import android.content.DialogInterface;

/** The time-limit dialog's cancel button: the request ends with nothing granted. */
class TimeLimitCancelListener implements DialogInterface.OnClickListener {
    final PermissionCheck permissionCheck;

    TimeLimitCancelListener(PermissionCheck permissionCheck) {
        this.permissionCheck = permissionCheck;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        permissionCheck.activity.setResult(null, "cancel[system_dialog_time_limit]");
        dialog.dismiss();
        permissionCheck.activity.finish();
    }
}
