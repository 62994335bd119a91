/*
 * Fills MsgListActivity's title bar and pager fields from its layout, and nulls them on unbind.
 * Both lookups are required, so a missing or mistyped view throws during construction.
 */
package com.velreren.youxi.business.msgList.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class MsgListActivity_ViewBinding implements Unbinder {
    private MsgListActivity target;

    @UiThread
    public MsgListActivity_ViewBinding(MsgListActivity target) {
        // The one-argument form searches from the window's decor view, which spans the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MsgListActivity_ViewBinding(MsgListActivity target, View source) {
        this.target = target;

        target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_msg_list, "field 'mTb'", CommonTitleBar.class);
        target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_msg_list, "field 'mVpContent'", CustomViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MsgListActivity target = this.target;
        // Nulling target first makes a second unbind throw instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTb = null;
        target.mVpContent = null;
    }
}
