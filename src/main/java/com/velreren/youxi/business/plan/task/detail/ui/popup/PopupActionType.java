/*
 * Integer codes a popup passes to its callback to say which button was tapped.
 */
package com.velreren.youxi.business.plan.task.detail.ui.popup;

public class PopupActionType {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
}
