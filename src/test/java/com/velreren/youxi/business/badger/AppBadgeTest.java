package com.velreren.youxi.business.badger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBNoticeBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The app badge: the launcher icon shows how many notices of the current project are unread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppBadgeTest {

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    private static ResolveInfo of(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    @Test
    public void theIconCountsTheCurrentProjectsUnreadNotices() {
        SignedInUser.signIn();
        long projectId = SignedInUser.makeCurrent(1001L).getId();
        for (String id : new String[]{"n1", "n2", "n3"}) {
            TBNoticeBean notice = new TBNoticeBean();
            notice.setMessageId(id);
            notice.setProjectId(String.valueOf(projectId));
            notice.setReadStatus("n3".equals(id) ? 1 : 0);
            DBTbOperator.getInstance().saveOrUpdate(notice);
        }
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), of("launcher.home"));
        packages.addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), of("launcher.home"));

        BadgerHelper.updateBadge();

        Intent badge = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
                badge = sent;
            }
        }
        assertEquals(2, badge.getIntExtra("badge_count", -1));
        assertEquals(app.getPackageName(), badge.getStringExtra("badge_count_package_name"));
    }
}
