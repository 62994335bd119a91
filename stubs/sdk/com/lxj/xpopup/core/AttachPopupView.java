/* Stand-in for XPopup 2.x (com.lxj.xpopup, served only by JitPack): a menu popup under the top-right corner. */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getContentGravity() {
        return Gravity.TOP | Gravity.END;
    }
}
