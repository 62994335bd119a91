package com.velreren.youxi.business.badger;

import android.content.Context;
import android.content.Intent;

import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.main.notice.NoticeDao;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.UiUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Static helpers for the launcher icon badge, backed by ShortcutBadger.
 */
public class BadgerHelper {

    public static boolean isBadgeSupported(final Context context) {
        return ShortcutBadger.isBadgeCounterSupported(context);
    }

    public static boolean applyBadgeCount(final int count, final Context context) {
        return ShortcutBadger.applyCount(context, count);
    }

    public static void sendBadgeCount(final int badgeCount, final Context context) {
        // A null context is ignored quietly, so no service is started.
        if (context == null) {
            return;
        }

        // BadgeIntentService receives the count under the "badgeCount" extra key.
        context.startService(new Intent(context, BadgeIntentService.class)
                .putExtra("badgeCount", badgeCount));
    }

    public static void updateBadge() {
        try {
            AppProject project = ProjectServiceImpl.getInstance().getCurrentProject();
            if (project != null) {

                isBadgeSupported(BaseApp.getContext());
                int noticeCount = new NoticeDao().countUnreadByProject(project.getId());
                // A badge is only applied for a positive count, so a zero count leaves any earlier
                // badge as it is.
                if (noticeCount > 0) {
                    applyBadgeCount(noticeCount, BaseApp.getContext());
                }
            }
        } catch (Exception e) {
            // Any failure goes to UiUtils.handleException, so refreshBadge never throws to its
            // caller.
            UiUtils.handleException(e);
        }
    }
}
