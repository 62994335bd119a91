/*
 * Handles the result intent of a Weibo share: it maps the error code to a share result and then
 * closes itself at once. The code comes from the "_weibo_resp_errcode" extra. It finishes the
 * pending share in ShareResultTransfer and picks the result toast; on success it is also reported
 * through ShareDeliver. ShareBizHelper.onShareClosed runs before finish in every case.
 */
package com.velreren.share.model;

import android.app.Activity;
import android.os.Bundle;

import com.velreren.baselib.utils.app.IntentUtils;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareToast;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;

/**
 * class for notify caller of the result of request
 *
 */

public class SinaEntryActivity extends Activity {
    public static final String LOG_TAG = "SinaEntryActivity: ";

    private void reportShareResult() {
        ShareDeliver.deliverShareSuccess(QyContext.getAppContext(), ShareResultTransfer.getInstance().getShareBean());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 3 is both the value kept when there is no intent or no extras and the default passed to
        // IntentUtils.getIntExtra. The switch treats 3 like 0, as a success.
        int resultCode = 3;

        if (getIntent() != null && getIntent().getExtras() != null) {
            resultCode = IntentUtils.getIntExtra(getIntent(), "_weibo_resp_errcode", 3);
        }

        DebugLog.d(LOG_TAG, "resultCode is " + resultCode);

        ShareBean shareBean =  ShareResultTransfer.getInstance().getShareBean();
        switch (resultCode) {
            case 0: // success
                reportShareResult();
                ShareResultTransfer.getInstance().finishWithCode(1);
                ShareToast.showShareResultToast(QyContext.getAppContext(), shareBean, 1);

                break;

            case 1: // cancel
                ShareResultTransfer.getInstance().finishWithCode(3);
                ShareToast.showShareResultToast(QyContext.getAppContext(), shareBean, 3);

                break;

            case 3:
                reportShareResult(); // success
                ShareResultTransfer.getInstance().finishWithCode(1);
                ShareToast.showShareResultToast(QyContext.getAppContext(), shareBean, 1);

                break;
            // Any other code finishes the share with result 2 and the raw code as text, so code 2
            // becomes the message "2".
            default: // fail
                ShareResultTransfer.getInstance().finishWithCodeMessage(2, String.valueOf(resultCode));
                ShareToast.showShareResultToast(QyContext.getAppContext(), shareBean, 2);
                break;
        }

        ShareBizHelper.onShareClosed(this);
        finish();
    }
}
