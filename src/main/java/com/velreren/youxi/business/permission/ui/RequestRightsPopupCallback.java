package com.velreren.youxi.business.permission.ui;

/**
 * @Description: 请求权限弹框回调接口
 */
public interface RequestRightsPopupCallback {

    /**
     * 请求权限弹框回调接口
     * 回调值包含1，表示允许；2 表示暂不允许
     *
     */
    void onRightPopupCallback(int value);
}
