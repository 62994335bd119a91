/*
 * Fills the six view fields of AddNoticeActivity from views looked up by id, and clears them again
 * on unbind. Each lookup is required and typed, so a missing view or one of another type fails
 * during binding. The one-argument constructor searches the activity window's decor view; the
 * two-argument one searches any given root.
 */
package com.velreren.youxi.business.main.notice.add;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.ui.flowlayout.TagFlowLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class AddNoticeActivity_ViewBinding implements Unbinder {
    private AddNoticeActivity target;

    @UiThread
    public AddNoticeActivity_ViewBinding(AddNoticeActivity target) {
        // Uses the decor view so every view in the activity's content can be found.
        this(target, target.getWindow()
                           .getDecorView());
    }

    @UiThread
    public AddNoticeActivity_ViewBinding(AddNoticeActivity target, View source) {
        this.target = target;
        target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_add_notice, "field 'mTb'", CommonTitleBar.class);
        target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_create_notice_title, "field 'mEtTitle'", EditText.class);
        target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_notice_content, "field 'mEtContent'", EditText.class);
        target.mIvNoticeAdd = Utils.findRequiredViewAsType(source, R.id.iv_notice_add, "field 'mIvNoticeAdd'", ImageView.class);
        target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_notice_delete, "field 'mIvDelete'", ImageView.class);
        target.mFlPeople = Utils.findRequiredViewAsType(source, R.id.fl_create_notice_people, "field 'mFlPeople'", TagFlowLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddNoticeActivity target = this.target;
        // Unbinding twice throws IllegalStateException, since the target is cleared on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTb = null;
        target.mEtTitle = null;
        target.mEtContent = null;
        target.mIvNoticeAdd = null;
        target.mIvDelete = null;
        target.mFlPeople = null;
    }
}
