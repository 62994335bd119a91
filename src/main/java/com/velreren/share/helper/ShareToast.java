/*
 * Shows the toast that matches a share result code, using the caller's string resource, the
 * caller's text or a default message for that result. showShareToast uses the bean stored in
 * ShareResultTransfer when the caller passes none. For each result code, one of that bean's flags
 * can suppress the toast. Both display helpers show the toast directly when already on the main
 * looper and otherwise post it through ShareThreads.postToMainThread, so callers may call them
 * from any thread.
 */
package com.velreren.share.helper;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.StringRes;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.share.R;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class ShareToast {

    /**
     * Order of choice: a non-zero string resource wins, then non-empty text, then defaultRes. For
     * example, showShareResultToast passes 0 and "", so the default message for that result is
     * shown.
     */
    private static void showToastOrText(Context context, @StringRes int stringRes, String text, int defaultRes){
        if (stringRes != 0) {
            showResourceToast(context, stringRes);
        } else if (!StringUtils.isEmpty(text)) {
            showTextToast(context, text);
        } else {
            showResourceToast(context, defaultRes);
        }
    }

    public static void showShareResultToast(Context context, ShareBean shareBean, int result){
        showShareToast(context, shareBean, result, 0, "");
    }

    public static void showShareToast(Context context, ShareBean shareBean, int result, @StringRes int stringRes, String text){

        // A null bean from the caller is replaced with the one stored in ShareResultTransfer. If
        // that is also null, the toast is still shown, because every suppression check below needs
        // a non-null bean.
        if(shareBean == null){
            shareBean = ShareResultTransfer.getInstance().getShareBean();
        }

        if(shareBean == null){
            DebugLogWrapper.log("ShareToastUtils ", "toast shareBean is null");
        }

        // Result 1 is gated by isShowCollect, 2 by isShowQrCode, 3 by isShowSaveImage, and any
        // other value by isShowCollect again. A false flag only logs and skips the toast.
        switch (result) {
            case 1:
                if(shareBean != null && !shareBean.isShowCollect()){
                    DebugLogWrapper.log("ShareToastUtils ", "not show success toast");
                } else {
                    showToastOrText(context, stringRes, text, R.string.sns_share_success);
                }

                break;

            case 2:
                if(shareBean != null && !shareBean.isShowQrCode()){
                    DebugLogWrapper.log("ShareToastUtils ", "not show fail toast");
                } else {
                    showToastOrText(context, stringRes, text, R.string.sns_share_fail);
                }

                break;

            case 3:
                if(shareBean != null && !shareBean.isShowSaveImage()){
                    DebugLogWrapper.log("ShareToastUtils ", "not show cancel toast");
                } else {
                    showToastOrText(context, stringRes, text, R.string.sns_share_cancel);
                }

                break;

            default:
                if(shareBean != null && !shareBean.isShowCollect()){
                    DebugLogWrapper.log("ShareToastUtils ", "not show toast");
                } else {
                    showToastOrText(context, stringRes, text, R.string.share_share_wx_thanks);
                }

                break;
        }
    }

    public static void showResourceToast(final Context context, final @StringRes int resId) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ToastWrapper.showToastRes(context, resId);
        } else {
            ShareThreads.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastWrapper.showToastRes(context, resId);
                }
            });
        }
    }

    public static void showTextToast(final Context context, final String text) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ToastWrapper.showToast(context, text);
        } else {
            ShareThreads.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastWrapper.showToast(context, text);
                }
            });
        }
    }
}
