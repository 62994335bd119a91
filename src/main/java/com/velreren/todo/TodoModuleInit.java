/*
 * Startup hook that logs each initialization stage, delegates to the base class, and returns false
 * from both the early and the low-priority stage.
 */
package com.velreren.todo;

import android.app.Application;

import com.iqiyi.base.base.BaseModuleInit;

public class TodoModuleInit extends BaseModuleInit {

    /**
     * @param app Application
     */
    @Override
    public boolean onInitAhead(Application app) {
        me.goldze.mvvmhabit.utils.KLog.d("个人中心业务模块初始化 -- onInitAhead");
        super.onInitAhead(app);
        return false;
    }

    /**
     * @param app Application
     */
    @Override
    public boolean onInitLow(Application app) {
        me.goldze.mvvmhabit.utils.KLog.d("个人中心业务模块初始化 -- onInitLow");
        super.onInitLow(app);
        return false;
    }
}
