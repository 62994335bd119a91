package com.velreren.youxi.business.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.todo.add.manager.SelectManagerActivity;
import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.project.activity.ProjectManagerActivity;
import com.velreren.youxi.business.project.add.invite.InviteCodeAddUserActivity;
import com.velreren.youxi.business.project.activity.ProjectSwitchActivity;
import com.velreren.youxi.business.project.ncreate.ui.ProjectCreateActivity;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.project.ProjectServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The project manager and switching projects (under the app's own Application, whose first-run flag the guide reads). */
@RunWith(RobolectricTestRunner.class)
public class ProjectSwitchScreensTest {

    private AppProject first;

    @Before
    public void signIn() {
        SignedInUser.signInWithGateway();
        first = SignedInUser.createProjectOnGateway("NightShoot");
        SignedInUser.createProjectOnGateway("DayShoot");
    }

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    @Test
    public void thePickedProjectBecomesTheCurrentOne() {
        ProjectSwitchActivity activity = Robolectric.buildActivity(ProjectSwitchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView created = activity.mFragmentList.get(1).getListView();   // pages: joined, then created
        int row = -1;
        for (int i = 0; i < created.getAdapter().getCount(); i++) {
            if (((AppProject) created.getAdapter().getItem(i)).getId().equals(first.getId())) {
                row = i;
            }
        }
        assertTrue("the first project is listed among the created ones", row >= 0);
        created.performItemClick(null, row, row);
        View enter = activity.mFragmentList.get(1).getView().findViewById(R.id.tv_frg_project_enter_project);
        enter.performClick();
        SignedInUser.await(activity::isFinishing);
        assertEquals(first.getId(), ProjectServiceImpl.getInstance().getCurrentProject().getId());
    }

    @Test
    public void afterTheReloadTheProjectAndTheManagerPickerNameTheirJobs() {
        SignedInUser.signIn(SignedInUser.signUp("13900000036"));   // a new member, no project current yet
        AppProject hillTop = SignedInUser.createProjectOnGateway("HillTop", "52");   // job 52, 摄影 in the job catalogue
        RequestParams2 add = new RequestParams2();
        add.add("projectId", String.valueOf(hillTop.getId()));
        add.add("addUid", SignedInUser.signUp("13900000037"));
        add.add("jobId", "52");
        add.add("realName", "Lin Mei");
        SignedInUser.post(ApiUrls.URL_PROJECT_ADD_USER, add);
        Robolectric.buildActivity(ProjectSwitchActivity.class).setup();   // reloads the member's projects
        SignedInUser.await(() -> "摄影".equals(ProjectServiceImpl.getInstance().getCurrentProjectJobName()));
        RecyclerView rows = Robolectric.buildActivity(SelectManagerActivity.class).setup().get().findViewById(R.id.rv_manager);
        SignedInUser.await(() -> rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        TextView department = rows.getChildAt(1).findViewById(R.id.tv_select_manager_department);
        assertEquals("Lin Mei's department", "摄影", department.getText().toString());
    }

    @Test
    public void theProjectManagerLeadsToCreatingAndToSwitching() {
        ProjectManagerActivity activity = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
        activity.findViewById(R.id.create_button_parent).performClick();
        assertEquals(ProjectCreateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_project_user_edit).performClick();
        assertEquals(ProjectSwitchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProjectManagersJoinButtonOpensJoiningByInviteCode() {
        ProjectManagerActivity activity = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
        activity.findViewById(R.id.join_button_parent).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InviteCodeAddUserActivity.class.getName(), opened.getComponent().getClassName());
    }
}
