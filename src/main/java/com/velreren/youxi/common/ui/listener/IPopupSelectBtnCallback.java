/*
 * Single-method callback that passes one int click value to the implementer.
 */
package com.velreren.youxi.common.ui.listener;

public interface IPopupSelectBtnCallback {

    void clickCallBack(final int clickValue);
}
