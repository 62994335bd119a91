package com.velreren.youxi.business.projectedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.SignedInUser;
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

import com.velreren.youxi.business.projectedit.lego.ProjectLegoActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Project editing: the name page edits the current project, and only its creator or a manager may
 * change it.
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
}
