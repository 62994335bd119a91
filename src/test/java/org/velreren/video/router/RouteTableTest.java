package org.velreren.video.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.personal.nfeedback.FeedbackActivity;
import com.velreren.youxi.business.personal.PersonalCenterActivity;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.db.AppTableOperation;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's @Route screens open by path: ARouter loads the route tables that the build generated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowDexFile.class)
public class RouteTableTest {

    @After
    public void tearDown() {
        DBTbOperator.clearDB();
        AppConfig.imei = "";
    }

    @Test
    public void feedbackEntryOfThePersonalCentreOpensTheFeedbackScreenByItsRoute() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        AppManager.getInstance().setContext(app);
        AppManager.getInstance().setTableOpObservers(new java.util.ArrayList<>());
        User user = new User();
        user.setUserId("1001");
        user.setToken("tok");
        AppConfig.imei = "1001";
        AppManager.getInstance().initDbHelper();
        new AppTableOperation().init();
        LoginManager.initUser(user);
        PersonalCenterActivity personal = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();

        personal.findViewById(com.velreren.youxi.R.id.rl_feedback).performClick();

        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
