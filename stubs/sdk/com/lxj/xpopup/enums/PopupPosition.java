/* Stand-in for XPopup 2.x (com.lxj.xpopup, served only by JitPack): the side a popup opens on. */
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right, Top, Bottom
}
