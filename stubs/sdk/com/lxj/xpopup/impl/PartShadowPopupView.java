/*
 * Stand-in for XPopup 2.x (com.lxj.xpopup, not served by Maven Central): a full-width popup that
 * drops down from under the Builder's atView (up from above it for PopupPosition.Top); only the
 * part of the window on that side of the anchor is shaded and closes the popup when touched.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.enums.PopupPosition;

public abstract class PartShadowPopupView extends AttachPopupView {
    public PartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams overlayParams(ViewGroup window) {
        LayoutParams lp = super.overlayParams(window);
        int[] at = anchorLocation();
        if (at != null) {
            if (popupInfo.popupPosition == PopupPosition.Top) {
                lp.height = at[1];
            } else {
                lp.topMargin = at[1] + popupInfo.atView.getHeight();
            }
        }
        return lp;
    }

    @Override
    protected LayoutParams contentParams(ViewGroup window) {
        int gravity = popupInfo.popupPosition == PopupPosition.Top ? Gravity.BOTTOM : Gravity.TOP;
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }
}
