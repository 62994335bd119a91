/* Stand-in for XPopup 2.x (com.lxj.xpopup, not served by Maven Central): a popup's options, set by XPopup.Builder. */
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean hasShadowBg = true;
    public Boolean isDestroyOnDismiss = false;
    public Boolean isCenterHorizontal = false;
    public PopupPosition popupPosition = null;
    public PopupAnimation popupAnimation = null;
    public View atView = null;
    public int offsetX;
    public int offsetY;
}
