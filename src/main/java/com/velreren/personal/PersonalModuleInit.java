/*
 * Both init hooks, onInitAhead and onInitLow, log a debug line, run the base class version of the
 * same hook, and return false.
 */
package com.velreren.personal;

import android.app.Application;

import com.iqiyi.base.base.BaseModuleInit;

import me.goldze.mvvmhabit.utils.KLog;

public class PersonalModuleInit extends BaseModuleInit {

    @Override
    public boolean onInitAhead(Application application) {
        KLog.d("个人中心业务模块初始化 -- onInitAhead");
        super.onInitAhead(application);
        return false;
    }

    @Override
    public boolean onInitLow(Application application) {

        KLog.d("个人中心业务模块初始化 -- onInitLow");
        super.onInitLow(application);
        return false;
    }
}
