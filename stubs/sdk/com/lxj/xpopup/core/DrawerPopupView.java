/* Stand-in for XPopup 2.x (com.lxj.xpopup, served only by JitPack): a full-height drawer on the side the options name. */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.lxj.xpopup.enums.PopupPosition;

public abstract class DrawerPopupView extends BasePopupView {
    public DrawerPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getContentGravity() {
        return popupInfo.popupPosition == PopupPosition.Right ? Gravity.END : Gravity.START;
    }

    @Override
    protected int getContentHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
