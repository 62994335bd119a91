/*
 * Stand-in for XPopup 2.x (com.lxj.xpopup, not served by Maven Central): a popup attached to the
 * Builder's atView: below it (above it for PopupPosition.Top, or an anchor in the lower half of
 * the window), centred on it when isCenterHorizontal,
 * else lined up with its right edge (PopupPosition.Right, or an anchor on the right half of the
 * window) or its left edge, at its layout's own width; offsetX/offsetY move it further.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lxj.xpopup.enums.PopupPosition;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    /** the anchor's left and top in the window, or null without one */
    protected int[] anchorLocation() {
        View anchor = popupInfo.atView;
        if (anchor == null) {
            return null;
        }
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        return at;
    }

    @Override
    protected LayoutParams contentParams(ViewGroup window) {
        int[] at = anchorLocation();
        if (at == null) {
            return super.contentParams(window);
        }
        View anchor = popupInfo.atView;
        LayoutParams lp = new LayoutParams(super.contentParams(window).width, ViewGroup.LayoutParams.WRAP_CONTENT);
        int gravity;
        if (popupInfo.popupPosition == PopupPosition.Top || at[1] + anchor.getHeight() / 2 > window.getHeight() / 2) {
            gravity = Gravity.BOTTOM;
            lp.bottomMargin = window.getHeight() - at[1] - popupInfo.offsetY;
        } else {
            gravity = Gravity.TOP;
            lp.topMargin = at[1] + anchor.getHeight() + popupInfo.offsetY;
        }
        int anchorCenter = at[0] + anchor.getWidth() / 2;
        if (popupInfo.isCenterHorizontal) {
            gravity |= Gravity.CENTER_HORIZONTAL;
            int shift = anchorCenter - window.getWidth() / 2 + popupInfo.offsetX;
            lp.leftMargin = Math.max(shift, 0);
            lp.rightMargin = Math.max(-shift, 0);
        } else if (popupInfo.popupPosition == PopupPosition.Right || anchorCenter > window.getWidth() / 2) {
            gravity |= Gravity.RIGHT;
            lp.rightMargin = window.getWidth() - at[0] - anchor.getWidth() - popupInfo.offsetX;
        } else {
            gravity |= Gravity.LEFT;
            lp.leftMargin = at[0] + popupInfo.offsetX;
        }
        lp.gravity = gravity;
        return lp;
    }
}
