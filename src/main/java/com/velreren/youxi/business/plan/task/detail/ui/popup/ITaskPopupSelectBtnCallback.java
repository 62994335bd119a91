/*
 * Callback through which task popups report the tapped action button as an integer code.
 */
package com.velreren.youxi.business.plan.task.detail.ui.popup;

public interface ITaskPopupSelectBtnCallback {
   void clickCallBack(final int position);
}
