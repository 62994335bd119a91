/*
 * Declares one public string constant, TAG, for this widget package.
 */
package org.velreren.basecore.widget;

public class PopupConstants {
    public static final String TAG = "QYPopupWindow";
}
