/*
 * Connects PersonalCenterActivity's view fields to views found by id under a root view, and later
 * clears them. The constructors look up each required view, cast it to the field's type and assign
 * it; unbind drops the activity reference, nulls every field it set, and may run only once.
 */
package com.velreren.youxi.business.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class PersonalCenterActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; unbind reads null here as a sign of a second call.
     */
    private PersonalCenterActivity activity;

    @UiThread
    public PersonalCenterActivity_ViewBinding(PersonalCenterActivity target) {
        // Without an explicit root the window's decor view is searched, so the content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalCenterActivity_ViewBinding(PersonalCenterActivity target, View source) {
        activity = target;
        // findRequiredViewAsType throws when the id is missing under the source or the view has
        // another type; the quoted field name is used in that error message.
        target.mRlNotification = Utils.findRequiredViewAsType(source, R.id.rl_notification_right, "field 'mRlNotification'", RelativeLayout.class);
        target.mRlInfoShareList = Utils.findRequiredViewAsType(source, R.id.rl_info_share_list, "field 'mRlInfoShareList'", RelativeLayout.class);
        target.mNoficationValue = Utils.findRequiredViewAsType(source, R.id.tv_notification_right_value, "field 'mNoficationValue'", TextView.class);
        target.mTbPersonalCenter = Utils.findRequiredViewAsType(source, R.id.tb_personal_center, "field 'mTbPersonalCenter'", CommonTitleBar.class);
        target.mIvHeader = Utils.findRequiredViewAsType(source, R.id.iv_person_header_pic, "field 'mIvHeader'", ImageView.class);
        target.mRealName = Utils.findRequiredViewAsType(source, R.id.tv_person_realname_value, "field 'mRealName'", TextView.class);
        target.mUidValue = Utils.findRequiredViewAsType(source, R.id.tv_perosn_uid_value, "field 'mUidValue'", TextView.class);
        target.mMobile = Utils.findRequiredViewAsType(source, R.id.tv_person_mobile_value, "field 'mMobile'", TextView.class);
        target.mAbout = Utils.findRequiredViewAsType(source, R.id.rl_about_app, "field 'mAbout'", RelativeLayout.class);
        target.mFeedback = Utils.findRequiredViewAsType(source, R.id.rl_feedback, "field 'mFeedback'", RelativeLayout.class);
        target.mExit = Utils.findRequiredViewAsType(source, R.id.rl_personal_exit, "field 'mExit'", RelativeLayout.class);
        target.mRlAlblumRights = Utils.findRequiredViewAsType(source, R.id.rl_alblum_right, "field 'mRlAlblumRights'", RelativeLayout.class);
        target.mRlCameraRights = Utils.findRequiredViewAsType(source, R.id.rl_camera_permission, "field 'mRlCameraRights'", RelativeLayout.class);
        target.mRlPersonHeadPic = Utils.findRequiredViewAsType(source, R.id.rl_person_header_pic, "field 'mRlPersonHeadPic'", RelativeLayout.class);
        target.mRlRealName = Utils.findRequiredViewAsType(source, R.id.rl_person_realname, "field 'mRlRealName'", RelativeLayout.class);
        target.mRlSafeCenter = Utils.findRequiredViewAsType(source, R.id.rl_safe_center, "field 'mRlSafeCenter'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalCenterActivity target = activity;
        // A second unbind throws at once instead of nulling the fields of an activity that was
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The activity reference is cleared before the fields so any later call sees the unbound
        // state.
        activity = null;
        // Nulling each field stops the activity from holding on to views after unbinding; this
        // list matches the fields set in the constructor.
        target.mRlNotification = null;
        target.mRlInfoShareList = null;
        target.mNoficationValue = null;
        target.mTbPersonalCenter = null;
        target.mIvHeader = null;
        target.mRealName = null;
        target.mUidValue = null;
        target.mMobile = null;
        target.mAbout = null;
        target.mFeedback = null;
        target.mExit = null;
        target.mRlAlblumRights = null;
        target.mRlCameraRights = null;
        target.mRlPersonHeadPic = null;
        target.mRlRealName = null;
        target.mRlSafeCenter = null;
    }
}
