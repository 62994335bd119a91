package com.velreren.share.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The permission to put shortcuts on the launcher is granted on the app's page of the system
 * settings, so asking for it opens that page.
 */
public class ShareShortcutAuthority {

    private final Context context;

    public ShareShortcutAuthority(Context context) {
        this.context = context;
    }

    public void requestAuthority() {
        jumpToSetting();
    }

    public void jumpToSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
