package com.iqiyi.cable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Module calls through a Cable proxy, which reaches the module over the CableProvider bridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CableApiTest {

    @Before
    public void setUp() {
        CableApi.init(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void proxyCallRunsTheModuleBehindTheProvider() {
        ICablePreLoad preLoad = CableApi.getModule(ICablePreLoad.class, PreLoadManager.class.getName(),
                RuntimeEnvironment.getApplication().getPackageName());
        preLoad.notifyPreLoad("com.velreren.youxi:push");
        assertTrue(PreLoadManager.isPreLoaded("com.velreren.youxi:push"));
    }

    @Test
    public void callToAProcessWithoutABridgeDoesNothing() {
        ICablePreLoad preLoad = CableApi.getModule(ICablePreLoad.class, PreLoadManager.class.getName(),
                "com.velreren.youxi:absent");
        preLoad.notifyPreLoad("com.velreren.youxi:other");
        assertFalse(PreLoadManager.isPreLoaded("com.velreren.youxi:other"));
    }
}
