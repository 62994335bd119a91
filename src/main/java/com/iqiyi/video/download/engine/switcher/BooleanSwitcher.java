/*
 * Holds an on/off flag that any thread can read: the volatile field lets isOn read without
 * locking, while enable and disable write it under the instance lock.
 */
package com.iqiyi.video.download.engine.switcher;

/**
 * 开关默认实现类
 */
public final class BooleanSwitcher implements ISwitcher {

    private volatile boolean enabled;

    /**
     * 构建一个开关
     * @param initValue 初始开关值
     */
    public BooleanSwitcher(boolean initValue) {
        enabled = initValue;
    }

    public synchronized void disable() {
        enabled = false;
    }

    public synchronized void enable() {
        enabled = true;
    }

    @Override
    public boolean isOn() {
        return enabled;
    }

}
