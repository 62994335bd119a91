package com.velreren.baselib.immersion;

/**
 * 描述：状态栏和虚拟导航栏的信息
 */

public class BarState {

    /**
     * 状态栏高度
     */
    private int statusBarHeight;
    /**
     * 底部虚拟导航栏高度
     */
    private int navigationBarHeight;
    /**
     * 底部虚拟导航栏状态，true表示显示了，false显示没显示
     */
    private boolean navigationBarVisible;

    /**
     * 获得状态栏的高度
     * @return staut bar height
     */
    public int getStatusBarHeight(){
        return statusBarHeight;
    }

    /**
     * 获得底部虚拟导航栏的高度
     * @return navigation bar height
     */
    public int getNavigationBarHeight(){
        return navigationBarHeight;
    }

    /**
     * 底部虚拟导航栏是否显示了
     * @return true if navigation bar visible.
     */
    public boolean isNavigationBarVisible(){
        return this.navigationBarVisible;
    }

    /**
     * The setters are package-private, so only this package fills in values and outside listeners
     * can only read them. A fresh instance reports zero heights and a hidden navigation bar.
     */
    void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    void setNavigationBarVisible(boolean navigationBarVisible) {
        this.navigationBarVisible = navigationBarVisible;
    }

    void setNavigationBarHeight(int navigationBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
    }
}
