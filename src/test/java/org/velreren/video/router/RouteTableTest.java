package org.velreren.video.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.velreren.personal.nfeedback.FeedbackActivity;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.personal.PersonalCenterActivity;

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
        SignedInUser.signOut();
    }

    @Test
    public void feedbackEntryOfThePersonalCentreOpensTheFeedbackScreenByItsRoute() {
        Application app = RuntimeEnvironment.getApplication();
        SignedInUser.signIn();
        PersonalCenterActivity personal = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();

        personal.findViewById(com.velreren.youxi.R.id.rl_feedback).performClick();

        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
