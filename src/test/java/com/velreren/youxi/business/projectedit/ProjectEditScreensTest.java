package com.velreren.youxi.business.projectedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.db.AppTableOperation;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.project.ProjectServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Project editing: the name page edits the current project, and only its creator or a manager may
 * change it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProjectEditScreensTest {

    @Before
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().setContext(app);
        AppManager.getInstance().setTableOpObservers(new java.util.ArrayList<>());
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
        DBTbOperator.clearDB();
        AppConfig.imei = "";
    }

    private static void makeCurrent(long creatorUid) {
        AppProject project = new AppProject();
        project.setId(7L);
        project.setName("Night shoot");
        project.setCreateUid(creatorUid);
        ProjectServiceImpl.getInstance().saveProjectAndCurProject(project);
    }

    @Test
    public void theCreatorEditsTheCurrentProjectsName() {
        makeCurrent(1001L);
        ProjectEditActivity activity = Robolectric.buildActivity(ProjectEditActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.project_edit_name);
        assertEquals("Night shoot", name.getText().toString());
        assertTrue(name.isEnabled());
    }

    @Test
    public void aPlainMemberOnlySeesTheName() {
        makeCurrent(2002L);
        ProjectEditActivity activity = Robolectric.buildActivity(ProjectEditActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.project_edit_name);
        assertEquals("Night shoot", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals("项目名称", ((TextView) activity.findViewById(R.id.tv_project_name)).getText().toString());
    }
}
