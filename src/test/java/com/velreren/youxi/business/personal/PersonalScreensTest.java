package com.velreren.youxi.business.personal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.youxi.R;
import com.velreren.youxi.business.personal.logoff.result.AccountLogOffResultActivity;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.db.AppTableOperation;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Personal centre: account log-off and the screens around the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonalScreensTest {

    @Before
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().setContext(app);
        AppManager.getInstance().setTableOpObservers(new java.util.ArrayList<>());
        ARouter.init(app);
        User user = new User();
        user.setUserId("1001");
        user.setToken("tok");
        AppConfig.imei = "1001";
        AppManager.getInstance().initDbHelper();
        new AppTableOperation().init();
        LoginManager.initUser(user);
    }

    @After
    public void tearDown() {
        if (AppManager.getInstance().getDbHelper() != null) {
            DBTbOperator.clearDB();
        }
        AppConfig.imei = "";
    }

    @Test
    public void finishingTheLogOffSignsTheUserOut() {
        assertTrue(LoginManager.isLogin());
        AccountLogOffResultActivity activity = Robolectric.buildActivity(AccountLogOffResultActivity.class).setup().get();
        activity.findViewById(R.id.btn_log_off_finish).performClick();
        assertFalse(LoginManager.isLogin());
        assertTrue(activity.isFinishing());
    }
}
