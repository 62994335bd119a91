package com.velreren.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.velreren.login.SignInTest;
import com.velreren.login.getsms.GetSmsActivity;
import com.velreren.personal.feedback.Personal_FeedbackActivity;
import com.velreren.personal.nfeedback.FeedbackActivity;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.personal.PersonalCenterActivity;
import com.velreren.youxi.business.plan.TaskScreensTest;
import com.velreren.youxi.app.YouXiApplication;
import com.velreren.youxi.common.login.CurrentUserId;
import com.velreren.youxi.common.login.LoginManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import gateway.GatewayServer;

/** The data-binding feedback screen, from the personal centre, sends what the signed-in member typed to the gateway and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        GatewayServer.start();
    }

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    /** Signs 7101 in as in a new process, where nothing has filled the current user id yet. */
    private static void signedIn() {
        CurrentUserId.getInstance().setUserId(null);
        SignedInUser.signIn("7101");
    }

    /** The feedback screen, as the personal centre's feedback row opens it. */
    private FeedbackActivity open() {
        signedIn();
        return openFromThePersonalCentre();
    }

    private FeedbackActivity openFromThePersonalCentre() {
        PersonalCenterActivity personal = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        View row = personal.findViewById(com.velreren.youxi.R.id.rl_feedback);
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);   // scrolled to, as a person would
        assertTrue(TaskScreensTest.onScreen(row));
        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
    }

    @Test
    public void typedFeedbackIsSentAndThePageCloses() {
        FeedbackActivity activity = open();
        EditText input = activity.findViewById(R.id.problem_feedback_input);
        View submit = activity.findViewById(R.id.submit_button);
        input.setText("The card list takes long to load");
        shadowOf(Looper.getMainLooper()).idle();
        submit.performClick();
        // the gateway took it: the view model clears the bound input on success
        await(() -> input.getText().length() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(activity.isFinishing());
    }

    /** A member signs out in the personal centre and another signs in on the sign-in screen that opens: that member's feedback is kept under them. */
    @Test
    @Config(application = YouXiApplication.class)
    public void afterASignOutFeedbackGoesUnderTheMemberSignedInNow() {
        Application app = RuntimeEnvironment.getApplication();
        SignInTest.restartRouter(app);
        LoginManager.initUser(null);   // a signed-out start: no member kept in memory from the tests before
        GetSmsActivity first = Robolectric.buildActivity(GetSmsActivity.class).setup().get();
        first.getWindow().getDecorView().findViewById(com.velreren.login.R.id.tv_privacy_agree).performClick();
        SignInTest.signIn(first, "15544332211");
        SignInTest.await(() -> shadowOf(app).getNextStartedActivity());   // signed in: the app's first screen opens
        Robolectric.buildActivity(PersonalCenterActivity.class).setup().get().findViewById(com.velreren.youxi.R.id.rl_personal_exit).performClick();
        Intent signIn = SignInTest.await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(GetSmsActivity.class.getName(), signIn.getComponent().getClassName());
        SignInTest.signIn(Robolectric.buildActivity(GetSmsActivity.class, signIn).setup().get(), "15544332299");
        SignInTest.await(() -> shadowOf(app).getNextStartedActivity());

        FeedbackActivity activity = openFromThePersonalCentre();
        EditText input = activity.findViewById(R.id.problem_feedback_input);
        input.setText("Second member: slate app clock drifts");
        activity.findViewById(R.id.submit_button).performClick();
        await(() -> input.getText().length() == 0);
        assertEquals(List.of("Second member: slate app clock drifts"), GatewayServer.feedbackOf(LoginManager.getUserId()));
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FeedbackActivity activity = open();
        activity.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("请输入问题描述！", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void theOlderFeedbackPageSendsTooAndCloses() {
        signedIn();
        Personal_FeedbackActivity activity = Robolectric.buildActivity(Personal_FeedbackActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_problem_feedback);
        input.setText("Dark mode for night shoots");
        activity.findViewById(R.id.tv_feedback).performClick();
        await(() -> input.getText().length() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(activity.isFinishing());
    }

    private static void await(Supplier<Boolean> done) {
        for (int i = 0; i < 250 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.get());
    }
}
