/*
 * Turns a button key into an action. dispatchShare opens the matching app by its package name and
 * then reports a result through the ShareResultTransfer singleton, while the link key goes down
 * the link path instead. The report* methods and copyToClipboard are public, so callers can finish
 * a share by other routes.
 */
package com.velreren.share.j;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.velreren.share.helper.ShareUtils;
import com.velreren.share.i.ShareConstants;
import com.velreren.share.model.ShareResultTransfer;

/**
 * 分享命令的处理类：包括处理所有如同“点击微信”等操作，并且回传操作相关的数据；
 */
public class ShareCommandHandler {

    public static final String LOG_TAG = "ShareCommandHandler: ";

    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_WEIBO = "com.sina.weibo";
    private static final String PACKAGE_ALIPAY = "com.eg.android.AlipayGphone";

    private void openWechat(final Activity activity) {
        launchApp(activity, PACKAGE_WECHAT);
    }

    private void openQq(final Activity activity) {
        launchApp(activity, PACKAGE_QQ);
    }

    private void openWeibo(final Activity activity) {
        launchApp(activity, PACKAGE_WEIBO);
    }

    private void openAlipay(final Activity activity) {
        launchApp(activity, PACKAGE_ALIPAY);
    }

    private void copyLink(final Activity activity) {
    }

    /**
     * Reports RESULT_FAIL with false and an empty string right after each app launch, whether or
     * not a launch intent was found.
     */
    private void reportAppLaunched() {
        ShareResultTransfer.getInstance().finishWithResult(
                ShareConstants.RESULT_FAIL,
                false,
                "");
    }

    /**
     * A null activity, or a package with no launch intent such as one that is not installed, makes
     * this return without starting anything or throwing.
     */
    private void launchApp(Activity activity, String packageName) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Returns whether the clipboard holds a clip after setting it, or false when the clipboard
     * service is unavailable.
     */
    public boolean copyToClipboard(final Activity activity, String url) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("label", url);
        if (cm != null) {
            cm.setPrimaryClip(data);
            return cm.hasPrimaryClip();
        }
        return false;
    }

    public void reportShareCancel() {
        ShareResultTransfer.getInstance().finishWithCode(3);
    }

    public void reportShareSuccess() {
        ShareResultTransfer.getInstance().finishWithCodeMessage(2, "");
    }

    public void reportLinkShare() {
        ShareResultTransfer.getInstance().finishWithCode(ShareConstants.RESULT_FAIL);
    }

    /**
     * 分发分享操作：各个按钮根据平台标签触发响应动作
     *
     * @param activity 辅助启动器
     * @param button   被按下的按钮id
     */
    public void dispatchShare(final Activity activity, final String button) {
        // Blank keys are ignored, so nothing is opened or reported for them.
        if (ShareUtils.isBlank(button)) {
            return;
        }

        // These keys follow DEFAULT_PLATFORM_LIST ("zfb", "xlwb") rather than ShareChannelFilter's
        // keys. "wechatpyq" opens the same app as "wechat", and "qqsp" the same app as "qq".
        // Unknown keys do nothing and report nothing.
        switch (button) {
            case "wechat":
            case "wechatpyq":
                openWechat(activity);
                reportAppLaunched();
                break;
            case "qq":
            case "qqsp":
                openQq(activity);
                reportAppLaunched();
                break;
            case "xlwb":
                openWeibo(activity);
                reportAppLaunched();
                break;
            case "zfb":
                openAlipay(activity);
                reportAppLaunched();
                break;
            case ShareConstants.PLATFORM_LINK:
                copyLink(activity);
                reportLinkShare();
                break;
            default:
                break;
        }
    }
}
