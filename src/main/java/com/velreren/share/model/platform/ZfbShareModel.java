/*
 * Checks and fills in a ShareBean for the "zfb" platform, hands it to a plugin, and turns the
 * plugin's reply into a result code. checkArgs runs first and rewrites the bean in place (link,
 * title, description, image) according to its share action. doShare then tags the bean and calls
 * SharePluginUtils.shareByPlugin. The reply arrives in ShareResultCallback, which maps the
 * reported toast text to a code and finishes through the ShareResultTransfer singleton.
 */
package com.velreren.share.model.platform;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.SharePluginUtils;
import com.velreren.share.helper.ShareToast;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.debug.DebugLogWrapper;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class ZfbShareModel extends AbsSharePlatform {
    public static final String TAG16 = "ShareZFB--->";

    @Override
    protected boolean checkArgs(Context context, ShareBean params) {
        // Actions 0, 1 and 5 get the full link-and-content check, 3 needs only a usable image
        // path, and 2 gets only a title; any other action returns false.
        int action = params.getShareAction();
        switch (action) {
            case 0:
                return applyShareContent(params);
            case 1:
            case 5:
                return applyShareContent(params);
            case 3:
                return isUrlShareable(params);

            case 2:
                return applyTitleOnly(params);
            default:
                return false;
        }
    }

    private boolean isUrlUsable(String url) {
        // An image path passes if it is an http URL or names an existing local file, as judged by
        // the ShareUtils checks.
        return ShareUtils.isHttpUrl(url) || ShareUtils.isFileExists(url);
    }

    private boolean isUrlShareable(ShareBean shareParams) {
        return isUrlUsable(shareParams.getBitmapUrl());
    }

    private boolean applyTitleOnly(ShareBean shareParams) {
        String title = getTitle(shareParams);
        // Always succeeds; for this action only the title is normalised.
        shareParams.setTitle(title);
        return true;
    }

    private boolean applyShareContent(ShareBean shareParams) {
        boolean validUrl = ShareUtils.checkShareParams(shareParams.getUrl(), shareParams.getBitmapUrl());
        // Returns before any setter runs, so a rejected bean is left unchanged.
        if (!validUrl) {
            return false;
        }
        // Each getter reads the current bean value and its result is written back, so the bean
        // itself carries the adjusted values into doShare.
        String targetUrl = getShareUrl(shareParams);
        shareParams.setUrl(targetUrl);

        String targetTitle = getTitle(shareParams);
        shareParams.setTitle(targetTitle);

        String targetDescription = getDescription(shareParams);
        shareParams.setDesc(targetDescription);

        String targetImageUrl = getImageUrl(shareParams);
        shareParams.setBitmapUrl(targetImageUrl);

        return true;
    }

    private String getImageUrl(ShareBean shareParams) {
        String imgUrl = shareParams.getBitmapUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            // Fallback image used only when the bean has no image URL; a non-empty URL is kept as
            // it is.
            imgUrl = "http://pic9.cdn.example/common/20151208/87b50785390941e58c30b681d82d76b9.png";
        }
        return imgUrl;
    }

    private String getDescription(ShareBean shareParams) {
        String desc = shareParams.getDesc();
        // A non-empty platform description overrides the general one. For example, desc "a" with
        // platform desc "b" gives "b", and both empty gives the literal "des".
        if (!TextUtils.isEmpty(shareParams.getPlatformDes())) {
            desc = shareParams.getPlatformDes();
        }
        if (TextUtils.isEmpty(desc)) {
            desc = "des";
        }
        return desc;
    }

    private String getTitle(ShareBean shareParams) {
        String title = shareParams.getTitle();
        // Same precedence as the description: the platform title wins when non-empty, otherwise
        // the bean title is used, and "title" when both are empty.
        if (!TextUtils.isEmpty(shareParams.getPlatformTitle())) {
            title =  shareParams.getPlatformTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = "title";
        }
        return title;
    }

    private String getShareUrl(ShareBean shareParams) {
        String url;
        // Instant shares keep their link free of the fixed query string; all others get it
        // appended.
        if (shareParams.isInstant()) {
            url = shareParams.getUrl();
        } else {
            url = ShareUtils.appendUrlParam(shareParams.getUrl(), "p1=2_22_222&social_platform=zhifubao_friend");
        }

        // Runs in both branches, appending whatever ShareBizHelper.getEmptyText() returns.
        url = ShareUtils.appendUrlParam(url, ShareBizHelper.getEmptyText());

        return url;
    }

    @Override
    protected void doShare(Context context, ShareBean shareParams) {
        DebugLogWrapper.log(TAG16, "enter share");

        launchZfbShare(context, shareParams);
    }

    private void launchZfbShare(Context context, ShareBean shareBean) {
        // These two fields are set on the caller's bean right before the plugin call, so anything
        // that later reads the bean sees these values.
        shareBean.setQqOpenId("clkshr_21");
        shareBean.setUnionId("21");

        // The plugin gets the application context, while the caller's context goes only to the
        // callback, which holds it weakly.
        SharePluginUtils.shareByPlugin(QyContext.getAppContext(), shareBean, new ShareResultCallback(context, shareBean));
    }

    private static class ShareResultCallback extends Callback<PluginExBean> {

        /**
         * Held weakly so a pending plugin reply does not keep the caller's context reachable; it
         * may already be cleared by the time onSuccess runs.
         */
        private WeakReference<Context> contextRef;
        private ShareBean shareBean;

        public ShareResultCallback(Context context, ShareBean shareBean) {
            this.contextRef = new WeakReference<>(context);
            this.shareBean = shareBean;
        }

        @Override
        public void onSuccess(PluginExBean pluginExBean) {
            // With a live context the helper is told the share closed; otherwise only the share
            // state is reset.
            if (contextRef.get() != null) {
                ShareBizHelper.onShareClosed(contextRef.get());
            } else {
                ShareBizHelper.resetShareState();
            }
            Context context = contextRef.get();
            Bundle bundle = pluginExBean.getBundle();
            String shareToast = bundle.getString("shareToast");
            String errStr = bundle.getString("errStr");
            // the plugin reports the result as its toast text
            int code = 0;
            if (context != null
                    && context.getResources().getString(R.string.sns_share_success).equals(shareToast)) {
                code = 1;
                ShareDeliver.deliverShareSuccess(QyContext.getAppContext(), shareBean);
                ShareToast.showShareResultToast(context, shareBean, code);
            } else if (context != null && context.getString(R.string.sns_share_cancel).equals(shareToast)) {
                code = 3;
                ShareToast.showShareResultToast(context, shareBean, code);
            } else if (context != null && context.getString(R.string.sns_share_fail).equals(shareToast)) {
                code = 2;
                ShareToast.showShareResultToast(context, shareBean, code);
            }
            // Reached for every reply, whichever branch matched, so the result listener is
            // finished with the code and the plugin's error text.
            ShareResultTransfer.getInstance().finishWithCodeMessage(code, errStr);
        }
    }

}
