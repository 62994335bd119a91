/*
 * Two no-argument callbacks; CommonBindWeChatPopUp here calls onCancelClick from its cancel
 * button.
 */
package com.velreren.youxi.common.ui.listener;

public interface OnWechatPopClickListener {

    void onBindClick();

    void onCancelClick();
}
