package com.velreren.youxi.business.project;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.project.participate.ParticipateActivity;
import com.velreren.youxi.business.projectuser.ProjectUserActivity;
import com.velreren.youxi.common.db.bean.AppProject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A project's members, as the gateway lists them, on the participants page and on the member management page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectMembersScreensTest {

    private AppProject project;

    @Before
    public void signIn() {
        SignedInUser.signInWithGateway();
        project = SignedInUser.createProjectOnGateway("NightShoot");
    }

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    private Intent withProject(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("project", project);
    }

    @Test
    public void theParticipantsPageListsTheProjectsMembers() {
        ParticipateActivity activity = Robolectric.buildActivity(ParticipateActivity.class, withProject(ParticipateActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_project_participate_user);
        SignedInUser.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theMemberManagementPageListsTheProjectsMembers() {
        ProjectUserActivity activity = Robolectric.buildActivity(ProjectUserActivity.class, withProject(ProjectUserActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.lv_project_user);
        SignedInUser.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
    }
}
