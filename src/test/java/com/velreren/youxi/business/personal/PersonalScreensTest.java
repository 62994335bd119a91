package com.velreren.youxi.business.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.youxi.R;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.main.MainActivity;
import com.velreren.youxi.business.personal.logoff.AccountLogOffActivity;
import com.velreren.youxi.business.personal.logoff.result.AccountLogOffResultActivity;
import com.velreren.youxi.business.personal.safe.SafeCenterActivity;
import com.velreren.youxi.common.login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Personal centre, opened from the main page's drawer: account log-off and the screens around the
 * signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalScreensTest {

    @Before
    public void signIn() {
        SignedInUser.signIn();
    }

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    @Test
    public void finishingTheLogOffSignsTheUserOut() {
        assertTrue(LoginManager.isLogin());
        AccountLogOffResultActivity activity = Robolectric.buildActivity(AccountLogOffResultActivity.class).setup().get();
        activity.findViewById(R.id.btn_log_off_finish).performClick();
        assertFalse(LoginManager.isLogin());
        assertTrue(activity.isFinishing());
    }

    private static String opened(Activity from, int row) {
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void thePersonalCentreShowsTheUserAndOpensTheSafeCentre() {
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertEquals("1001", ((TextView) activity.findViewById(R.id.tv_perosn_uid_value)).getText().toString());
        assertEquals("139****5678", ((TextView) activity.findViewById(R.id.tv_person_mobile_value)).getText().toString());
        assertEquals(SafeCenterActivity.class.getName(), opened(activity, R.id.rl_safe_center));
    }

    @Test
    public void theSafeCentreOpensTheLogOffPage() {
        SafeCenterActivity activity = Robolectric.buildActivity(SafeCenterActivity.class).setup().get();
        assertEquals(AccountLogOffActivity.class.getName(), opened(activity, R.id.rl_account_log_off));
    }

    @Test
    public void theMainPagesDrawerOpensThePersonalCentre() {
        SignedInUser.makeCurrent(1001L);
        ARouter.openDebug();   // ARouter keeps the context of its first start in this JVM: start it on this test's
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.findViewById(R.id.rl_tb_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ArrayList<View> rows = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(rows, "个人中心", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        assertEquals(PersonalCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
