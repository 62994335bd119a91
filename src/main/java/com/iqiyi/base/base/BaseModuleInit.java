package com.iqiyi.base.base;

import android.app.Application;

import com.alibaba.android.arouter.c.a_2;

import me.goldze.mvvmhabit.e.d_2;

public class BaseModuleInit implements IModuleInit {
    @Override
    public boolean onInitAhead(Application application) {
        d_2.m(true);
        // A failure in this call is ignored so base init still logs and returns.
        try {
            a_2.k(application);
        } catch (Exception e) {

        }
        d_2.h("基础层初始化 -- onInitAhead");
        return false;
    }

    @Override
    public boolean onInitLow(Application application) {
        d_2.h("基础层初始化 -- onInitLow");
        return false;
    }
}
