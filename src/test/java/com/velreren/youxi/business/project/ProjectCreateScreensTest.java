package com.velreren.youxi.business.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.project.create.ProjectCreateActivity;
import com.velreren.youxi.business.project.enter.ProjectEnterActivity;
import com.velreren.youxi.business.project.usecase.UseCaseActivity;
import com.velreren.youxi.common.project.ProjectServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Creating a project: from the entry screen, on the one-page form and on the paged form, with a job of the gateway's catalogue; the new project becomes the current one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectCreateScreensTest {

    @Before
    public void signIn() {
        SignedInUser.signInWithGateway();
        SignedInUser.loadJobs();
    }

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    /** Lays a list of the jobs out and taps the fourth, 剪辑 (job 50). */
    static void pickEditing(RecyclerView jobs) {
        jobs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        jobs.layout(0, 0, 1080, 1920);
        assertEquals(7, jobs.getAdapter().getItemCount());
        jobs.getChildAt(3).findViewById(R.id.rl_usage_sence).performClick();
    }

    /** Waits for the creation screen to close, and returns the name the created project was made current under. */
    private static String createdAndCurrent(android.app.Activity creator) {
        SignedInUser.await(creator::isFinishing);
        return ProjectServiceImpl.getInstance().getCurrentProject().getName();
    }

    @Test
    public void theEntryScreenLeadsToTheCreationThatAsksForTheJobToo() {
        ProjectEnterActivity activity = Robolectric.buildActivity(ProjectEnterActivity.class).setup().get();
        activity.findViewById(R.id.tv_project_enter_create_project).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();   // lets ButterKnife take clicks again
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.velreren.youxi.business.project.ncreate.ui.ProjectCreateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromProjectEnter", false));
    }

    @Test
    public void theFormCreatesTheProjectWithTheNameAndTheJobPickedInThePicker() {
        ProjectCreateActivity activity = Robolectric.buildActivity(ProjectCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_create_project_name)).setText("NightShoot");
        activity.findViewById(R.id.rl_create_profession).performClick();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        UseCaseActivity useCase = Robolectric.buildActivity(UseCaseActivity.class, picker).setup().get();
        pickEditing(useCase.findViewById(R.id.rv_use_scene));
        useCase.findViewById(R.id.tv_use_case_select_ensure).performClick();
        activity.findViewById(R.id.tv_create_project_ensure).performClick();
        assertEquals("NightShoot", createdAndCurrent(activity));
        assertEquals(Long.valueOf(50L), ProjectServiceImpl.getInstance().getCurrentProject().getJobId());
    }

    @Test
    public void thePagedCreationTakesTheNameThenTheGroup() {
        com.velreren.youxi.business.project.ncreate.ui.ProjectCreateActivity activity =
                Robolectric.buildActivity(com.velreren.youxi.business.project.ncreate.ui.ProjectCreateActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.ed_create_project_name)).setText("DayShoot");
        activity.findViewById(R.id.tv_create_project_next_step).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pickEditing(activity.findViewById(R.id.rv_use_scene));
        activity.findViewById(R.id.rl_project_create_step_right_btn).performClick();
        assertEquals("DayShoot", createdAndCurrent(activity));
        assertEquals(Long.valueOf(50L), ProjectServiceImpl.getInstance().getCurrentProject().getJobId());
    }
}
