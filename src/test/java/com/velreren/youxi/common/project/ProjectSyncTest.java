package com.velreren.youxi.common.project;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.SignedInUser;
import com.velreren.youxi.business.project.participate.ProjectUserListRequest;
import com.velreren.youxi.business.project.participate.bean.ParticipateBean;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.db.AppTableOperation;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.nhttp.RetrofitClient;
import com.velreren.youxi.common.nhttp.subscribers.HttpOnNextListener;
import com.velreren.youxi.common.project.switcher.ProjectSwitcher;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import gateway.GatewayServer;

/**
 * The app's HTTP clients against the gateway stand-in: a signed-in member's project, chosen on
 * another device, becomes the current project here when the settings are synced after sign-in;
 * the Retrofit client brings a project's members to the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ProjectSyncTest {

    @BeforeClass
    public static void startGateway() throws Exception {
        GatewayServer.start();
    }

    @After
    public void tearDown() {
        if (AppManager.getInstance().getDbHelper() != null) {
            DBTbOperator.clearDB();
        }
        LoginManager.setsUser(null);
        AppConfig.imei = "";
    }

    @Test
    public void syncMakesTheServersCurrentProjectCurrentHere() {
        // a process that has not signed in by SMS yet (that sign-in sets the flag and skips the load)
        AppManager.initialized = false;
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().setContext(app);
        AppManager.getInstance().setTableOpObservers(new java.util.ArrayList<>());
        User user = new User();
        user.setUserId("7101");
        user.setToken("tok-7101");
        AppConfig.imei = "7101";
        AppManager.getInstance().initDbHelper();
        new AppTableOperation().init();
        AppManager.getInstance().getDbHelper().notifyCreateTables();
        LoginManager.initUser(user);

        RequestParams2 create = new RequestParams2();
        create.add("uid", "7101");
        create.add("name", "Night shoot");
        create.add("jobId", "3");
        AppProject project = JSON.parseObject(SignedInUser.post(ApiUrls.URL_PROJECT_CREATE, create)).getJSONObject("project").toJavaObject(AppProject.class);

        ProjectSwitcher.getInstance().reportCurrentProject(project);
        RequestParams2 ask = new RequestParams2();
        ask.add("uid", "7101");
        SignedInUser.await(() -> String.valueOf(project.getId()).equals(
                JSON.parseObject(SignedInUser.post(com.velreren.youxi.common.constants.ApiEndpoints.GET_CONFIG_URL, ask))
                        .getString("curProjectId")));

        ProjectSwitcher.getInstance().syncProjectConfig();
        SignedInUser.await(() -> String.valueOf(project.getId()).equals(ProjectServiceImpl.getInstance().getCurrentProjectId()));
        assertEquals(Long.valueOf(3), ProjectServiceImpl.getInstance().getCurrentProject().getJobId());
    }

    @Test
    public void retrofitClientBringsTheMembersOfAProject() {
        RequestParams2 create = new RequestParams2();
        create.add("uid", "7102");
        create.add("name", "Day shoot");
        create.add("jobId", "4");
        String projectId = JSON.parseObject(SignedInUser.post(ApiUrls.URL_PROJECT_CREATE, create))
                .getJSONObject("project").getString("id");
        ActivityController<Host> host = Robolectric.buildActivity(Host.class);
        host.get().setTheme(R.style.AppTheme);
        host.setup();

        AtomicReference<ParticipateBean> members = new AtomicReference<>();
        RetrofitClient.getInstance().request(new ProjectUserListRequest(new HttpOnNextListener<ParticipateBean>() {
            @Override
            public void onNext(ParticipateBean bean) {
                members.set(bean);
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onCancel() {
            }
        }, host.get(), projectId, "4"));
        SignedInUser.await(() -> members.get() != null);
        assertEquals("7102", members.get().getData().getUserList().get(0).getUid());
    }

    public static class Host extends RxAppCompatActivity {
    }
}
