/* Stand-in for XPopup 2.x (com.lxj.xpopup, served only by JitPack): a popup's options. */
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean hasShadowBg = true;
    public PopupPosition popupPosition = null;
}
