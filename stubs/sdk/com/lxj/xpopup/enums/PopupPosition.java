/* Stand-in for XPopup 2.x (com.lxj.xpopup, not served by Maven Central): the side a popup opens on. */
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right, Top
}
