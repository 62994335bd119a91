/*
 * Turns the server response to an invite request into UI feedback. A successful response with
 * non-empty data either shows a success toast and closes the activity, when isSceneJobId is set,
 * or opens the invite popup with that data. An unsuccessful response shows its message, and a null
 * response does nothing.
 */
package com.velreren.youxi.invite;

import android.app.Activity;

import com.lxj.xpopup.XPopup;
import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.project.add.ui.InviteOrScanAddProjectPopup;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.CommonUtils;

public class InviteResultHandler {

    /**
     * Tolerates a null activity.
     */
    private static void finishActivity(final Activity activity) {
        if(activity != null) {
            activity.finish();
        }
    }


    public static void handleInviteResponse(final CommonBean commonBean , final boolean isSceneJobId, final Activity activity) {
        if (commonBean != null && commonBean.isSuccessful()) {
            final String inviteJson = commonBean.getData();
            if(!CommonUtils.isNullOrEmpty(inviteJson)) {

                if(isSceneJobId) {
                    ToastUtils.showSuccessResourceTip(AppManager.getInstance().getContext(),
                            R.string.submit_verify_succ);
                    finishActivity(activity);
                }else {
                    showInvitePopup(inviteJson, activity);
                }
            }

        } else if (commonBean != null) {
            ToastUtils.showMessageWithState(BaseApp.getContext(), commonBean.getMsg(), false);
        }
    }

    /**
     * The activity serves as the popup's context and is also passed as its last argument; XPopup
     * shows it as a custom view.
     */
    private static void showInvitePopup(final String inviteJson, final Activity targetActivity) {
        InviteOrScanAddProjectPopup popupView = new InviteOrScanAddProjectPopup(targetActivity,
                inviteJson, targetActivity);
        new XPopup.Builder(targetActivity).asCustom(popupView).show();
    }
}
