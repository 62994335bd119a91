/*
 * Callback contract through which a popup reports the pressed button as an int action code.
 */
package com.velreren.youxi.business.project.create;

public interface IPopupSelectBtnCallback {

    public void clickCallBack(final int action);
}
