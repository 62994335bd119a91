/*
 * Runs one share to QQ or Qzone through the Tencent SDK and reports the outcome. onCreate reads a
 * ShareBean from the intent's "bundle" extra, builds the Tencent instance, and uses the bean's
 * comment URL to choose between the friend path (shareByType) and the Qzone path. Each share
 * method fills a Bundle of SDK keys from the bean and hands it to the SDK together with the shared
 * listener. The listener shows a toast, passes a result code to ShareResultTransfer and finishes
 * the activity. onActivityResult forwards SDK results to that same listener, and a saved-state
 * flag makes a recreated instance finish at once instead of sharing again.
 */
package com.velreren.share.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.share.R;
import com.velreren.share.delegate.ShareDelegate;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.config.ShareConfig;
import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.velreren.share.wrapper.pingback.PingbackWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class ShareQQActivity extends Activity {
    public static String LOG_TAG = "ShareQQActivity---> ";
    /**
     * Set in onCreate before any share starts; the listener reads its comment URL on success to
     * label the pingback.
     */
    private ShareBean shareBean;
    /**
     * Key of the flag written in onSaveInstanceState; onCreate finishes the activity when it finds
     * this flag set to true.
     */
    private static final String SAVE_STATE_KEY = "SAVE_STATE_QQ";
    /**
     * Built in onCreate; every share method calls it, so they depend on onCreate having created it
     * first.
     */
    private Tencent tencent;
    /**
     * One listener serves every share request and onActivityResult, so SDK callbacks from any path
     * land in the same handlers.
     */
    private QQShareListener listener = new QQShareListener();

    /**
     * Maps SDK outcomes to result codes: 1 for success, 2 for error or warning with a text
     * message, and 3 for cancel; each callback then finishes the activity.
     */
    private class QQShareListener implements IUiListener {
        @Override
        public void onComplete(Object object) {
            ToastWrapper.showToast(getApplicationContext(), getString(R.string.sns_share_success));
            ShareResultTransfer.getInstance().finishWithCode(1);
            // The pingback label follows the same rule onCreate used to pick the target: a comment
            // URL of "qq" means the friend share, and anything else, including null, means the
            // Qzone share.
            PingbackWrapper.sendPingbackData(5, ("qq".equals(shareBean.getCommentUrl())?"share_qq_friend":"share_qq_zone"));
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            ToastWrapper.showToast(getApplicationContext(), getString(R.string.sns_share_fail));
            // String.valueOf turns the UiError into the message, so a null error yields the text
            // "null" rather than throwing.
            ShareResultTransfer.getInstance().finishWithCodeMessage(2, String.valueOf(uiError));
            finish();
        }

        @Override
        public void onCancel() {
            ToastWrapper.showToast(getApplicationContext(), getString(R.string.sns_share_cancel));
            ShareResultTransfer.getInstance().finishWithCode(3);
            finish();
        }

        @Override
        public void onWarning(int i) {
            ToastWrapper.showToast(getApplicationContext(), getString(R.string.sns_share_fail));
            // A warning is reported as failure code 2 with its number appended, e.g. warning 3
            // gives "warning : 3".
            ShareResultTransfer.getInstance().finishWithCodeMessage(2, "warning : " + i);
            finish();
        }
    }


    /**
     * Passes the path straight to shareLocalImage; shareByType uses this for action 4 with the
     * room id, while action 3 calls shareLocalImage directly with the group id.
     */
    private void shareImage(final Activity activity, final String image) {
        shareLocalImage(activity, image);
    }

    private void shareLocalImage(Activity activity, String imagePath) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imagePath);
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * Chosen whenever the extras contain "miniPath", before the share action is looked at; it
     * fills the same title, link, summary and image fields as a friend share, plus the app id from
     * ShareConfig and the path from the extras.
     */
    private void shareMiniProgram(Activity activity, ShareBean shareBean) {
        Bundle params = new Bundle();
        String miniPath = shareBean.getExtras().getString("miniPath");
        params.putString("title", shareBean.getPhotoPath());
        params.putString("targetUrl", shareBean.getLinkPage());
        params.putString("summary", shareBean.getFilePath());
        params.putString("imageUrl", shareBean.getGroupId());
        params.putString("mini_program_appid", ShareConfig.qqAppId);
        params.putString("mini_program_path", miniPath);
        tencent.shareToQQ(activity, params, listener);
    }

    private void shareToFriend(Activity activity, ShareBean shareBean) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareBean.getPhotoPath());
        params.putString("targetUrl", shareBean.getLinkPage());
        params.putString("summary", shareBean.getFilePath());
        params.putString("imageUrl", shareBean.getGroupId());
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * Qzone takes its image as a list, so the single group id is wrapped in a one-element
     * ArrayList; a null group id still gives a list holding null.
     */
    private void shareQzoneBundle(Activity activity, ShareBean shareBean) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareBean.getPhotoPath());
        params.putString("targetUrl", shareBean.getLinkPage());
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(shareBean.getGroupId());
        params.putString("summary", shareBean.getFilePath());
        params.putStringArrayList("imageUrl", imgList);
        tencent.shareToQzone(activity, params, listener);
    }

    /**
     * Actions 0, 1, 2 and 5 share as a link with title, summary and image; 3 and 4 share a local
     * image taken from different bean fields; any other value, e.g. 7, just finishes the activity.
     */
    public void shareByType(Activity activity, ShareBean mShareBean) {
        // Extras are checked for null first because a bean without extras would otherwise throw on
        // containsKey.
        if (mShareBean.getExtras() != null && mShareBean.getExtras().containsKey("miniPath"))//QQ的小程序，只是这么一种情况
        {
            shareMiniProgram(activity, mShareBean);
            return;
        }
        switch (mShareBean.getShareAction()) {
            case 0:
            case 1:
            case 2:
            case 5:
                shareToFriend(activity, mShareBean);
                break;
            case 3:
                shareLocalImage(activity, mShareBean.getGroupId());
                break;
            case 4:
                shareImage(activity, mShareBean.getRoomId());
                break;
            default:
                finish();
                break;
        }
    }

    public void shareToQzone(Activity activity, ShareBean shareBean) {
        shareQzoneBundle(activity, shareBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are handed to the SDK; results for any other request are
        // ignored here.
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean fromBundle = false;
        // A saved bundle exists only when the system recreates the activity; the flag then shows
        // the share was already launched, so this instance closes instead of starting a second
        // share.
        if (savedInstanceState != null) {
            fromBundle = savedInstanceState.getBoolean(SAVE_STATE_KEY, false);
        }
        if (fromBundle) {
            DebugLogWrapper.log(LOG_TAG, "finish ShareQQActivity");
            finish();
            return;
        }
        Intent mIntent = getIntent();
        if (mIntent != null && mIntent.getBundleExtra("bundle") != null) {
            Bundle bundle = mIntent.getBundleExtra("bundle");
            // The class loader must be set before getParcelable so the bundle can rebuild the
            // ShareBean.
            bundle.setClassLoader(ShareBean.class.getClassLoader());
            ShareBean mShareBean = bundle.getParcelable("bean");
            shareBean = mShareBean;

            //如果全局没有配置，页没有传appId和appKey,认为配置不合法。
            if (!ShareDelegate.getInstance().isConfigured() && ShareUtils.isBlank(ShareConfig.sourceName)) {
                // The missing-key check takes effect only in debug builds; otherwise execution
                // continues and the SDK instance is created with whatever sourceName holds.
                if (DebugLogWrapper.isDebug()) {
                    ToastWrapper.showToast(this, "qq_key 不能为空");
                    finish();
                    return;
                }
            }

            // The third argument is built from the package name, e.g. package a.b gives
            // "a.b.fileprovider".
            tencent = Tencent.createInstance(ShareConfig.sourceName, getApplicationContext(), getPackageName() + ".fileprovider");
            Tencent.setIsPermissionGranted(true);
            DebugLogWrapper.log(LOG_TAG, "share to QQ");
            String commentUrl = mShareBean.getCommentUrl();
            // Only the exact string "qq" selects the friend path; null or any other value goes to
            // Qzone.
            if ("qq".equals(commentUrl)) { // share to qq friend
                shareByType(this, mShareBean);
            } else {    // share to qq zone
                shareToQzone(this, mShareBean);
            }
        } else {
            // Reached when the intent or its "bundle" extra is missing; reported as failure code 2
            // with the message "bundle_null".
            ToastWrapper.showToast(this, getString(R.string.sns_share_fail));
            ShareResultTransfer.getInstance().finishWithCodeMessage(2, "bundle_null");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_STATE_KEY, true); // Save state just to check on creation
    }
}
