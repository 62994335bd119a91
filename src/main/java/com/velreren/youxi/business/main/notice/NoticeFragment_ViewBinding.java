/*
 * Connects each view field of a NoticeFragment to a view found by id in an inflated layout, and
 * later releases them. The constructor fills ten fields: the project icon is looked up as optional
 * and may stay null, while every other id is required and its lookup fails if the view is absent.
 * The field name in each lookup is what appears in that failure's message. unbind nulls the same
 * ten fields and works only once, because the first call clears target and a second call throws
 * IllegalStateException.
 */
package com.velreren.youxi.business.main.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class NoticeFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which marks these bindings as released.
     */
    private NoticeFragment target;

    @UiThread
    public NoticeFragment_ViewBinding(NoticeFragment target, View source) {
        this.target = target;

        // Optional lookup: a layout without this id leaves ivProjectIcon null instead of failing.
        target.ivProjectIcon = Utils.findOptionalViewAsType(source, R.id.iv_project_icon, "field 'ivProjectIcon'", CircleImageView.class);
        target.mTvYear = Utils.findRequiredViewAsType(source, R.id.tv_notice_year, "field 'mTvYear'", TextView.class);
        target.mIvAddNotice = Utils.findRequiredViewAsType(source, R.id.iv_add_notice, "field 'mIvAddNotice'", ImageView.class);
        target.mRlReadAll = Utils.findRequiredViewAsType(source, R.id.rl_read_all_notice, "field 'mRlReadAll'", RelativeLayout.class);
        target.mRlEmptyNoticeTips = Utils.findRequiredViewAsType(source, R.id.rl_empty_notice_tips, "field 'mRlEmptyNoticeTips'", RelativeLayout.class);
        target.mIvAllRead = Utils.findRequiredViewAsType(source, R.id.iv_all_read, "field 'mIvAllRead'", ImageView.class);
        target.mTvAllRead = Utils.findRequiredViewAsType(source, R.id.tv_read_status, "field 'mTvAllRead'", TextView.class);
        target.mRvNotice = Utils.findRequiredViewAsType(source, R.id.rv_notice, "field 'mRvNotice'", RecyclerView.class);
        target.mRvMonth = Utils.findRequiredViewAsType(source, R.id.rv_month, "field 'mRvMonth'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_refresh_notice, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // The field is cleared before the view fields are nulled, so any later call sees null and
        // throws.
        NoticeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivProjectIcon = null;
        target.mTvYear = null;
        target.mIvAddNotice = null;
        target.mRlReadAll = null;
        target.mRlEmptyNoticeTips = null;
        target.mIvAllRead = null;
        target.mTvAllRead = null;
        target.mRvNotice = null;
        target.mRvMonth = null;
        target.mRefreshLayout = null;
    }
}
