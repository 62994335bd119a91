/*
 * Shows the share dialog for a ShareBean taken from the launching intent, with this activity set
 * as the bean's context. The activity closes without animation. A missing intent or bean makes it
 * finish at once, and onDestroy dismisses the dialog. After a successful share request it reports
 * the bean's mini path and origin tv id to the qypage module. After request 20001 it stays open
 * only when the passport module reports the user as logged in; every other returned result
 * finishes it.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.share.helper.ShareDialogHelper;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.i.ShareConstants;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.debug.DebugLogWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.theme.ThemeManager;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.v2.ModuleManager;

public class SharePanelActivity extends Activity {

    public static final String LOG_TAG = "SharePanelActivity--->";

    @Override
    public void finish() {
        super.finish();
        // Zero for both resources turns off the exit animations, so the panel closes without a
        // transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.applyTheme(SharePanelActivity.this);
        DebugLogWrapper.log(LOG_TAG,"share activity from SharePanelActivity");

        Intent intent = getIntent();

        if (intent == null) {
            // finish() does not end onCreate, so the return below is needed to skip the dialog.
            finish();
            DebugLogWrapper.log(LOG_TAG, "intent == null");
            return;
        }

        Bundle bundle = intent.getBundleExtra("bundle");
        ShareBean bean = null;
        if (bundle != null) {
            // The class loader must be set before getParcelable, or the bundle cannot unmarshal
            // ShareBean.
            bundle.setClassLoader(ShareBean.class.getClassLoader());
            bean = bundle.getParcelable("bean");
        }

        if (bean == null) {
            finish();
            DebugLogWrapper.log(LOG_TAG, "bean == null");
            return;
        }
        DebugLogWrapper.log(LOG_TAG,"try to open the dialog");

        // The dialog is built on this activity through the bean's context.
        bean.context = this;
        bean.setShareEnabled(true);
        new ShareDialogHelper().showDialog(bean);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity that hosts it.
        ShareUtils.dismissShareDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For REQUEST_CODE_SHARE with a successful result, report the mini path and, if present, the
        // origin tv id of the bean held by ShareResultTransfer.
        if (requestCode == ShareConstants.REQUEST_CODE_SHARE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ShareBean shareBean = ShareResultTransfer.getInstance().getShareBean();
                if (shareBean != null) {
                    IQYPageApi pageApi = ModuleManager.getModule("qypage", IQYPageApi.class);
                    pageApi.reportMsg(shareBean.getMiniPath());

                    if (shareBean.getMiniBundle() != null) {
                        // The empty default and the isEmpty check mean a missing or empty
                        // origin_tv_id is not reported.
                        String id = shareBean.getMiniBundle().getString("origin_tv_id", "");
                        if (!TextUtils.isEmpty(id)) {
                            pageApi.reportMsg(id);
                        }
                    }
                } else {
                    DebugLogWrapper.log(LOG_TAG, "share bean is null");
                }
            }
        }

        if (requestCode == 20001) {
            // The module's reply is unboxed to boolean, so a null reply throws
            // NullPointerException.
            boolean isLogin = (boolean) org.velreren.video.module.icommunication.ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
            if (isLogin)
                return;
        }
        // Reached for every other request code and result, including 20001 when the user is not
        // logged in.
        finish();
    }
}
