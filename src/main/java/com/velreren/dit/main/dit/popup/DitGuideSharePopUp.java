/*
 * Draws the share-guide picture from the dit_guide_share_wechat layout, attached to an anchor view
 * that the caller chooses. However the popup is closed, onDismiss sets the GuideDitShare flag,
 * which makes DitMainAdapter stop offering it.
 */
package com.velreren.dit.main.dit.popup;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.velreren.dit.R;
import com.velreren.dit.helper.GuideStateStore;
import com.velreren.youxi.common.app.AppManager;

import java.lang.ref.WeakReference;

public class DitGuideSharePopUp extends AttachPopupView {

    private WeakReference<Activity> activityRef;

    /**
     * DitMainAdapter passes the same activity as both the context and the activity.
     */
    public DitGuideSharePopUp(@NonNull Context context, @NonNull Activity activity) {
        super(context);
        this.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // 只要弹出了分享指示图，都认为指导已经结束
        GuideStateStore.setGuideFlag(AppManager.getInstance().getContext(), true, "GuideDitShare", "GuideDitShareKey");
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dit_guide_share_wechat;
    }
}
