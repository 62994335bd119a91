package com.velreren.baselib.privacy.permission;

import android.content.DialogInterface;

/** The scene dialog's cancel button: the request ends with nothing granted. */
class SceneCancelListener implements DialogInterface.OnClickListener {
    final PermissionCheck permissionCheck;

    SceneCancelListener(PermissionCheck permissionCheck) {
        this.permissionCheck = permissionCheck;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        permissionCheck.activity.setResult(null, "cancel[system_dialog_scene]");
        dialog.dismiss();
        permissionCheck.activity.finish();
    }
}
