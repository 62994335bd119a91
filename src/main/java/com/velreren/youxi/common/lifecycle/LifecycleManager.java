package com.velreren.youxi.common.lifecycle;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide state that ends with the app: on exit the sticky events are dropped, so nothing
 * from this run reaches the next one.
 */
public class LifecycleManager {
    private static final LifecycleManager INSTANCE = new LifecycleManager();

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    public void onExit() {
        EventBus.getDefault().removeAllStickyEvents();
    }
}
