package com.velreren.baselib.privacy.permission;

import android.content.DialogInterface;

import java.util.Map;

/** The scene dialog's confirm button: goes on to request the permissions. */
class SceneConfirmListener implements DialogInterface.OnClickListener {
    final PermissionCheck permissionCheck;
    final Map<String, String> extraParams;

    SceneConfirmListener(PermissionCheck permissionCheck, Map<String, String> extraParams) {
        this.permissionCheck = permissionCheck;
        this.extraParams = extraParams;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        permissionCheck.activity.handlePermissionRequest(permissionCheck.view, extraParams);
    }
}
