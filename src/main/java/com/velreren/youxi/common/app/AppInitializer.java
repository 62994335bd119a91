/*
 * Runs app start-up in two stages: initAhead sets AppStatus to 2 and runs BaseModuleInit's early
 * hook, then initApplication puts the Application, a context and a Handler on the AppManager
 * singleton and sets up login data through LoginManager; init calls both in that order.
 */
package com.velreren.youxi.common.app;

import android.app.Application;
import android.os.Handler;

import com.iqiyi.base.base.BaseModuleInit;
import com.velreren.youxi.common.login.LoginManager;

public class AppInitializer {


    public static void initAhead(Application application) {
        initStatus();
        BaseModuleInit moduleInit = new BaseModuleInit();
        moduleInit.onInitAhead(application);

    }

    public static void initApplication(Application application) {
        AppManager.getInstance().init(application);
        AppManager.getInstance().setContext(application);
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one.
        Handler handler = new Handler();
        AppManager.getInstance().setHandler(handler);

        LoginManager.initFakeUserDataForExceptAppModule(application);
    }

    public static void init(Application application) {
        initAhead(application);
        initApplication(application);
    }


    public static void initStatus() {
        AppStatus.getInstance().setStatus(2);
    }

}
