package com.velreren.dit;

import android.app.Application;

import com.iqiyi.base.base.BaseModuleInit;

import me.goldze.mvvmhabit.e.d_2;

/**
 * Both hooks call d_2.h, run the base implementation, then return false.
 */
public class DitModuleInit extends BaseModuleInit {


    @Override
    public boolean onInitAhead(Application application) {
        d_2.h("个人中心业务模块初始化 -- onInitAhead");
        super.onInitAhead(application);
        return false;
    }

    @Override
    public boolean onInitLow(Application application) {
        d_2.h("个人中心业务模块初始化 -- onInitLow");
        super.onInitLow(application);
        return false;
    }
}
