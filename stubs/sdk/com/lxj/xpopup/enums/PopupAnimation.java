/* Stand-in for XPopup 2.x (com.lxj.xpopup, not served by Maven Central): how a popup comes in; the stand-in's popups never animate. */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation
}
