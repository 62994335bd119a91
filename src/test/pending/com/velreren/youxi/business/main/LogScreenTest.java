package com.velreren.youxi.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.youxi.R;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.project.ProjectServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher's work log page: with a signed-in user whose current project has a stored log, the
 * page shows the project's name and lists the log. Parked until MainActivity and LogFragment join
 * the build (they wait on app-core's base activity and fragment members and on YouXiApplication).
 */
@RunWith(RobolectricTestRunner.class)
public class LogScreenTest {

    @Test
    public void showsTheProjectsLogs() throws Exception {
        com.velreren.youxi.common.app.AppConfig.imei = "device-1";
        User user = new User();
        user.setUserId("7");
        LoginManager.setsUser(user);
        AppProject project = new AppProject();
        project.setId(11L);
        project.setName("Film A");
        ProjectServiceImpl.getInstance().saveProjectAndCurProject(project);
        TBSenceBean scene = new TBSenceBean();
        scene.setSceneId(101L);
        scene.setProjectId(11L);
        scene.setName("Day 1 shoot");
        scene.setEffectDate("2026-12-14");
        scene.setEffectMonth("2026-12");
        DBTbOperator.getInstance().saveOrUpdate(scene);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        RecyclerView logs = activity.findViewById(R.id.rv_log);
        logs.measure(0, 0);
        logs.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Film A", ((TextView) activity.findViewById(R.id.tvProjectName)).getText().toString());
        assertTrue(logs.getAdapter().getItemCount() > 0);
    }
}
