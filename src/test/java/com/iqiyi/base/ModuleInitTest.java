package com.iqiyi.base;

import static org.junit.Assert.assertNotNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iqiyi.base.debug.DebugApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DebugApplication.class)
public class ModuleInitTest {

    @Test
    public void debugApplicationRunsTheBaseModuleInit() {
        // BaseModuleInit's high-priority init sets the router up; without it getInstance throws
        assertNotNull(ARouter.getInstance());
    }
}
