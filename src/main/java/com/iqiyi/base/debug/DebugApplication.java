/*
 * Application whose onCreate runs the module manager's early phase and then its late phase, in the
 * order IModuleInit requires.
 */
package com.iqiyi.base.debug;

import android.app.Application;

import com.iqiyi.base.module.ModuleInitManager;

public class DebugApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ModuleInitManager.getInstance().initAhead(this);
        ModuleInitManager.getInstance().initLow(this);
    }
}
