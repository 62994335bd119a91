package com.velreren.youxi.business.projectedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.plan.TaskScreensTest;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.project.ProjectServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.projectedit.lego.ProjectLegoActivity;
import com.velreren.youxi.business.projectedit.statistics.ProjectStatisticsActivity;
import com.velreren.youxi.common.http.RequestParams2;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.business.project.relate.ProjectRelateActivity;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import gateway.GatewayServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Project editing: the name page edits the current project, and only its creator or a manager may
 * change it; the relate page ties it to a project of the production platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectEditScreensTest {

    @Before
    public void signIn() {
        SignedInUser.signIn();
    }

    @After
    public void tearDown() {
        SignedInUser.signOut();
    }

    @Test
    public void theCreatorEditsTheCurrentProjectsName() {
        SignedInUser.makeCurrent(1001L);
        ProjectEditActivity activity = Robolectric.buildActivity(ProjectEditActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.project_edit_name);
        assertEquals("Night shoot", name.getText().toString());
        assertTrue(name.isEnabled());
    }

    @Test
    public void aPlainMemberOnlySeesTheName() {
        SignedInUser.makeCurrent(2002L);
        ProjectEditActivity activity = Robolectric.buildActivity(ProjectEditActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.project_edit_name);
        assertEquals("Night shoot", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals("项目名称", ((TextView) activity.findViewById(R.id.tv_project_name)).getText().toString());
    }

    @Test
    public void theProjectPageShowsTheProjectAndOpensItsLogoPage() {
        SignedInUser.makeCurrent(1001L);
        AppProject project = ProjectServiceImpl.getInstance().getCurrentProject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectPreEditActivity.class).putExtra("project", project);
        ProjectPreEditActivity activity = Robolectric.buildActivity(ProjectPreEditActivity.class, intent).setup().get();
        assertEquals("Night shoot", ((TextView) activity.findViewById(R.id.tv_project_name_text)).getText().toString());
        activity.findViewById(R.id.rl_project_logo_info).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProjectLegoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("projectId", 0));
    }

    @Test
    public void theStatisticsPageCopiesTheProjectsSummary() throws Exception {
        GatewayServer.start();
        String projectId = String.valueOf(SignedInUser.createProjectOnGateway("Night shoot").getId());
        RequestParams2 scene = new RequestParams2();
        scene.add("projectId", projectId);
        scene.add("name", "Scene 12");
        scene.add("type", "1");
        scene.add("peoples", "Ann,Bo");
        SignedInUser.post(ApiUrls.URL_SCENE_CREATE, scene);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectStatisticsActivity.class)
                .putExtra("projectId", projectId).putExtra("projectName", "Night shoot");
        ProjectStatisticsActivity activity = Robolectric.buildActivity(ProjectStatisticsActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.statisticsRecycler);
        SignedInUser.await(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) list.findViewById(R.id.log)).getText().toString());   // the header's log count
        View copy = activity.findViewById(R.id.buttonLayout);
        assertTrue(TaskScreensTest.onScreen(copy));
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getText().toString();
        assertTrue(copied, copied.startsWith("项目名称:Night shoot\n"));
        assertTrue(copied, copied.contains("场记单:1个") && copied.contains("编剧场记单:Scene 12\n人物:Ann,Bo"));
    }

    @Test
    public void theCurrentProjectIsRelatedToAProjectOfTheProductionPlatform() throws Exception {
        GatewayServer.start();
        Long projectId = SignedInUser.createProjectOnGateway("Night shoot").getId();
        GatewayServer.addPlatformProject("20231");   // made on the production platform
        RouterNavigator.navigateToRelate(projectId);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ProjectRelateActivity activity = Robolectric.buildActivity(ProjectRelateActivity.class, opened).setup().get();
        EditText number = activity.findViewById(R.id.et_project_relate_id);
        number.setText("20231");
        number.requestFocus();
        number.clearFocus();   // leaving the field checks the number
        TextView relate = ((CommonTitleBar) activity.findViewById(R.id.tb_project_relate)).getRightTextView();
        SignedInUser.await(relate::isClickable);
        relate.performClick();
        SignedInUser.await(activity::isFinishing);
        RequestParams2 projects = new RequestParams2();
        projects.add("uid", "1001");
        assertEquals(Long.valueOf(20231L), JSON.parseObject(SignedInUser.post(ApiEndpoints.PROJECT_LIST_URL, projects)).getJSONArray("list")
                .toJavaList(AppProject.class).stream().filter(one -> one.getId().equals(projectId)).findFirst().get().getVideoId());
    }
}
