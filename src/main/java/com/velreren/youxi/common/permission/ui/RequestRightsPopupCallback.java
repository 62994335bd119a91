/*
 * Receives the user's choice from a rights popup: 1 for allow, 2 for later.
 */
package com.velreren.youxi.common.permission.ui;

public interface RequestRightsPopupCallback {
    void onRightPopupCallback(int checkResult);
}
