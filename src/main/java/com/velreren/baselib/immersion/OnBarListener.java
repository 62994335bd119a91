package com.velreren.baselib.immersion;

/**
 * Receives a BarState whose fields can only be set inside this package.
 */
public interface OnBarListener {

    /**
     * 虚拟导航栏和状态栏发生变化时回调方法
     *
     * @param barInfo 这种手机的状态栏高度和虚拟导航栏的高度值
     */
    void onBarChange(BarState barInfo);

}
