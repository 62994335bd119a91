/*
 * Prepares and launches a QQ share for a ShareBean. checkArgs sends a "qq" comment URL to
 * prepareQQShare, which picks a mode from the share action or sort order; every other value goes
 * to prepareImageShare. Both paths store derived values in bean fields (link page, photo path,
 * file path, group id, room id, sub type), which dispatchShare and the launched share screen or
 * plugin read later. dispatchShare either saves image bytes or a downloaded image into a share
 * directory, copies a local file in mode 4 on Android Q or newer, or launches directly.
 * launchQQShare uses the plugin or ShareQQActivity, and ShareResultCallback maps the plugin's
 * toast text to result codes in ShareResultTransfer.
 */
package com.velreren.share.model.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.delegate.ShareDelegate;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareFileUtils;
import com.velreren.share.helper.SharePluginUtils;
import com.velreren.share.helper.ShareToast;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareRelationshipModel;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.ShareQQActivity;
import com.velreren.share.wrapper.config.ShareConfig;
import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.velreren.share.wrapper.imageloader.ImageLoaderWrapper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlParamUtils;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class QQShare extends AbsSharePlatform {

    /**
     * Receives the plugin's result. The caller context is held weakly and is replaced by the
     * application context once it is gone.
     */
    private static class ShareResultCallback extends Callback<PluginExBean> {

        private WeakReference<Context> contextRef;
        private ShareBean bean;

        ShareResultCallback(Context context, ShareBean bean) {
            this.contextRef = new WeakReference<>(context);
            this.bean = bean;
        }

        @Override
        public void onSuccess(PluginExBean data) {
            // When the caller context is gone, the share state is reset directly, because there is
            // no context to close it through.
            if (contextRef.get() != null) {
                ShareBizHelper.onShareClosed(contextRef.get());
            } else {
                ShareBizHelper.resetShareState();
            }
            // The code stays 0 when the toast text matches none of the three strings, and 0 is
            // still passed to finishWithCodeMessage along with errStr.
            int code = 0;
            Context dest = contextRef.get();
            // The reply is used without a null check, so the plugin must return a bundle.
            Bundle shareData = data.getBundle();
            String toastMessage = shareData.getString("shareToast");
            String errStr = shareData.getString("errStr");

            if (dest == null) {
                dest = QyContext.getAppContext();
            }
            // The plugin reports the result only through its toast text
            if (dest != null && dest.getResources().getString(R.string.sns_share_success).equals(toastMessage)) {
                // Success is always delivered with the application context, whichever context
                // produced the toast.
                ShareDeliver.deliverShareSuccess(QyContext.getAppContext(), bean);
                ShareToast.showShareResultToast(dest, bean, 1);
                code = 1;
            } else if (dest != null && dest.getString(R.string.sns_share_cancel).equals(toastMessage)) {
                ShareToast.showShareResultToast(dest, bean, 3);
                code = 3;
            } else if (dest != null && dest.getString(R.string.sns_share_fail).equals(toastMessage)) {
                ShareToast.showShareResultToast(dest, bean, 2);
                code = 2;
            }
            ShareResultTransfer.getInstance().finishWithCodeMessage(code, errStr);
        }
    }

    public static final String EMPTY_STRING = "";
    private static final String LOG_TAG = "ShareQQ----> ";

    /**
     * Precedence runs from lowest to highest. First comes the bitmap URL. For "qq", app account is
     * used if it is a URL or file path, else app secret if it is not blank; for other values, app
     * secret is used if it is not blank. Last, mini_app_qq_image wins when the mini program
     * applies. A blank result becomes the empty string.
     */
    private String resolveImageUrl(ShareBean bean) {
        String imageUrl = bean.getBitmapUrl();
        String commentUrl = bean.getCommentUrl();
        if ("qq".equals(commentUrl)) {
            if (isValidUrl(bean.getAppAccount())) {
                imageUrl = bean.getAppAccount();
            } else if (!ShareUtils.isBlank(bean.getAppSecret())) {
                imageUrl = bean.getAppSecret();
            }
        } else {
            if (!ShareUtils.isBlank(bean.getAppSecret())) {
                imageUrl = bean.getAppSecret();
            }
        }
        if (isMiniProgram(QyContext.getAppContext(), bean)) {
            // isMiniProgram has already checked that the extras are not null.
            Bundle bundle = bean.getExtras();
            String miniAppImage = bundle.getString("mini_app_qq_image");
            if (!ShareUtils.isBlank(miniAppImage)) {
                imageUrl = miniAppImage;
            }
            DebugLogWrapper.log(LOG_TAG, "mini_app_image is : ", imageUrl);
        }
        if (ShareUtils.isBlank(imageUrl)) {
            imageUrl = EMPTY_STRING;
        }
        return imageUrl;
    }

    /**
     * A non-blank cover URL replaces the description. A blank result becomes one space, and the
     * text is then cut to limit chars; for example, a 50-char text with limit 40 keeps its first
     * 40 chars.
     */
    private String buildSummary(ShareBean bean, int limit) {
        String text = bean.getDesc();
        if (!ShareUtils.isBlank(bean.getCoverUrl())) {
            text = bean.getCoverUrl();
        }
        if (ShareUtils.isBlank(text)) {
            text = " ";
        }
        return truncate(text, limit);
    }

    /**
     * Counts chars. Text whose length is at or below limit is returned unchanged.
     */
    private String truncate(String text, int limit) {
        return text.length() > limit ? text.substring(0, limit) : text;
    }

    /**
     * App key wins over local path, and local path wins over URL. Only mode 4 uses the result,
     * where it must name an existing file.
     */
    private String pickTargetUrl(ShareBean bean) {
        String uri = bean.getUrl();
        if (!ShareUtils.isBlank(bean.getAppKey())) {
            uri = bean.getAppKey();
        } else if (!ShareUtils.isBlank(bean.getLocalPath())) {
            uri = bean.getLocalPath();
        }
        return uri;
    }

    /**
     * Non-blank HTML content replaces the description, and blank becomes one space before
     * truncation (600 chars in prepareImageShare).
     */
    private String buildSubtitle(ShareBean bean, int limit) {
        String text = bean.getDesc();
        if (!ShareUtils.isBlank(bean.getHtmlContent())) {
            text = bean.getHtmlContent();
        }
        if (ShareUtils.isBlank(text)) {
            text = " ";
        }
        return truncate(text, limit);
    }

    /**
     * Non-blank thumb text wins. Otherwise, when the video path is neither empty nor zero, the
     * sns_share_everyone_is_watching string is prefixed to the title. Blank becomes one space,
     * then the text is cut to limit.
     */
    private String buildTitle(Context context, ShareBean bean, int limit) {
        String text = bean.getTitle();
        if (!ShareUtils.isBlank(bean.getThumb())) {
            text = bean.getThumb();
        } else if (!ShareUtils.isEmptyOrZero(bean.getVideoPath())) {
            text = context.getResources().getString(R.string.sns_share_everyone_is_watching) + bean.getTitle();
        }
        if (ShareUtils.isBlank(text)) {
            text = " ";
        }
        return truncate(text, limit);
    }

    /**
     * A non-blank short URL replaces the title. Web shares store the result as the photo path, cut
     * to 30 chars.
     */
    private String buildDescription(ShareBean bean, int limit) {
        String url = bean.getTitle();
        if (!ShareUtils.isBlank(bean.getShortUrl())) {
            url = bean.getShortUrl();
        }
        if (ShareUtils.isBlank(url)) {
            url = " ";
        }
        return truncate(url, limit);
    }

    /**
     * Without plugin share, only a social_platform parameter chosen by the comment URL is added.
     * With the plugin, it also sets open id and union id, and for non-instant beans it adds
     * tracking parameters and a src parameter chosen by subtitle. The comment URL must be non-null
     * in the first branch, since a switch on a null String throws NullPointerException.
     */
    private String appendPlatformParams(ShareBean bean) {
        String url = EMPTY_STRING;
        if (!ShareDelegate.getInstance().usePluginShare()) {
            url = bean.getUrl();
            String commentUrl = bean.getCommentUrl();
            switch (commentUrl) {
                // Any other comment URL leaves the URL unchanged in this branch.
                case "qq":
                    url = ShareUtils.appendUrlParam(url, "social_platform=qq_friend");
                    break;
                case "":
                    url = ShareUtils.appendUrlParam(url, "social_platform=qq_zone");
                    break;
            }
            return url;
        }
        url = bean.getUrl();
        String commentUrl = bean.getCommentUrl();
        if ("qq".equals(commentUrl)) {
            bean.setQqOpenId(EMPTY_STRING);
            bean.setUnionId("6");
            // Instant beans keep their raw URL apart from the final append below.
            if (!bean.isInstant()) {
                url = ShareUtils.appendUrlParam(url, "p1=2_22_222&social_platform=qq_friend");
                if (ShareBizHelper.isFromPlayerSource(bean)) {
                    url = ShareUtils.appendUrlParam(url, EMPTY_STRING);
                }
                if ("2202_1".equals(bean.getSubtitle())) {
                    url = ShareUtils.appendUrlParam(url, "src=qq");
                } else if ("2202_2".equals(bean.getSubtitle())) {
                    url = ShareUtils.appendUrlParam(url, "src=qq_circl");
                }
            }
        } else if (EMPTY_STRING.equals(commentUrl)) {
            bean.setQqOpenId(EMPTY_STRING);
            bean.setUnionId("4");
            if (!bean.isInstant()) {
                url = ShareUtils.appendUrlParam(url, "p1=2_22_222&social_platform=qq_zone");
                if (ShareBizHelper.isFromPlayerSource(bean)) {
                    url = ShareUtils.appendUrlParam(url, EMPTY_STRING);
                }
                if ("2202_1".equals(bean.getSubtitle())) {
                    url = ShareUtils.appendUrlParam(url, "src=zone");
                } else if ("2202_2".equals(bean.getSubtitle())) {
                    url = ShareUtils.appendUrlParam(url, "src=qqzone_circl");
                }
            }
        }
        // Runs for both plugin branches and also for any other comment URL, which gets no ids and
        // no tracking parameters.
        return ShareUtils.appendUrlParam(url, ShareBizHelper.getEmptyText());
    }

    /**
     * For "qq", a non-blank app account replaces the bitmap URL. A blank result falls back to
     * ShareConfig.defaultImageUrl, which mode 3 then still validates.
     */
    private String pickImageOrDefault(ShareBean bean) {
        String imageUrl = bean.getBitmapUrl();
        String commentUrl = bean.getCommentUrl();
        if ("qq".equals(commentUrl)) {
            if (!ShareUtils.isBlank(bean.getAppAccount())) {
                imageUrl = bean.getAppAccount();
            }
        }
        if (ShareUtils.isBlank(imageUrl)) {
            imageUrl = ShareConfig.defaultImageUrl;
        }
        return imageUrl;
    }

    /**
     * Needs the QQ mini app switch, non-null extras and a miniQQPath key; when this is false,
     * prepareMiniPath clears the extras.
     */
    private boolean isMiniProgram(Context context, ShareBean bean) {
        return ShareUtils.isQqMiniAppEnabled(context, bean) && bean.getExtras() != null && bean.getExtras().containsKey("miniQQPath");
    }

    /**
     * The share directory is prepared asynchronously. Its failure reports checkDir_err and
     * dismisses the share dialog.
     */
    private void saveBitmapAndShare(Bitmap bitmap, final Context context, final ShareBean bean) {
        ShareUtils.prepareShareDir(context, new Callback<File>() {
            @Override
            public void onSuccess(File dir) {
                writeBitmapAndShare(context, dir, bitmap, bean);
            }

            @Override
            public void onFail(Object p1) {
                reportFailure("checkDir_err", bean);
                ShareUtils.dismissShareDialog();
            }
        });
    }

    private boolean isValidUrl(String url) {
        return ShareUtils.isUrlOrFilePath(url);
    }

    /**
     * Builds the final miniPath in the extras from miniQQPath, the empty-text parameter, the share
     * code parameters and the vfm map when there is one. Otherwise it sets the extras to null, so
     * non-mini shares carry none.
     */
    private void prepareMiniPath(Context context, ShareBean bean) {
        if (isMiniProgram(context, bean)) {
            Bundle bundle = bean.getExtras();
            String miniPath = bundle.getString("miniQQPath");
            miniPath = ShareUtils.appendUrlParam(miniPath, ShareBizHelper.getEmptyText());
            miniPath = ShareRelationshipModel.appendShareCodeParams(miniPath);
            LinkedHashMap<String, String> vfmMap = ShareBizHelper.buildVfmMap(bean);
            miniPath = (vfmMap != null) ? UrlParamUtils.appendParams(miniPath, vfmMap) : miniPath;
            bundle.putString("miniPath", miniPath);
        } else {
            bean.setExtras(null);
        }
    }

    /**
     * A sort order other than -1 overrides the share action; for example, action 0 with sort order
     * 3 gives mode 3. The chosen mode is stored as the sub type, which dispatchShare reads.
     */
    private boolean prepareQQShare(ShareBean bean) {
        int authority = bean.getShareAction();
        if (bean.getSortOrder() != -1) {
            authority = bean.getSortOrder();
        }
        bean.setSubType(authority);
        // 3 shares an image, 4 a local mini app image, the rest a web page
        if (authority == 0 || authority == 1 || authority == 2 || authority == 5) {
            return prepareWebShare(bean);
        } else if (authority == 3) {
            String imageUrl = pickImageOrDefault(bean);
            // Mode 3 passes only when the picked image is a URL or file path; it becomes the group
            // id that dispatchShare loads.
            boolean success = isValidUrl(imageUrl);
            if (success) {
                bean.setGroupId(imageUrl);
            }
            return success;
        } else if (authority == 4) {
            String miniAppImage = pickTargetUrl(bean);
            // Mode 4 needs the file to exist at check time, and its path is stored as the room id.
            boolean success = ShareUtils.isFileExists(miniAppImage);
            if (success) {
                bean.setRoomId(miniAppImage);
            }
            return success;
        }
        // Any other mode, for example 6, fails the check.
        return false;
    }

    /**
     * Used for every comment URL except "qq", including null. The title goes to the photo path (up
     * to 200 chars) and the subtitle to the file path (up to 600 chars).
     */
    private boolean prepareImageShare(Context context, ShareBean bean) {
        if (!ShareUtils.checkShareParams(bean.getUrl(), bean.getBitmapUrl())) {
            return false;
        }
        bean.setSubType(bean.getShareAction());
        bean.setPhotoPath(buildTitle(context, bean, 200));
        bean.setFilePath(buildSubtitle(bean, 600));
        bean.setGroupId(resolveImageUrl(bean));
        bean.setLinkPage(appendPlatformParams(bean));
        return true;
    }

    /**
     * Uses much shorter limits than image share: 30 chars for the description and 40 for the
     * summary.
     */
    private boolean prepareWebShare(ShareBean bean) {
        if (!ShareUtils.checkShareParams(bean.getUrl(), bean.getBitmapUrl())) {
            return false;
        }
        bean.setLinkPage(appendPlatformParams(bean));
        bean.setPhotoPath(buildDescription(bean, 30));
        bean.setFilePath(buildSummary(bean, 40));
        bean.setGroupId(resolveImageUrl(bean));
        return true;
    }

    /**
     * Shows the failure toast, resets state and finishes with code 2 and the given reason. It does
     * not dismiss the share dialog, so callers that need that do it themselves.
     */
    private void reportFailure(String result, ShareBean bean) {
        ShareToast.showShareResultToast(QyContext.getAppContext(), bean, 2);
        ShareBizHelper.resetShareState();
        ShareResultTransfer.getInstance().finishWithCodeMessage(2, result);
    }

    private void writeBitmapAndShare(Context context, File f, Bitmap bitmap, ShareBean bean) {
        // The file name is the current time in milliseconds, an underscore and the temp image
        // name, placed inside the prepared directory.
        String imagePath = new File(f, System.currentTimeMillis() + "_" + ShareUtils.getTempImageName()).getAbsolutePath();
        ShareUtils.saveBitmapToFile(imagePath, bitmap);
        // The existence check is the only sign that the save worked. On success the path becomes
        // the group id, and the bean is registered with the transfer before launch.
        if (ShareUtils.isFileExists(imagePath)) {
            bean.setGroupId(imagePath);
            ShareResultTransfer.getInstance().setShareBean(bean);
            ShareUtils.dismissShareDialog();
            launchQQShare(context, bean, new ShareResultCallback(context, bean));
        } else {
            reportFailure("path_not_exist", bean);
            ShareUtils.dismissShareDialog();
            DebugLogWrapper.log(LOG_TAG, "file save to " + imagePath + " failed");
        }
    }

    /**
     * Tries four routes in this order: raw image bytes, a network image in mode 3, a local file
     * copy in mode 4 on Android Q or newer, and otherwise a direct launch.
     */
    public void dispatchShare(final Context context, final ShareBean bean) {
        final String commentUrl = bean.getCommentUrl();
        if ("qq".equals(commentUrl)) {
            bean.setQqOpenId(EMPTY_STRING);
            bean.setUnionId("6");
        } else if (EMPTY_STRING.equals(commentUrl)) {
            bean.setQqOpenId(EMPTY_STRING);
            bean.setUnionId("4");
        }
        String groupId = bean.getGroupId();
        // After decoding, the bytes are cleared from the bean, so the bean later put into the
        // launch bundle no longer carries them.
        if (bean.getImageData() != null && bean.getImageData().length > 0) {
            DebugLogWrapper.log(LOG_TAG, "share ");
            Bitmap bitmap = ShareUtils.bytesToBitmap(bean.getImageData());
            bean.setImageData(null);
            if (bitmap != null) {
                saveBitmapAndShare(bitmap, context, bean);
            } else {
                DebugLogWrapper.log(LOG_TAG, "bitmap is null");
                reportFailure("bitmap_null", bean);
            }
        } else if (bean.getSubType() == 3 && ShareUtils.isAvailableSource(groupId)) {
            DebugLogWrapper.log(LOG_TAG, "iamge share for net imageUrl");
            if (context instanceof Activity) {
                ShareUtils.showToast((Activity) context, context.getString(R.string.share_handing_image));
            }
            ImageLoaderWrapper.loadImage(context, groupId, true, new IOnShareImageLoaderListener() {
                @Override
                public void onLoadSuccess(String imgUrl, Bitmap loadedImage) {
                    saveBitmapAndShare(loadedImage, context, bean);
                }

                @Override
                public void onLoadFailed(String errCode) {
                    reportFailure("load_error_" + errCode, bean);
                    ShareUtils.dismissShareDialog();
                    DebugLogWrapper.log(LOG_TAG, " image shareType ,load image from net is error");
                }
            });
        } else if (bean.getSubType() == 4 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Copies the local image into the share directory and points the room id at the copy.
            // This callback overrides only onSuccess.
            ShareUtils.prepareShareDir(context, new Callback<File>() {
                @Override
                public void onSuccess(File destDir) {
                    File src = new File(bean.getRoomId());
                    File dest = new File(destDir, src.getName());
                    ShareFileUtils.copyFile(src, dest);
                    bean.setRoomId(dest.getPath());
                    launchQQShare(context, bean, new ShareResultCallback(context, bean));
                }
            });
        } else {
            launchQQShare(context, bean, new ShareResultCallback(context, bean));
        }
    }

    private void launchQQShare(Context context, ShareBean bean, ShareResultCallback resultCallback) {
        // Runs first so the extras are final before the bean is handed to the plugin or the
        // activity.
        prepareMiniPath(context, bean);
        if (ShareDelegate.getInstance().usePluginShare()) {
            SharePluginUtils.shareByPlugin(QyContext.getAppContext(), bean, resultCallback);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ShareQQActivity.class);
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
                // The share is closed right after the activity starts only in this branch. The
                // non-Activity branch sets NEW_TASK, which Android needs to start an activity from
                // a non-Activity context.
                ShareBizHelper.onShareClosed(context);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, ShareQQActivity.class);
                intent.putExtra("bundle", bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected boolean checkArgs(Context context, ShareBean bean) {
        final String commentUrl = bean.getCommentUrl();
        if ("qq".equals(commentUrl)) {
            return prepareQQShare(bean);
        } else {
            return prepareImageShare(context, bean);
        }
    }

    @Override
    protected void doShare(Context context, ShareBean bean) {
        DebugLogWrapper.log(LOG_TAG, "enter share");
        dispatchShare(context, bean);
    }
}
