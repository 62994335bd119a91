package com.velreren.share.helper;

import android.app.Activity;

import com.velreren.share.view.SharePopWindow;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * Shows the share panel over the activity that the bean's context holds, and hides it again.
 */
public class ShareDialogHelper {

    private SharePopWindow popWindow;

    /**
     * The bean's context must be an Activity; the panel clears that reference once it has it.
     */
    public void showDialog(ShareBean shareBean) {
        popWindow = new SharePopWindow();
        popWindow.show((Activity) shareBean.context, shareBean);
    }

    /**
     * Closes the panel as a dismiss that no click of the user caused.
     */
    public void hideDialog() {
        if (popWindow != null) {
            popWindow.hiddenDialog(1);
            popWindow = null;
        }
    }
}
