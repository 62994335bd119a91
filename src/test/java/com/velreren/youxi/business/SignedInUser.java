package com.velreren.youxi.business;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.db.AppTableOperation;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.project.ProjectServiceImpl;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The screens' tests start signed in as user 1001 (phone 13912345678) with the app's tables made and ARouter set up, as the app's start leaves them. */
public final class SignedInUser {

    private SignedInUser() {
    }

    public static void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().setContext(app);
        BaseApp.mContext = app;
        ARouter.init(app);
        AppManager.getInstance().setTableOpObservers(new ArrayList<>());
        User user = new User();
        user.setUserId("1001");
        user.setToken("tok");
        user.setPhone("13912345678");
        AppConfig.imei = "1001";
        LoginManager.initUser(user);
        AppManager.getInstance().initDbHelper();
        new AppTableOperation().init();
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

    public static void signOut() {
        if (AppManager.getInstance().getDbHelper() != null) {
            DBTbOperator.clearDB();
        }
        AppConfig.imei = "";
    }
}
