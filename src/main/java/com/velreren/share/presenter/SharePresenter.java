/*
 * Runs the share panel: it accepts a share request, checks it, and either sends it straight to one
 * platform or asks the view to list platforms, then reacts to item, cancel, key and dismiss events
 * from the panel. show applies a debounce and a network check, then passes the request to doShare,
 * either directly or after a debug dialog closes. A platform choice goes through sendSingleShare
 * or doItemClickEvent into sendShare, which builds the platform object, shares, and may finish the
 * panel. The three click flags are set by the event handlers and read when the dialog is
 * dismissed, and they are reset after every show and dismiss. Listeners are held in the
 * ShareResultTransfer singleton, and most are called once and then set to null.
 */
package com.velreren.share.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.SharePanelActivity;
import com.velreren.share.contract.ShareContract;
import com.velreren.share.debug.ShareDebugDismissListener;
import com.velreren.share.debug.ShareDebugHelper;
import com.velreren.share.delegate.ShareDelegate;
import com.velreren.share.helper.SharePlatformsHelper;
import com.velreren.share.helper.SharePluginUtils;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.Callback;
import com.velreren.share.model.ShareBeanTransfer;
import com.velreren.share.model.ShareImageModel;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.model.platform.AbsSharePlatform;
import com.velreren.share.model.platform.ReportShare;
import com.velreren.share.model.platform.SharePlatformFactory;
import com.velreren.share.model.platform.ShareShortcut;
import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class SharePresenter implements ShareContract.IPresenter {
    /**
     * Prefix passed to DebugLogWrapper.log for every log line from this presenter.
     */
    public static final String logTag = "SharePresenter---->";

    /**
     * These flags record how the panel is being closed. doDialogDismissEvent reads them to decide
     * whether the dismissal counts as a cancel, and clearCallbacks reads itemClicked.
     * initNoClickState resets all three.
     */
    private boolean itemClicked;
    private boolean cancelClicked;
    private boolean keyDismissed;

    private ShareContract.IView view;
    /**
     * Holds the text of the last validation failure, which is shown in the debug dialog by
     * doShare. It is never cleared on success, so it can still hold an earlier message.
     */
    private String errorMessage;

    public SharePresenter(ShareContract.IView view) {
        this.view = view;
    }

    /**
     * If url is non-empty, it is checked with action 6, which neither branch of validateField
     * handles, so any non-empty url passes. Without a url, fileData must be present and no longer
     * than 10485760 bytes: exactly 10485760 passes, 10485761 fails. This path sets no
     * errorMessage.
     */
    private boolean validateFileShare(ShareBean data) {
        if (!TextUtils.isEmpty(data.getUrl())) {
            return validateField(6, data.getUrl(), "分享文件", "url");
        } else {
            if (data.getFileData() != null) {
                if (data.getFileData().length > 10485760) {
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    private boolean validateGifShare(ShareBean data) {
        String url = data.getUrl();
        // A non-blank local path replaces the url. Action 4 then requires an existing local file,
        // so an http url alone always fails.
        if (!ShareUtils.isBlank(data.getLocalPath()))
            url = data.getLocalPath();
        return validateField(4, url, "截GIF分享", "url"); //url of gif
    }

    private boolean validateScreenshot(ShareBean data) {
        return validateField(3, data.getBitmapUrl(), "截图分享", "bitmapUrl");
    }

    /**
     * Only actions 3 and 4 are checked, and any other action returns true. Action 3 accepts any
     * http url without a file check and otherwise needs an existing local file. Action 4 rejects
     * http urls outright. Messages are built as actionName + fieldName + reason.
     */
    private boolean validateField(int shareAction, String fieldValue, String actionName, String fieldName) {
        if (shareAction == 3) {
            if (TextUtils.isEmpty(fieldValue)) {
                errorMessage = actionName + fieldName + "字段不能为空";
                return false;
            }
            if (ShareUtils.isHttpUrl(fieldValue)) {
                return true;
            } else if (!ShareUtils.isFileExists(fieldValue)) {
                errorMessage = actionName + fieldName + "找不到本地图片";
                return false;
            }
        } else if (shareAction == 4) {
            if (TextUtils.isEmpty(fieldValue)) {
                errorMessage = actionName + fieldName + "字段不能为空";
                return false;
            }
            if (ShareUtils.isHttpUrl(fieldValue)) {
                errorMessage = actionName + fieldName + "GIF 分享不能为网络地址，必须为本地地址";
                return false;
            } else if (!ShareUtils.isFileExists(fieldValue)) {
                errorMessage = actionName + fieldName + "文件资源不存在";
                return false;
            }
        }
        return true;
    }

    private boolean isLinkType(ShareBean data) {
        String link = data.getLink();
        // The blank check also keeps a null link out of the switch, which would throw on null.
        // Matching is exact and case-sensitive, so only the three listed strings count.
        if (ShareUtils.isBlank(link)) {
            return false;
        }
        switch (link) {
            case "shortcut":
            case "report":
            case "link":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true for every bean, so isSkipShare is always true and shouldShowDebugDialog is
     * always false.
     */
    private boolean isDefaultShare(ShareBean data) {
        return true;
    }

    private boolean validateWebShare(ShareBean data) {
        // Fails unless url is an http url and bitmapUrl passes isAvailableSource. errorMessage
        // names whichever check failed first.
        if (!ShareUtils.isHttpUrl(data.getUrl())) {
            errorMessage = "视频或网页分享，输入了错误的网页地址";
            return false;
        }
        if (!ShareUtils.isAvailableSource(data.getBitmapUrl())) {
            errorMessage = "视频或网页分享，bitmapUrl字段必须为网络地址";
            return false;
        }
        return true;
    }

    private boolean isSkipShare(ShareBean data) {
        return isLinkType(data) || isDefaultShare(data);
    }

    private void doShare(Activity activity, ShareBean shareBean) {
        // The debug dialog path returns before any transfer state is written or flags are reset.
        if (DebugLogWrapper.isDebug()) {
            if (shouldShowDebugDialog(shareBean)) {
                view.showDebugDialog(activity, shareBean, errorMessage);
                return;
            }
        }
        ShareBizHelper.setInfoLoaded(shareBean.isHideTitle());

        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        // Token and cover are stored in the shared transfer so that later result callbacks can
        // read them. Report mode and the page tag are set only when version is "8" and the title
        // is hidden.
        transfer.setResultExJson(shareBean.getToken());
        transfer.setFrom(shareBean.getCover());
        if ("8".equals(shareBean.getVersion())) {
            if (shareBean.isHideTitle()) {
                transfer.setReportEnabled(true);
                transfer.setPageTag(shareBean.getClientKey());
            }
        }
        // A non-empty link names a single platform, which is shared to directly without listing
        // platforms.
        if (!TextUtils.isEmpty(shareBean.getLink())) {
            sendSingleShare(activity, shareBean, shareBean.getLink());
        } else {
            // The plugin download is requested only outside Taiwan mode when the plugin is
            // missing, and the platform list is shown either way.
            if (!(isTaiWanMode() || isSharePluginInstalled(activity))) {
                loadPlugin();
            }
            view.showPlatfroms(activity, shareBean);
        }
        // Resetting here makes sure a newly opened panel starts with no recorded click from an
        // earlier one.
        initNoClickState();
    }

    private void initNoClickState() {
        cancelClicked = false;
        keyDismissed = false;
        itemClicked = false;
    }

    private void clearCallbacks() {
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        // Each dismiss listener is called once and then cleared, so a second dismissal does not
        // fire it again.
        if (transfer.getDismissListener() != null) {
            transfer.getDismissListener().onDismiss();
            transfer.setDismissListener(null);
        }
        if (transfer.getParamsDismissListener() != null) {
            transfer.getParamsDismissListener().onDismiss();
            transfer.setParamsDismissListener(null);
        }
        // After an item click, the result, platform and item-click listeners are left in place.
        // Otherwise they are dropped together with the dismiss listeners.
        if (!itemClicked) {
            transfer.setShareResultListener(null);
            transfer.setSharePlatform(null);
            transfer.setItemClickListener(null);
            transfer.setParamsResultListener(null);
            transfer.setParamsItemClickListener(null);
        }
    }

    private boolean shouldShowDebugDialog(ShareBean shareBean) {
        return !isSkipShare(shareBean);
    }

    private void notifyItemClick(String platform) {
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        // Both listeners are one-shot. The params listener receives the platform name converted by
        // toExternalPlatform instead of the raw name.
        if (transfer.getItemClickListener() != null) {
            transfer.getItemClickListener().onShareItemClick(platform);
            ShareResultTransfer.getInstance().setItemClickListener(null);
        }
        if (transfer.getParamsItemClickListener() != null) {
            transfer.getParamsItemClickListener().onShareItemClick(ShareBeanTransfer.toExternalPlatform(platform));
            ShareResultTransfer.getInstance().setParamsItemClickListener(null);
        }
    }

    //分享动作执行完后，是否应该finish掉SharePanelActivity
    private boolean shouldFinishAfterShare(Context context, ShareBean shareBean, AbsSharePlatform platform) {
        // The order of checks matters. For a supported channel, the panel finishes only when a
        // link was given. The command, report-with-extras and shortcut cases keep the panel open
        // without touching the share-enabled flag.
        if (ShareBizHelper.isSupportedShareChannel(shareBean)) {
            return !ShareUtils.isBlank(shareBean.getLink());
        }
        if (ShareBizHelper.shouldShowCommand(shareBean)) {
            return false;
        }
        if (platform instanceof ReportShare && ShareResultTransfer.getInstance().getExtras() != null) {
            return false;
        }
        if (platform instanceof ShareShortcut) {
            return false;
        }
        // Sharing is disabled before the report check, so only that branch can turn it back on.
        ShareBizHelper.setShareEnabled(false);
        if (context instanceof SharePanelActivity && "report".equals(shareBean.getTag())) {//仅限report
            Bundle bundle = shareBean.getMiniBundle();
            if (bundle != null) {
                // Bundle.getBoolean defaults to false, so a missing key finishes the panel. If
                // need_report_ok_result is true, sharing is re-enabled and the panel stays open.
                boolean reportFlag = bundle.getBoolean("need_report_ok_result");
                ShareBizHelper.setShareEnabled(reportFlag);
                return !reportFlag;
            }
        }
        return true;
    }

    private void resetShare(Context context) {
        ShareBizHelper.onShareClosed(context);
    }

    private void notifyDialogDismiss(int dismissStatus) {
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        // The wrapper listener receives the dismiss status once and is then cleared.
        if (transfer.getWrapperDismissListener() != null) {
            transfer.getWrapperDismissListener().onDismiss(dismissStatus);
            transfer.setWrapperDismissListener(null);
        }
    }

    private void sendShare(Context context, ShareBean shareBean, String platform) {
        AbsSharePlatform absSharePlatform = SharePlatformFactory.create(shareBean, platform);
        // If the factory returns null for an unknown platform, the share is closed without sharing
        // and without calling the interceptor.
        if (absSharePlatform == null) {
            resetShare(context);
            return;
        } else {
            DebugLogWrapper.log(logTag, "absSharePlatform send share ");
        }
        // The interceptor receives the same bean instance immediately before the platform's share
        // call.
        ShareBean.IBeforeShareCompleteShareBean interceptor = ShareResultTransfer.getInstance().getBeforeShareCompleteListener();
        if (null != interceptor) {
            interceptor.beforeShare(shareBean);
        }
        absSharePlatform.share(context, shareBean);
        // This is checked after share runs, so state that the platform changes is visible to the
        // finish decision.
        if (shouldFinishAfterShare(context, shareBean, absSharePlatform)) {
            ShareBizHelper.finishSharePanel(context);
        }
    }

    @Override
    public List<String> getUsefulSharePlatforms(Context context, ShareBean shareBean) {
        List<String> sharePlatformList;
        // Action 3 uses the paopao list, action 4 uses the available-platform list, and any other
        // action uses the default list.
        switch (shareBean.getShareAction()) {
            case 3:
                sharePlatformList = SharePlatformsHelper.getPlatformsWithPaopao(context, shareBean);
                break;
            case 4:
                sharePlatformList = SharePlatformsHelper.getAvailablePlatforms(context, shareBean);
                break;
            default:
                sharePlatformList = SharePlatformsHelper.getSharePlatforms(context, shareBean);
                break;
        }
        return sharePlatformList;
    }


    @Override
    public void jumpToWebpage(Activity activity, String activityUrl) {
        // The title comes from string resources, and the final argument is the class name followed
        // by ",SharePresenter".
        ShareUtils.openShareWebview(activity, activityUrl, activity.getResources().getString(R.string.share_get_reward_h5_title), SharePresenter.class.getName() + ",SharePresenter");
    }

    @Override
    public void loadImage(Context context, final ShareBean shareBean) {
        // If the view cannot show its dialog, the share is closed and no image is loaded.
        if (!view.showDialog()) {
            resetShare(context);
            return;
        }
        String tipText = shareBean.getTipText();
        // An image loads only when tipText is non-empty. On success the bitmap is shown with the
        // bean, and on any failure the inner view is hidden.
        if (!TextUtils.isEmpty(tipText)) {
            ShareImageModel.loadShareImage(context, tipText, new Callback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    view.showInnerImageView(bitmap, shareBean);
                }

                @Override
                public void onFailed(String errorMessage) {
                    view.hideInnerImageView();
                }
            });
        } else {
            view.hideInnerImageView();
        }
    }

    @Override
    public void sendSingleShare(Context context, ShareBean shareBean, String platform) {
        DebugLogWrapper.log(logTag, "sendSingleShare");

        // With the plugin present, each listed platform must meet its own prerequisite. A failure
        // shows a toast, closes the share and returns without sending. Unlisted platforms go
        // straight to sendShare.
        if (SharePluginUtils.isPluginAvailable()) {
            switch (platform) {
                case "zfb":
                    if (!ShareUtils.isAlipayInstalled(context)) {
                        ToastWrapper.showToastRes(context, R.string.sns_need_install_ap);
                        resetShare(context);
                        return;
                    }
                    break;

                case "fb":
                    if (!ShareUtils.isMainAppContext(context)) {
                        ToastWrapper.showToastRes(context, R.string.sns_facebool_need_googleplay);
                        resetShare(context);
                        return;
                    }
                    break;

                case "line":
                    if (!ShareUtils.isLineInstalled(context)) {
                        ToastWrapper.showToastRes(context, R.string.sns_need_install_line);
                        resetShare(context);
                        return;
                    }
                    break;

                case "qq":
                case "qqsp":
                    if (!ShareUtils.isQqVersionSupported(context)) {
                        ToastWrapper.showToastRes(context, R.string.sns_need_install_qq);
                        resetShare(context);
                        return;
                    }
                    break;

                case "xlwb":
                    // When the Weibo SDK is in use, a Weibo install is not enough: canShareXlwb
                    // must also pass. That toast uses the application context instead of the
                    // caller's context.
                    if (ShareDelegate.getInstance().useWeiboSdk()) {
                        if (!ShareUtils.isWeiboInstalled(context)) {
                            ToastWrapper.showToastRes(context, R.string.sns_need_install_weibo);
                            resetShare(context);
                            return;
                        }

                        if (!SharePlatformsHelper.canShareXlwb(context)) {
                            ToastWrapper.showToastRes(QyContext.getAppContext(), R.string.sns_cannot_share_to_weibo);
                            DebugLogWrapper.log(logTag, "sdk >= 24, not support weibo share");
                            resetShare(context);
                            return;
                        }
                    } else {
                        if (!ShareUtils.isWeiboInstalled(context)) {
                            ToastWrapper.showToastRes(context, R.string.sns_need_install_weibo);
                            resetShare(context);
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            //share plugin is not available
            if ("qq".equals(platform) || "qqsp".equals(platform) || "zfb".equals(platform) || "xlwb".equals(platform)) {
                ToastWrapper.showToastRes(context, R.string.sns_need_share_plugin);
                resetShare(context);
                return;
            }
        }
        sendShare(context, shareBean, platform);
    }

    @Override
    public boolean isShowRedDot() {
        // Always returns false, whatever the preference written by setShowRedDotFalse holds.
        return false;
    }

    @Override
    public boolean isSharePluginInstalled(Context activity) {
        // The context argument is ignored, and the answer comes only from SharePluginUtils.
        return SharePluginUtils.isPluginAvailable();
    }

    @Override
    public void setShowRedDotFalse() {
        PreferenceUtils.putBoolean(QyContext.getAppContext(), "share_key_is_show_red_dot", false);
    }

    @Override
    public boolean isTaiWanMode() {
        return ModeContext.isTaiwanMode();
    }

    @Override
    public void loadPlugin() {
        // Builds a plugin-center request naming the share package and hands it to the module.
        // Nothing is returned or awaited here.
        ICommunication plugin = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean bean = PluginCenterExBean.obtain(104);
        bean.packageName = "com.iqiyi.share";
        bean.reason = "manually download";
        plugin.sendDataToModule(bean);
    }

    @Override
    public void show(final Activity activity, ShareBean shareBean) {
        //防止重复点击
        if (ShareBizHelper.isRecentlyClicked() && TextUtils.isEmpty(shareBean.getLink())) {
            // This is reached only for panel requests with an empty link inside the recent-click
            // window. Link shares are never debounced.
            DebugLogWrapper.log(logTag, "isMultipleShow");
            return;
        } else {
            // Every accepted call refreshes the click time, including link shares.
            ShareBizHelper.setLastClickTime(System.currentTimeMillis());
        }

        // When offline, the share is closed before any custom channels are added or debug dialogs
        // are shown.
        if (!NetWorkTypeUtils.isNetworkConnected(activity)) {
            ToastWrapper.showToastRes(activity, R.string.sns_net_error);
            ShareBizHelper.onShareClosed(activity);
            DebugLogWrapper.log(logTag, "network is off, return directly");
            return;
        }

        // All platform names are added as custom channels only when there is no link, no channels
        // were supplied, and the action is 3.
        if (TextUtils.isEmpty(shareBean.getLink())) {
            List<String> customChannels = shareBean.getCustomChannels();
            if (null == customChannels || customChannels.isEmpty()) {
                if (shareBean.getShareAction() == 3) {
                    shareBean.addCustomChannels(SharePlatformsHelper.getAllPlatformNames(shareBean));
                }
            }
        }
        // In debug mode, doShare waits until the debug dialog is dismissed and uses the bean it
        // returns.
        if (ShareDebugHelper.isDebugEnabled()) {
            ShareDebugHelper.showDebugDialog(activity, shareBean, new ShareDebugDismissListener() {
                @Override
                public void onDismiss(ShareBean data) {
                    doShare(activity, data);
                }
            });
        } else {
            doShare(activity, shareBean);
        }
    }

    @Override
    public void doItemClickEvent(final Context context, ShareBean shareBean, String platform) {
        // This is set before the network check, so even a failed click stops the later dismissal
        // from counting as a cancel and keeps listeners in clearCallbacks.
        itemClicked = true;

        if (!NetWorkTypeUtils.isNetworkConnected(context)) {
            ToastWrapper.showToastRes(context, R.string.sns_net_error);
            view.hiddenDialog(5);
            resetShare(context);
            return;
        }

        // The share is sent first, then the dialog is hidden only for unsupported channels, then
        // the item listeners are notified.
        sendShare(context, shareBean, platform);

        if (!ShareBizHelper.isSupportedShareChannel(shareBean)) {
            view.hiddenDialog(0);
        }
        notifyItemClick(platform);
    }

    @Override
    public void doWarnDialogDissmissEvent(Context context) {
        resetShare(context);
    }

    @Override
    public void doDialogDismissEvent(Context context, ShareBean shareBean, int dismissStatus) {
        // If none of the flags are set, the dismissal is treated as a cancel: it is reported with
        // 4, its status is forced to 1 and the share is closed.
        if (!(keyDismissed || cancelClicked || itemClicked)) {
            ShareBizHelper.share(shareBean, 4);
            dismissStatus = 1;
            // share 取消和close一样
            resetShare(context);
        }

        ShareBizHelper.setPendingResult(false);

        // The listener is notified before clearCallbacks. clearCallbacks must run before
        // initNoClickState because it reads itemClicked.
        notifyDialogDismiss(dismissStatus);

        clearCallbacks();

        initNoClickState();
    }

    @Override
    public void doCustomizedItemClickEvent(int position) {
        // This does not set itemClicked. The listener receives the position once and is then
        // cleared.
        view.hiddenDialog(0);
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        if (transfer.getCustomizedItemClickListener() != null) {
            transfer.getCustomizedItemClickListener().onCustomizedShareItemClick(position);
            ShareResultTransfer.getInstance().setCustomizedItemClickListener(null);
        }
    }

    @Override
    public void doDismissByKeyDownEvent(Context context, ShareBean shareBean) {
        // The flag is set before hiding, so if the dismiss handler then runs, it does not report a
        // second cancel.
        keyDismissed = true;
        ShareBizHelper.share(shareBean, 3);
        view.hiddenDialog(4);
        resetShare(context);
    }

    @Override
    public void doDismissByCancelBtnEvent(Context context, ShareBean shareBean) {
        // As with the key path, the flag comes first so that the dismiss handler skips its own
        // cancel report.
        cancelClicked = true;
        ShareBizHelper.share(shareBean, 2);
        view.hiddenDialog(2);
        resetShare(context);
    }
}
