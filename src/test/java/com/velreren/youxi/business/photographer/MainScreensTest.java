package com.velreren.youxi.business.photographer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.photographer.main.PhotographerMainActivity;
import com.velreren.youxi.business.post.production.PostProductionMainActivity;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.project.ProjectServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The photographer's and the post-production main screens: the current project at the top, each its own tip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainScreensTest {

    @Before
    public void signIn() {
        SignedInUser.signIn();
        AppProject project = SignedInUser.makeCurrent(1001L);
        project.setJobName("Camera");
        ProjectServiceImpl.getInstance().saveCurrentProject(project);
    }

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePhotographersScreenShowsTheCurrentProjectAndJob() {
        PhotographerMainActivity activity = Robolectric.buildActivity(PhotographerMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Night shoot", text(activity, R.id.tvProjectName));
        assertEquals("Camera", text(activity, R.id.tvMyDepartment));
    }

    @Test
    public void thePostProductionScreenShowsItsOwnUsageTip() {
        PostProductionMainActivity activity = Robolectric.buildActivity(PostProductionMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Night shoot", text(activity, R.id.tvProjectName));
        assertEquals(activity.getString(R.string.post_production_use_tips), text(activity, R.id.tv_photographer_usage));
    }
}
