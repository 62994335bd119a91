/*
 * Callback contract that hands a selected or cleared menu, a flag and a RecyclerView to the caller
 * to handle.
 */
package com.velreren.youxi.ui.menu;

import androidx.recyclerview.widget.RecyclerView;

public interface MenuDelegate {

    /**
     * 业务代理方法，此时将事件交给调用者处理
     *
     * @param menu 数据信息
     */
    void selectedMenu(String menu,boolean isShowPublishOptionPanel, RecyclerView recyclerView);

    void clearMenu(String menu,boolean isHideTimeTopBar, RecyclerView recyclerView);
}
