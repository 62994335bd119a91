package com.iqiyi.base.base;

import android.app.Application;

/**
 * application 初始化的接口
 */
public interface IModuleInit {
    /**
     * 初始化方法，优先级高
     */
    boolean onInitAhead(Application application);

    /**
     * 初始化方法，优先级低；在优先级高的初始化后执行
     */
    boolean onInitLow(Application application);
}
