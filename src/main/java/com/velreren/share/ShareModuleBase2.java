/*
 * Implements the share API operations on top of ShareModuleBase. Every share request goes through
 * doShare. It first copies the bean's listeners and callbacks into the ShareResultTransfer
 * singleton and hands the bean to ShareDeliver. It then sets the ShareUtils override and PNG
 * flags. Finally it either shares a "link" directly through a platform object or shows the panel.
 * The panel is a ShareDialogHelper kept in the static panelController, which
 * ShareModule.showSharePanel also uses, or SharePanelActivity otherwise. The remaining methods
 * delegate to SharePlatformsHelper, ShareBizHelper, ShareFragment and VipShareFragment, mostly
 * with the application context.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.SharePlatformsHelper;
import com.velreren.share.helper.ShareDialogHelper;
import com.velreren.share.helper.ShareShortcutAuthority;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.model.platform.AbsSharePlatform;
import com.velreren.share.model.platform.SharePlatformFactory;
import com.velreren.share.view.ShareFragment;
import com.velreren.share.view.VipShareFragment;
import com.velreren.share.wrapper.debug.DebugLogWrapper;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareCallbackAdapter;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeManager;
import org.velreren.video.module.icommunication.Callback;

public class ShareModuleBase2 extends ShareModuleBase {
    /**
     * Static, so one dialog helper is shared by every caller and by both show paths. It is null
     * until a show path creates it lazily, and again after a release.
     */
    protected static ShareDialogHelper panelController = null;

    /**
     * Hides the dialog before dropping the reference. The next show then builds a fresh
     * ShareDialogHelper.
     */
    private static void releasePanel() {
        if (panelController != null) {
            panelController.hideDialog();
            panelController = null;
        }
    }

    /**
     * Unlike releasePanel, this only forgets the helper and does not hide its dialog.
     */
    public static void clearPanelReference() {
        if (panelController != null)
            panelController = null;
    }

    /**
     * sharePanelCallback may be null. It is stored as the string callback next to the bean's own
     * callback. All listeners are registered before the panel opens, so they are ready when it
     * reports.
     */
    protected static void doShare(ShareBean shareBean, Callback<String> sharePanelCallback) {
        ShareResultTransfer shareResultTransfer = ShareResultTransfer.getInstance();
        shareResultTransfer.setShareResultListener(shareBean.getResultListener());
        shareResultTransfer.setDismissListener(shareBean.getDismissListener());
        shareResultTransfer.setWrapperDismissListener(shareBean.getWrapperDismissListener());
        shareResultTransfer.setItemClickListener(shareBean.getShareItemClickListener());
        shareResultTransfer.setCustomizedItemClickListener(shareBean.getCustomizedItemClickListener());
        shareResultTransfer.setStringCallback(sharePanelCallback);
        shareResultTransfer.setCallback(shareBean.getCallback());
        shareResultTransfer.setExtras(shareBean.getFeedbackMap());
        shareResultTransfer.setBeforeShareCompleteListener(shareBean.getBeforeShareBean());
        DebugLogWrapper.log("shareModule", "shareResultListener : " + shareResultTransfer.getShareResultListener());

        // Delivery to ShareDeliver happens before any branch, including the "link" shortcut below.
        ShareDeliver.deliverShare(QyContext.getAppContext(), shareBean);

        // Set on every share: true for action 123 and false for any other action. ShareAdapter
        // reads it through isOverrideEnabled to give its items dark text and backgrounds.
        ShareUtils.setOverrideEnabled(shareBean.getAction() == 123);

        ShareUtils.updatePngFlag(shareBean);

        // When getLink() equals "link", the panel is skipped. A platform object built for "link"
        // shares at once, using the bean's own context or the app context when the bean has none.
        if ("link".equals(shareBean.getLink())) {
            AbsSharePlatform platform = SharePlatformFactory.create(shareBean, "link");
            Context ctx = shareBean.context == null ? QyContext.getAppContext() : shareBean.context;
            platform.share(ctx, shareBean);
            return;
        }
        // A missing mini bundle counts as no request for an ok result.
        boolean requestOkResult = false;
        if (shareBean.getMiniBundle() != null) {
            requestOkResult = shareBean.getMiniBundle().getBoolean("need_report_ok_result");
        }
        boolean isActivity = shareBean.context instanceof Activity;
        // The panel is shown as a dialog only for an Activity caller that asks for no ok-result report
        if (!requestOkResult && isActivity) {
            // The calling Activity's task id is recorded before the dialog is shown.
            shareResultTransfer.setTaskId(((Activity) shareBean.context).getTaskId());
            ThemeManager.applyTheme(shareBean.context);
            if (panelController == null) {
                panelController = new ShareDialogHelper();
            }
            panelController.showDialog(shareBean);

        } else {
            DebugLogWrapper.log("shareModule", "create SharePanelActivity");

            // Example: an Activity caller whose mini bundle sets need_report_ok_result to true
            // lands here, as does any non-Activity caller. The app context is not an Activity,
            // hence FLAG_ACTIVITY_NEW_TASK. The bean travels under the same "bean" and "bundle"
            // keys as in ShareModule.showSharePanel.
            Intent i = new Intent(QyContext.getAppContext(), SharePanelActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", shareBean);
            i.putExtra("bundle", bundle);
            QyContext.getAppContext().startActivity(i);
        }
    }

    @Override
    public void dismissShareDialog() {
        releasePanel();
    }

    @Override
    public List<String> getAllDefaultSharePlatforms(ShareBean shareBean) {
        return SharePlatformsHelper.getSharePlatforms(QyContext.getAppContext(), shareBean);
    }

    @Override
    public List<String> getAllGifSharePlatforms(ShareBean shareBean) {
        return SharePlatformsHelper.getAvailablePlatforms(QyContext.getAppContext(), shareBean);
    }

    @Override
    public List<String> getAllImageSharePlatforms(ShareBean shareBean) {
        return SharePlatformsHelper.getPlatformsWithPaopao(QyContext.getAppContext(), shareBean);
    }

    /**
     * Passes true to createShareFragment, while getShareFragmentWithoutSina passes false for the
     * same bean.
     */
    @Override
    public Fragment getShareFragment(ShareBean shareBean) {
        return ShareBizHelper.createShareFragment(shareBean, true);
    }

    /**
     * The landscape variants both pass true as the last argument to VipShareFragment.newInstance.
     * The second argument is true here and false in getShareFragmentForLandWithoutSina.
     */
    @Override
    public Fragment getShareFragmentForLand(ShareBean shareBean) {
        return VipShareFragment.newInstance(shareBean, true, true);
    }

    @Override
    public Fragment getShareFragmentWithoutSina(ShareBean shareBean) {
        return ShareBizHelper.createShareFragment(shareBean, false);
    }

    @Override
    public Fragment getShareFragmentForLandWithoutSina(ShareBean shareBean) {
        return VipShareFragment.newInstance(shareBean, false, true);
    }

    @Override
    public Fragment getSingleHorizontalFragment(ShareBean shareBean) {
        return ShareFragment.newInstanceWithOptions(shareBean, true, true);
    }

    @Override
    public void handleWeixinShareResponse(int result) {
        ShareBizHelper.onWechatShareResult(result, "");
    }

    @Override
    public boolean isShareDialogShow() {
        return ShareBizHelper.isPendingResult();
    }

    @Override
    public boolean isShortCutExists(Context context, String name) {
        // A null context falls back to the application context.
        return ShareUtils.isShortcutPinned(context == null ? QyContext.getAppContext() : context, name);
    }

    @Override
    public boolean isQQSupportShare() {
        return SharePlatformsHelper.isQqEnabled(QyContext.getAppContext());
    }

    @Override
    public boolean isWechatSupportShare() {
        return SharePlatformsHelper.canShareWechatSession(QyContext.getAppContext());
    }

    @Override
    public boolean isWechatPYQSupportShare() {
        return SharePlatformsHelper.canShareWechatApp(QyContext.getAppContext());
    }

    @Override
    public boolean isWeiboSupportShare() {
        return SharePlatformsHelper.canShareXlwb(QyContext.getAppContext());
    }

    @Override
    public boolean isZfbSupportShare() {
        return SharePlatformsHelper.canShareZhifubao(QyContext.getAppContext());
    }

    @Override
    public boolean isFacebookSupportShare() {
        return SharePlatformsHelper.canShowChatroom(QyContext.getAppContext());
    }

    @Override
    public void jumpToOpenShortcutAuthority(Context context) {
        // For a context that is not an Activity, this does nothing.
        if (context instanceof Activity) {
            new ShareShortcutAuthority(context).jumpToSetting();
        }
    }

    @Override
    public boolean isLineSupportShare() {
        return SharePlatformsHelper.isPosterEnabled(QyContext.getAppContext());
    }

    @Override
    public void share(ShareBean shareBean) {
        doShare(shareBean, null);
    }

    @Override
    public void shareSingleVipPiece(ShareBean shareBean) {
        doShare(shareBean, null);
    }

    /**
     * Here cb is not stored as the string callback. It is adapted into the bean's result listener,
     * which changes the caller's bean, and doShare then registers that listener. share(bean, cb)
     * below passes cb as the string callback instead and leaves the bean's listener unchanged.
     */
    @Override
    public void shareWithResult(ShareBean shareBean, Callback<String> cb) {
        shareBean.setResultListener(ShareCallbackAdapter.toShareListener(cb));
        doShare(shareBean, null);
    }

    @Override
    public void share(ShareBean shareBean, Callback<String> cb) {
        doShare(shareBean, cb);
    }
}
