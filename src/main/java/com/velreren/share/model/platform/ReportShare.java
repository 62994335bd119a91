/*
 * Handles the report entry of the share flow. checkArgs passes when the mini bundle holds a
 * key_report_url, when ShareResultTransfer has extras, or when getMiniPath is not empty. doShare
 * shows the qypage module's negative dialog with the transfer's extras and callback when extras
 * exist. Otherwise it goes through ShareUtils.ensureLoginAndShare. Either way it delivers result 1
 * tagged "report".
 */
package com.velreren.share.model.platform;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.share.ShareBizHelper;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.debug.DebugLogWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

public class ReportShare extends AbsSharePlatform {

    private static final String LOG_TAG = "ShareReport--->";
    private static final String DIALOG_DISMISS_EVENT = "DIALOG_DISMISS";

    @Override
    protected boolean checkArgs(Context context, ShareBean bean) {
        Bundle miniBundle = bean.getMiniBundle();
        // The checks run in order, so a report URL or transfer extras let a bean without a tvid
        // pass.
        if (miniBundle != null && !TextUtils.isEmpty(miniBundle.getString("key_report_url"))) {
            return true;
        }
        if (ShareResultTransfer.getInstance().getExtras() != null) {
            return true;
        }
        if (TextUtils.isEmpty(bean.getMiniPath())) {
            DebugLogWrapper.log(LOG_TAG, "tvid is Null, so return false");
            return false;
        }
        return true;

    }

    @Override
    protected void doShare(final Context context, ShareBean bean) {
        if (ShareResultTransfer.getInstance().getExtras() != null) {
            // The dialog gets the transfer's stored callback, and its own listener closes the
            // share when it reports success.
            ModuleManager.getModule("qypage", IQYPageApi.class).showNegativeDialogWithListener(context, ShareResultTransfer.getInstance().getExtras(), ShareResultTransfer.getInstance().getCallback(), new Callback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    ShareBizHelper.onShareClosed(context);
                }
            });
        } else {
            ShareUtils.ensureLoginAndShare(context, bean);
        }
        // Runs right after either path starts, without waiting for the dialog's listener.
        ShareDeliver.deliverShareResult(bean, 1, "report", "");
    }

}
