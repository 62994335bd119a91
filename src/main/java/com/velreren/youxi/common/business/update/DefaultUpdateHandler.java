package com.velreren.youxi.common.business.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks in a dialog whether to update; yes opens the download address. A forced update cannot be
 * put off.
 */
public class DefaultUpdateHandler implements ApkUpdater.UpdateHandler {
    @Override
    public void onUpdateAvailable(final Activity activity, final UpdateInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + (info.getVersionName() == null ? "" : info.getVersionName()))
                .setMessage(info.getUpdateMessage())
                .setCancelable(!info.isForceUpdate())
                .setPositiveButton("立即更新", (dialog, which) -> {
                    if (info.getDownLoadsUrl() != null) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownLoadsUrl())));
                    }
                });
        if (!info.isForceUpdate()) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
