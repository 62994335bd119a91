package com.velreren.youxi.business.log.menu;

import android.view.MenuItem;

/**
 * 不同场记单弹出菜单操作类
 */
public interface MenuHandler {
    /**
     * 不同场记单弹出菜单操作
     */
    void menuClick(MenuItem menuItem);
}
