/*
 * Connects BaseMsgFragment's view fields to the views of an inflated layout and detaches them
 * again. The constructor looks up each id under source and assigns the cast view straight into the
 * fragment's fields. unbind nulls the same fields along with the stored target, so each instance
 * can be unbound only once.
 */
package com.velreren.youxi.business.msgList.base;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class BaseMsgFragment_ViewBinding implements Unbinder {
    private BaseMsgFragment target;

    @UiThread
    public BaseMsgFragment_ViewBinding(BaseMsgFragment target, View source) {
        this.target = target;
        // Only the icon lookup is optional and yields null when the id is absent; the four lookups
        // below are required and throw when a view is missing or of the wrong type.
        target.ivProjectIcon = Utils.findOptionalViewAsType(source, R.id.iv_project_icon, "field 'ivProjectIcon'", CircleImageView.class);
        target.mRvMsg = Utils.findRequiredViewAsType(source, R.id.rv_msg, "field 'mRvMsg'", RecyclerView.class);
        target.mRlEmptyMsgTips = Utils.findRequiredViewAsType(source, R.id.rl_empty_msg_tips, "field 'mRlEmptyMsgTips'", RelativeLayout.class);
        target.mRlAllReadStatus = Utils.findRequiredViewAsType(source, R.id.rl_read_status, "field 'mRlAllReadStatus'", RelativeLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_refresh_msg, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseMsgFragment target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivProjectIcon = null;
        target.mRvMsg = null;
        target.mRlEmptyMsgTips = null;
        target.mRlAllReadStatus = null;
        target.mRefreshLayout = null;
    }
}
