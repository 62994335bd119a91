package com.velreren.youxi.business.project.ui;

/**
 * Implemented by users of SceneApplyPopup. That popup passes only the values 1 and 3.
 */
public interface PopupCallback {
    /***
     * 点击了弹窗中的回调
     * @param selectType 选择类型
     */
    void onClickPopupCallback(int selectType);
}
