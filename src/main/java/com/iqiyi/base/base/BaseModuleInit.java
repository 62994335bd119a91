/*
 * Base-layer module initializer. The early phase turns on KLog logging and initializes ARouter
 * with the application, the late phase only logs, and both phases return false.
 */
package com.iqiyi.base.base;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import me.goldze.mvvmhabit.utils.KLog;

public class BaseModuleInit implements IModuleInit {
    @Override
    public boolean onInitAhead(Application application) {
        KLog.init(true);
        // An exception from ARouter.init is swallowed, so the log line and return still run.
        try {
            ARouter.init(application);
        } catch (Exception e) {

        }
        KLog.d("基础层初始化 -- onInitAhead");
        return false;
    }

    @Override
    public boolean onInitLow(Application application) {
        KLog.d("基础层初始化 -- onInitLow");
        return false;
    }
}
