/*
 * Checks, through ShareBizHelper.runAsync, whether a shortcut with the given name is pinned. If it
 * is, the task posts a success toast to the UI thread, closes the share, and sends result code 1
 * and a pingback. Otherwise it posts the authority dialog to the UI thread.
 */
package com.velreren.share.model.platform;

import android.app.Activity;

import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareUtils;

class ShortcutCreateTask implements Runnable {

    final Activity activity;
    final String shortcutName;
    final ShareShortcut shortcut;

    ShortcutCreateTask(ShareShortcut shortcut, Activity activity, String shortcutName) {
        this.shortcut = shortcut;
        this.activity = activity;
        this.shortcutName = shortcutName;
    }

    @Override
    public void run() {
        if (ShareUtils.isShortcutPinned(activity, shortcutName)) {
            activity.runOnUiThread(new ShortcutSuccessTask(this));
            //强制关闭分享
            shortcut.finishShare(activity);
            ShareDeliver.deliverShareResult(null, 1, "shortcut", "");
            ShareDeliver.sendPingback("", "desktop_success", "", "21", "");
        } else {
            activity.runOnUiThread(new ShortcutAuthorityTask(this));
        }

    }
}
