package com.velreren.dit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.project.ProjectServiceImpl;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Supplier;

/** For the dit and to-do tests: a signed-in crew member whose current project the gateway stand-in holds. */
public final class CrewMember {

    private CrewMember() {
    }

    /** Signs the user in as the app's start leaves it and makes the project, on the server beforehand, current. */
    public static AppProject withProject(String uid, String projectName, long jobId) throws Exception {
        SignedInUser.signIn(uid);
        HttpURLConnection create = (HttpURLConnection) new URL(ApiUrls.URL_PROJECT_CREATE).openConnection();
        create.setDoOutput(true);
        create.getOutputStream().write(("uid=" + uid + "&name=" + projectName + "&jobId=" + jobId).getBytes(StandardCharsets.UTF_8));
        AppProject project = JSON.parseObject(new String(create.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getJSONObject("project").toJavaObject(AppProject.class);
        project.setJobId(jobId);
        ProjectServiceImpl.getInstance().saveCurrentProject(project);
        return project;
    }

    /** Shows the tab in a screen of the app, as the dit home holds its tabs. */
    public static Host show(Fragment tab) {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        controller.get().setTheme(R.style.AppTheme);
        Host host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    public static void await(Supplier<Boolean> done) {
        for (int i = 0; i < 250 && !done.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.get());
    }

    public static class Host extends BaseActivity<Object, BasePresenter<Object>> {
        @Override
        protected int provideContentViewId() {
            return R.layout.activity_weixin_authorized;
        }

        @Override
        protected BasePresenter<Object> createPresenter() {
            return null;
        }
    }
}
