package com.velreren.youxi.business.main.notice.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.ui.flowlayout.TagFlowLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class NoticeDetailActivity_ViewBinding implements Unbinder {
    private NoticeDetailActivity target;

    @UiThread
    public NoticeDetailActivity_ViewBinding(NoticeDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NoticeDetailActivity_ViewBinding(NoticeDetailActivity target, View source) {
        this.target = target;

        target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_notice_detail, "field 'mTb'", CommonTitleBar.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_notice_detail_title, "field 'mTvTitle'", TextView.class);
        target.mIvContent = Utils.findRequiredViewAsType(source, R.id.iv_notice_detail, "field 'mIvContent'", ImageView.class);
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_notice_detail_content, "field 'mTvContent'", TextView.class);
        target.mTfGroupPeople = Utils.findRequiredViewAsType(source, R.id.fl_read_people, "field 'mTfGroupPeople'", TagFlowLayout.class);
        target.mTvRead = Utils.findRequiredViewAsType(source, R.id.tv_read, "field 'mTvRead'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NoticeDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTb = null;
        target.mTvTitle = null;
        target.mIvContent = null;
        target.mTvContent = null;
        target.mTfGroupPeople = null;
        target.mTvRead = null;
    }
}
