package com.velreren.youxi.business;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.db.AppTableOperation;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.velreren.net.NetTestSupport;

import gateway.GatewayServer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The screens' tests start signed in as user 1001 (phone 13912345678) with the app's tables made and ARouter set up, as the app's start leaves them. */
public final class SignedInUser {

    private SignedInUser() {
    }

    public static void signIn() {
        signIn("1001");
    }

    /** Starts the gateway stand-in (once a run; before the app's URL settings are read) and signs 1001 in. */
    public static void signInWithGateway() {
        try {
            GatewayServer.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        signIn();
    }

    /** Signs uid in (phone 13912345678, token "tok-" + uid); the gateway stand-in knows the caller by its uid. */
    public static void signIn(String uid) {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().setContext(app);
        BaseApp.mContext = app;
        // ARouter keeps the context of its first start in this JVM: start it again on this test's
        ARouter.openDebug();
        ARouter.init(app);
        ARouter.getInstance().destroy();
        ARouter.init(app);
        User user = new User();
        user.setUserId(uid);
        user.setToken("tok-" + uid);
        user.setPhone("13912345678");
        AppConfig.imei = uid;
        LoginManager.initUser(user);
        openDatabase();
    }

    /** The signed-in member's own database with the app's tables, as the app's sign-in makes it (switchDB, initDB, initModuleTable). */
    public static void openDatabase() {
        if (AppManager.getInstance().getDbHelper() != null) {
            DBTbOperator.clearDB();
        }
        AppManager.getInstance().setTableOpObservers(new ArrayList<>());
        AppManager.getInstance().initDbHelper();
        new AppTableOperation().init();
        AppManager.getInstance().getDbHelper().notifyCreateTables();
    }

    /** Saves project 7, "Night shoot", made by creatorUid, as the current project and returns it. */
    public static AppProject makeCurrent(long creatorUid) {
        AppProject project = new AppProject();
        project.setId(7L);
        project.setName("Night shoot");
        project.setCreateUid(creatorUid);
        ProjectServiceImpl.getInstance().saveProjectAndCurProject(project);
        return ProjectServiceImpl.getInstance().getCurrentProject();
    }

    /** Signs a member up at the gateway stand-in (started) as its SMS sign-in does, the number being the nickname, and returns the member's uid. */
    public static String signUp(String phone) {
        String verify = JSON.parseObject(uac("verifyCenter/initToken")).getJSONObject("data").getString("token");
        uac("codes/sms", "verifyCenterToken", verify, "phoneNo", phone);
        String token = JSON.parseObject(uac("login/mobile", "phoneNo", phone, "smsCode", "1234")).getString("access_token");
        return JSON.parseObject(uac("resource/users/current", "access_token", token)).getJSONObject("data").getString("id");
    }

    private static String uac(String endpoint, String... namesAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.add(namesAndValues[i], namesAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(com.velreren.youxi.common.constants.ApiUrls.uacUrl + endpoint).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Loads the gateway stand-in's job catalogue (started), as the app's sign-in does. */
    public static void loadJobs() {
        ProfessionManager.getInstance().reloadProfessions();
        await(() -> ProfessionManager.getInstance().getProfessionName("47") != null);
    }

    public static void signOut() {
        if (AppManager.getInstance().getDbHelper() != null) {
            DBTbOperator.clearDB();
        }
        AppConfig.imei = "";
    }

    /** Has the gateway stand-in (started) create a project of the signed-in user (job 3), and makes it current here. */
    public static AppProject createProjectOnGateway(String name) {
        return createProjectOnGateway(name, "3");
    }

    /** Has the gateway stand-in (started) create a project of the signed-in user in the job jobId, and makes it current here. */
    public static AppProject createProjectOnGateway(String name, String jobId) {
        RequestParams2 create = new RequestParams2();
        create.add("uid", AppConfig.imei);
        create.add("name", name);
        create.add("jobId", jobId);
        AppProject project = JSON.parseObject(post(ApiUrls.URL_PROJECT_CREATE, create)).getJSONObject("project").toJavaObject(AppProject.class);
        project.setUid(Long.valueOf(AppConfig.imei));   // stamped with its user, as the app's creation does
        ProjectServiceImpl.getInstance().saveProjectAndCurProject(project);
        return ProjectServiceImpl.getInstance().getCurrentProject();
    }

    /** Posts to the gateway stand-in (started) as the app does and returns the data of its answer, which must be a success. */
    public static String post(String url, RequestParams2 params) {
        AtomicReference<CommonBean> answer = new AtomicReference<>();
        HttpClient2.getInstance().post(url, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onSuccess(CommonBean result) {
                answer.set(result);
            }

            @Override
            public void onFailure(int statusCode, String reason) {
                answer.set(new CommonBean());
            }
        });
        await(() -> answer.get() != null);
        assertTrue(answer.get().isSuccessful());
        return answer.get().getData();
    }

    /** Runs the main looper until done holds (the gateway answers on another thread), for at most about 5 s. */
    public static void await(BooleanSupplier done) {
        try {
            NetTestSupport.awaitMain(done);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(done.getAsBoolean());
    }
}
