/*
 * Base for each share platform: subclasses supply checkArgs and doShare, and share runs the common
 * steps around them. It fills a default title and description for actions 0, 1 and 5, and stops on
 * block or missing-rpage conditions. It then validates arguments, checks that the platform is
 * allowed and enabled, and delivers a share start. After that it takes one path: a copied command
 * word with a paste dialog, fetching poster data first, fetching a share code first, or sharing at
 * once. Each call to doShare goes through shareSafely, and argument failures end the share through
 * ShareResultTransfer with code 2.
 */
package com.velreren.share.model.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.j.ShareCommandHandler;
import com.velreren.share.delegate.ShareDelegate;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.BaiduTaskUtils;
import com.velreren.share.helper.SharePlatformsHelper;
import com.velreren.share.helper.ShareToast;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.IshareCommonCallback;
import com.velreren.share.model.ShareCommandModel;
import com.velreren.share.model.ShareRelationshipModel;
import com.velreren.share.model.SharePosterModel;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.Tips;
import org.velreren.basecore.widget.dialog.TwoButtonAlertDialog;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

public abstract class AbsSharePlatform {
    public static final String TAG = "AbsSharePlatform";

    /**
     * Returns whether the bean can be shared on this platform. It is called again on the bean
     * returned by poster fetching.
     */
    protected abstract boolean checkArgs(Context context, ShareBean bean);

    /**
     * Performs the platform share. It runs only inside shareSafely, which catches its exceptions.
     */
    protected abstract void doShare(Context context, ShareBean bean);

    /**
     * 进行分享
     */
    public void share(Context context, ShareBean shareBean) {
        //分享参数规范提示
        if (shareBean.getShareAction() == 0 ||
                shareBean.getShareAction() == 1 ||
                shareBean.getShareAction() == 5) {
            // A missing title gets the default string and also hides the share bar; a missing
            // description only gets its default.
            if (TextUtils.isEmpty(shareBean.getTitle())) {
                shareBean.setTitle(context.getResources().getString(R.string.share_webpage_default_title));
                shareBean.setShowShareBar(false);
            }
            if (TextUtils.isEmpty(shareBean.getDesc())) {
                shareBean.setDesc(context.getResources().getString(R.string.share_default_des));
            }
        }
        // When ShareBizHelper.isSupportedShareChannel returns true, block tips are shown and the
        // share stops before any argument check or start delivery.
        if (ShareBizHelper.isSupportedShareChannel(shareBean)) {
            ShareBizHelper.showBlockTips(context, shareBean);
            return;
        }
        // 调试时检查是否传入 rpage
        if (DebugLogWrapper.isDebug() && ShareDelegate.getInstance().isRpageCheckEnabled()
                && ShareUtils.isRpageBlocked(context)) {
            // Only in debug builds with the check enabled: a blank or "undefinition_page" page
            // value stops the share after a toast.
            String resolvePage = ShareBizHelper.resolvePage(shareBean);
            if (StringUtils.isBlank(resolvePage) || "undefinition_page".equals(resolvePage)) {
                String message = "需要传递 rpage 值给分享，如未传后续将影响功能使用";
                ShareToast.showTextToast(QyContext.getAppContext(), message);
                return;
            }
        }
        // Cleared before checkArgs so that the reason logged and reported on failure belongs to
        // this attempt.
        ShareDeliver.argsFailReason = "";
        if (checkArgs(context, shareBean)) {
            // A platform that is not allowed or not enabled gets an offline toast naming the
            // channel. The share then ends without a start delivery or a result through
            // ShareResultTransfer.
            if (!SharePlatformsHelper.isPlatformAllowedForBean(context, shareBean) || !SharePlatformsHelper.isPlatformEnabledForBean(shareBean)) {
                String channelTitle = ShareUtils.getChannelTitle(context, shareBean);
                String toastContent = context.getString(R.string.share_offline, channelTitle);
                ToastWrapper.showToast(context, toastContent);
                return;
            }
            ShareDeliver.deliverShareStart(shareBean, shareBean.getCommentUrl());
            BaiduTaskUtils.reportBaiduTaskShare(shareBean);
            // 分享口令检查
            if (ShareBizHelper.shouldShowCommand(shareBean) && context instanceof Activity) {
                requestCommandWord((Activity) context, shareBean);
                return;
            }
            //进行分享
            if (ShareBizHelper.shouldUseSdkShare(shareBean) && context instanceof Activity) {
                // With a non-Activity context the fetch is skipped and shareByContext runs
                // directly on the unfetched bean.
                shareAfterFetchingBean(shareBean, (Activity) context);
            } else {
                shareByContext(shareBean, context);
            }
        } else {
            reportArgsFailed(shareBean);
            DebugLogWrapper.log(TAG, " check args failed " + ShareDeliver.argsFailReason);
        }
    }

    private void reportArgsFailed(ShareBean shareBean) {
        // Shows the failure toast, resets shared share state and ends the share with code 2, which
        // also returns to the stored task.
        ShareToast.showShareResultToast(QyContext.getAppContext(), shareBean, 2);
        ShareBizHelper.resetShareState();
        ShareResultTransfer.getInstance().finishWithCodeMessage(2, "args_failed " + ShareDeliver.argsFailReason);
    }

    private void shareByContext(ShareBean shareBean, Context context) {
        // Share-code fetching also needs an Activity because it shows progress tips; otherwise the
        // bean is shared as is.
        if (ShareBizHelper.shouldShowShareCode(shareBean) && context instanceof Activity) {
            prepareAndShare((Activity) context, shareBean);
        } else {
            //正常进行分享
            shareSafely(context, shareBean);
        }
    }

    /**
     * 先请求分享数据，再进行分享
     */
    private void shareAfterFetchingBean(ShareBean shareBean, Activity context) {
        Tips.showProgressTips(context, QyContext.getAppContext().getString(R.string.share_wait));
        SharePosterModel.requestPosterData(false, shareBean, new Callback<ShareBean>() {
            @Override
            public void onSuccess(ShareBean shareBeanAfterRequesting) {
                Tips.dismissDialog();
                // 检查分享请求之后一些信息是否通过检查
                if (!checkArgs(context, shareBeanAfterRequesting)) {
                    reportArgsFailed(shareBeanAfterRequesting);
                    return;
                }
                // Continues through shareByContext, so a fetched bean can still go through
                // share-code fetching.
                shareByContext(shareBeanAfterRequesting, context);
            }
        });
    }

    /**
     * 分享前置步骤--> 请求分享码
     */
    private void prepareAndShare(final Activity context, final ShareBean shareBean) {
        Tips.showProgressTips(context, QyContext.getAppContext().getString(R.string.share_wait));
        ShareRelationshipModel.fetchShareCode(shareBean, new Callback<String>() {
            @Override
            public void onSuccess(String shareUrlWithCode) {
                Tips.dismissDialog();
                // For "xlwb" the code parameters go onto the file path; for every other platform
                // they go onto the link page.
                if ("xlwb".equals(shareBean.getCommentUrl())) { //微博特殊处理
                    shareBean.setFilePath(ShareRelationshipModel.appendShareCodeParams(shareBean.getFilePath()));
                } else {
                    shareBean.setLinkPage(ShareRelationshipModel.appendShareCodeParams(shareBean.getLinkPage()));
                }
                shareSafely(context, shareBean);
            }
        });
    }

    /**
     * In debug builds an exception from doShare is rethrown. Otherwise it is reported as code 2
     * through ShareDeliver only, not through ShareResultTransfer.
     */
    private void shareSafely(Context context, ShareBean shareBean) {
        try {
            doShare(context, shareBean);
        } catch (Exception e) {
            ExceptionUtils.logException(e);
            DebugLog.d(TAG, "share is Exception " + e);
            if (DebugLog.isDebug()) {
                // throw e compiles without a throws clause because doShare declares no checked
                // exceptions, so only unchecked ones reach here.
                throw e;
            }
            ShareDeliver.deliverShareResult(shareBean, 2, shareBean.getCommentUrl(), "share_exception:" + e);
        }
    }

    /**
     * 请求分享口令参数
     */
    private void requestCommandWord(Activity context, final ShareBean shareBean) {
        // Without a network the command word is skipped and the bean is shared directly. The same
        // fallback runs on failure and on network error below.
        if (!NetWorkTypeUtils.isNetworkConnected(QyContext.getAppContext())) {
            DebugLogWrapper.log(TAG, "requestCommondWord net work is null ,so callback failed");
            shareSafely(context, shareBean);
            return;
        }
        Tips.showProgressTips(context, QyContext.getAppContext().getString(R.string.share_wait));
        new ShareCommandModel().generateCommandWord(shareBean.getSourcePage(), new IshareCommonCallback<String>() {
            @Override
            public void onSuccess(String content) {
                Tips.dismissDialog();
                showPasteDialog(context, shareBean, content);
            }

            @Override
            public void onFailed(String code, String msg) {
                Tips.dismissDialog();
                shareSafely(context, shareBean);
            }

            @Override
            public void onNetworkError(Object object) {
                Tips.dismissDialog();
                shareSafely(context, shareBean);
            }
        });
    }

    /**
     * 弹出粘贴口令弹窗
     */
    private void showPasteDialog(final Activity activity, final ShareBean shareBean, final String commandWord) {
        // A missing or finishing activity ends here without sharing or reporting a result.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final ShareCommandHandler handler = new ShareCommandHandler();
        boolean success = handler.copyToClipboard(activity, commandWord);
        DebugLogWrapper.log(TAG, "copy command result is : " + success);
        // If the command word could not be copied, the plain share runs instead.
        if (!success) {
            shareSafely(activity, shareBean);
            return;
        }
        // For "link" the copied command word is the share itself, so no dialog is shown. A toast,
        // a report and closing the panel finish it.
        if ("link".equals(shareBean.getCommentUrl())) {
            ToastWrapper.showToast(QyContext.getAppContext(), activity.getString(R.string.copy_success));
            handler.reportLinkShare();
            notifyCopyFinished(activity);
            return;
        }
        String channelTitle = ShareUtils.getChannelTitle(activity, shareBean);
        String positiveButton = activity.getString(R.string.share_to_paste, channelTitle);
        String negativeButton = activity.getString(R.string.share_cancel);
        Dialog dialog = new TwoButtonAlertDialog.TwoButtonAlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.share_command_already_paste))
                .setMessage(commandWord)
                .disableFontStyle()
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dispatches to the channel named by the bean's comment URL, which the
                        // factory sets to the platform key.
                        handler.dispatchShare(activity, shareBean.getCommentUrl());
                        notifyCopyFinished(activity);
                        ShareBizHelper.sendSharePingback(shareBean.getTemplateId(),
                                "share_block_code", "share_code");
                    }
                })
                .setPositiveColor(ContextCompat.getColor(activity, R.color.base_green2_CLR))
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handler.reportShareCancel();
                        notifyCopyFinished(activity);
                    }
                }).create();
        // Neither back nor an outside touch closes the dialog, so the user must pick a button, and
        // both buttons close the share panel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ShareBizHelper.sendShowPingback(shareBean.getTemplateId(), "share_block_code");
    }

    private void notifyCopyFinished(Activity activity) {
        ShareBizHelper.finishSharePanel(activity);
    }

}
