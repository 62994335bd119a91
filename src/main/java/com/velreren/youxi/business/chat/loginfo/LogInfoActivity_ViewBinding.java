/*
 * Butter Knife binding that connects each @BindView field of LogInfoActivity to its view by
 * resource id, and clears the fields again. The one-argument constructor binds against the
 * window's decor view, so the content view must already be set when it runs. unbind can succeed
 * only once. It releases all fifteen view references, so the activity no longer holds views after
 * teardown.
 */
package com.velreren.youxi.business.chat.loginfo;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.ui.flowlayout.TagFlowLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class LogInfoActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which doubles as the already-unbound marker.
     */
    private LogInfoActivity target;

    @UiThread
    public LogInfoActivity_ViewBinding(LogInfoActivity target) {
        // The decor view is the root, so each lookup searches the whole window rather than one
        // subtree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LogInfoActivity_ViewBinding(LogInfoActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent or the view has the wrong type, and the
        // error message names the field.
        target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_log_info, "field 'mTb'", CommonTitleBar.class);
        target.mSwitch = Utils.findRequiredViewAsType(source, R.id.sh_log_top, "field 'mSwitch'", Switch.class);
        target.mRlLogTop = Utils.findRequiredViewAsType(source, R.id.rl_log_top, "field 'mRlLogTop'", RelativeLayout.class);
        target.mTvDateValue = Utils.findRequiredViewAsType(source, R.id.tv_use_date_value, "field 'mTvDateValue'", TextView.class);
        target.mTvPassValue = Utils.findRequiredViewAsType(source, R.id.tv_log_pass_value, "field 'mTvPassValue'", TextView.class);
        target.mTvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_log_name_value, "field 'mTvGroupName'", TextView.class);
        target.mIvGroupName = Utils.findRequiredViewAsType(source, R.id.iv_log_name, "field 'mIvGroupName'", ImageView.class);
        target.mIvDate = Utils.findRequiredViewAsType(source, R.id.iv_use_date, "field 'mIvDate'", ImageView.class);
        target.mRlSeeAll = Utils.findRequiredViewAsType(source, R.id.rl_see_all, "field 'mRlSeeAll'", RelativeLayout.class);
        target.mRlLogName = Utils.findRequiredViewAsType(source, R.id.rl_log_name, "field 'mRlLogName'", RelativeLayout.class);
        target.mRlUseDate = Utils.findRequiredViewAsType(source, R.id.rl_use_date, "field 'mRlUseDate'", RelativeLayout.class);
        target.mTvGroupPeople = Utils.findRequiredViewAsType(source, R.id.tv_group_people, "field 'mTvGroupPeople'", TextView.class);
        // Uses plain findRequiredView because mViewGap is declared as View and needs no cast.
        target.mViewGap = Utils.findRequiredView(source, R.id.view_divider_line_gap, "field 'mViewGap'");
        target.mGvLogMember = Utils.findRequiredViewAsType(source, R.id.gv_log_member, "field 'mGvLogMember'", GridView.class);
        target.mTfGroupPeople = Utils.findRequiredViewAsType(source, R.id.fl_group_people, "field 'mTfGroupPeople'", TagFlowLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LogInfoActivity target = this.target;
        // A second unbind finds target already null and throws, because this.target is cleared on
        // the next line, before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTb = null;
        target.mSwitch = null;
        target.mRlLogTop = null;
        target.mTvDateValue = null;
        target.mTvPassValue = null;
        target.mTvGroupName = null;
        target.mIvGroupName = null;
        target.mIvDate = null;
        target.mRlSeeAll = null;
        target.mRlLogName = null;
        target.mRlUseDate = null;
        target.mTvGroupPeople = null;
        target.mViewGap = null;
        target.mGvLogMember = null;
        target.mTfGroupPeople = null;
    }
}
