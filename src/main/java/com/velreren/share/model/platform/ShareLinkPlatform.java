/*
 * Copies a share link to the clipboard. checkArgs builds the link into the bean's link page, and
 * doShare copies it either directly or through ShareThreads. The copy ends the share through
 * ShareResultTransfer with code 1, or on any clipboard failure with code 2 and a reason string.
 */
package com.velreren.share.model.platform;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.share.debug.ShareDebugHelper;
import com.velreren.share.helper.ShareThreads;
import com.velreren.share.helper.ShareToast;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.velreren.share.wrapper.pingback.PingbackWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;

public class ShareLinkPlatform extends AbsSharePlatform {

    public static final String TAG13 = "ShareLink---->";

    @Override
    protected boolean checkArgs(Context context, ShareBean bean) {
        // An empty URL is rejected only in test mode; otherwise checkArgs always passes after
        // building the link.
        if (ShareDebugHelper.isTestMode()) {
            if (TextUtils.isEmpty(bean.getUrl())) {
                return false;
            }
        }
        bean.setLinkPage(buildShareLink(bean));
        return true;
    }

    @Override
    protected void doShare(Context context, ShareBean bean) {
        DebugLogWrapper.log(TAG13, "enter share");
        copyLinkAsync(context, bean);
    }

    private void copyLinkAsync(final Context context, final ShareBean bean) {
        // Off the main thread the copy is handed to ShareThreads.runInBackground. Either way the
        // panel is closed below without waiting for the copy.
        if (ShareUtils.isOnMainThread()) {
            copyToClipboard(context, bean, bean.getLinkPage());
        } else {
            ShareThreads.runInBackground(new Runnable() {
                @Override
                public void run() {
                    copyToClipboard(context, bean, bean.getLinkPage());
                }
            });
        }
        ShareBizHelper.onShareClosed(context);
    }

    @SuppressWarnings("deprecation")
    private void copyToClipboard(final Context context, final ShareBean bean, String link) {
        ClipboardManager clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData;
        // API 16 and below get plain text; newer versions get HTML text with the link as both the
        // text and the markup.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            clipData = ClipData.newPlainText("Html Text", link);
        } else {
            clipData = ClipData.newHtmlText("Html Text", link, link);
        }

        if (clipBoard != null) {
            try {
                clipBoard.setPrimaryClip(clipData);
            } catch (SecurityException e) {
                reportCopyFailure(context, bean, "setPrimaryClip_SecurityException");
                return;
            }

            // The clip is read back, and a missing primary clip counts as a failure.
            if (clipBoard.hasPrimaryClip()) {
                // The copy toast and pingback appear only when the bean shows the collect option,
                // but success is reported either way.
                if (bean.isShowCollect()) {
                    ToastWrapper.showToast(QyContext.getAppContext(), context.getString(R.string.copy_success));
                    PingbackWrapper.sendPingbackData(5, "share_link");
                }
                ShareResultTransfer.getInstance().finishWithCode(1);
            } else {
                reportCopyFailure(context, bean, "hasPrimaryClip_false");
            }
        } else {
            reportCopyFailure(context, bean, "clipboardManager_null");
        }
    }

    private void reportCopyFailure(Context context, ShareBean bean, String errMsg) {
        ShareToast.showShareToast(context, bean, 2, R.string.copy_failed, "");
        ShareResultTransfer.getInstance().finishWithCodeMessage(2, errMsg);
    }

    /**
     * A non-blank business type replaces the URL. An instant bean returns that value unchanged.
     * Otherwise the fixed parameters are appended by ShareUtils.appendUrlParam; for example,
     * business type "X" gives appendUrlParam("X", params).
     */
    public static String buildShareLink(ShareBean shareBean) {
        String url = shareBean.getUrl();
        if (!StringUtils.isBlank(shareBean.getBusinessType())) {
            url = shareBean.getBusinessType();
        }
        if (shareBean.isInstant()) {
            return url;
        }
        String params = "p1=2_22_222&social_platform=link";
        return ShareUtils.appendUrlParam(url, params);
    }
}
