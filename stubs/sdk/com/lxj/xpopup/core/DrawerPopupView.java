/* Stand-in for XPopup 2.x (com.lxj.xpopup, not served by Maven Central): a full-height drawer on the side the options name (left unless Right). */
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
    protected LayoutParams contentParams(ViewGroup window) {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                popupInfo.popupPosition == PopupPosition.Right ? Gravity.RIGHT : Gravity.LEFT);
    }
}
