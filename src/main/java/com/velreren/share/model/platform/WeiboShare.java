/*
 * Prepares a ShareBean for a weibo share and launches it, through the share plugin in the main app
 * or through ShareSinaActivity otherwise. checkArgs picks a subType, and the matching prepare
 * method fills bean fields used as carriers: filePath for text, linkPage for the link, and groupId
 * or roomId for the image source. doShare checks that the app and plugin are available, then
 * resolves the image from raw bytes, a downloaded large image, a loaded image or an existing file
 * before launching. Failures go through reportShareError.
 */
package com.velreren.share.model.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.delegate.ShareDelegate;
import com.velreren.share.helper.SharePluginUtils;
import com.velreren.share.helper.ShareToast;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.ShareSinaActivity;
import com.velreren.share.wrapper.config.ShareConfig;
import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.velreren.share.wrapper.imageloader.ImageLoaderWrapper;

import java.io.File;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.LargeImageDownloadUtil;
import org.velreren.basecore.io.IoUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class WeiboShare extends AbsSharePlatform {

    public static final String TAG = "ShareWeibo-----> ";

    /**
     * appToken wins when it looks like a URL or file path, else bitmapUrl; a blank result becomes
     * ShareConfig.defaultImageUrl.
     */
    private String getShareUrl(ShareBean bean) {
        String shareUrl = bean.getBitmapUrl();
        if (ShareUtils.isUrlOrFilePath(bean.getAppToken())) {
            shareUrl = bean.getAppToken();
        }

        return ShareUtils.isBlank(shareUrl) ? ShareConfig.defaultImageUrl : shareUrl;
    }

    /**
     * Text for subTypes 0, 1 and 5. sourceUrl replaces the title, and the share-bar format wraps
     * any non-empty value. Text without http is cut to 100 characters and then linkPage is
     * appended; for example, a 150-character plain title with linkPage L becomes its first 100
     * characters followed by L.
     */
    private String buildTitleText(Context context, ShareBean bean) {
        String title = bean.getTitle() == null ? "" : bean.getTitle();
        if (!TextUtils.isEmpty(bean.getSourceUrl())) {
            title = bean.getSourceUrl();
        }
        if (!TextUtils.isEmpty(title) && bean.isShowShareBar()) {
            title = context.getResources().getString(R.string.share_sina_new_title, title);
        }
        if (!title.contains("http")) {
            if (!TextUtils.isEmpty(title) && title.length() > 100) {
                title = title.substring(0, 100);
            }
            String linkPage = bean.getLinkPage();
            if (!TextUtils.isEmpty(linkPage)) {
                title = String.format("%s%s", title, linkPage);
            }
        }

        return title;
    }

    /**
     * sourceUrl takes precedence over title, and empty input takes the capture_image_default_tips
     * string. A single space maps to an empty string, which is the only way a caller can get empty
     * text.
     */
    private String buildContentText(Context context, ShareBean bean) {
        String photoPath = bean.getTitle();
        if (!TextUtils.isEmpty(bean.getSourceUrl())) {
            photoPath = bean.getSourceUrl();
        }
        if (TextUtils.isEmpty(photoPath)) {
            photoPath = context.getResources().getString(R.string.capture_image_default_tips);
        }

        return " ".equals(photoPath) ? "" : photoPath;
    }

    /**
     * The link is appended only when the text has no http and both the weibo app and the plugin
     * are available.
     */
    private String buildTextWithLink(Context context, ShareBean bean) {
        String text = bean.getTitle() == null ? "" : bean.getTitle();
        if (!TextUtils.isEmpty(bean.getSourceUrl())) {
            text = bean.getSourceUrl();
        }
        if (!text.contains("http") && ShareUtils.isWeiboInstalled(context) && SharePluginUtils.isPluginAvailable()) {
            String linkUrl = bean.getLinkPage();
            if (!TextUtils.isEmpty(linkUrl)) {
                text = String.format("%s%s", text, linkUrl);
            }
        }

        return text;
    }


    /**
     * Outside the main app, adds social_platform=weibo and appends the note directly, not as a
     * parameter. In the main app an instant bean keeps its URL; other beans get fixed parameters,
     * vfm for player sources, and src for subtitles 2202_1 and 2202_2. Every main-app result
     * finally passes through appendUrlParam with ShareBizHelper.getEmptyText().
     */
    public static String buildWeiboUrl(ShareBean bean) {
        if(!ShareDelegate.getInstance().isMainApp()){
            String urlString = ShareUtils.appendUrlParam(bean.getUrl(), "social_platform=weibo");
            return StringUtils.isEmpty(bean.getNote()) ? urlString : (urlString + bean.getNote());
        }

        String url = null;

        if (bean.isInstant()) {
            url = bean.getUrl();
        } else {
            url = ShareUtils.appendUrlParam(bean.getUrl(),"p1=2_22_222&social_platform=weibo");

            if (ShareBizHelper.isFromPlayerSource(bean)) {
                url = ShareUtils.appendUrlParam(url, "vfm=m_554_xlwb");
            }

            String subTitle = bean.getSubtitle();
            if("2202_1".equals(subTitle)){
                url = ShareUtils.appendUrlParam(url, "src=weibo");
            }else if("2202_2".equals(subTitle)){
                url = ShareUtils.appendUrlParam(url, "src=weibo_circl");
            }
        }

        return ShareUtils.appendUrlParam(url, ShareBizHelper.getEmptyText());
    }

    private void shareWithBitmap(Context context, ShareBean bean, Bitmap bitmap, Callback<PluginExBean> callback) {
        if (bitmap == null) {
            bitmap = ShareUtils.drawableToBitmap(context.getResources().getDrawable(bean.getLogoResId()));
        }

        byte[] data = ShareUtils.compressBitmapForLimit(context, bean.getLogoResId(), bitmap, 500, true);
        bean.setImageData(data);

        launchWeibo(context, bean, callback);
        ShareResultTransfer.getInstance().setShareBean(bean);
    }

    /**
     * Up to 450 * 1024 = 460800 bytes, the data is shared as-is. Larger data, such as 500000
     * bytes, is decoded after the share directory is prepared. On API 29 and above it is
     * recompressed with limit 450 and kept in memory; below that it is saved to a temp file and
     * handled by handleSavedFile.
     */
    private void handleImageBytes(final Context context, final ShareBean bean, final byte[] bytes) {
        if (bytes.length > 450 * 1024) {
            //too big
            ShareUtils.prepareShareDir(context, new Callback<File>() {
                @Override
                public void onSuccess(File subDir) {
                    final Bitmap bm = ShareUtils.bytesToBitmap(bytes);
                    if (Build.VERSION.SDK_INT >= 29) {
                        byte[] data = ShareUtils.compressBitmapToSize(bm, 450);
                        bean.setImageData(data);
                        ShareUtils.dismissShareDialog();
                        launchWeibo(context, bean, null);
                        ShareResultTransfer.getInstance().setShareBean(bean);

                    } else {
                        File file = new File(subDir, ShareUtils.getTempImageName());
                        ShareUtils.saveBitmapToFile(file.getAbsolutePath(), bm);
                        bean.setImageData(null);
                        handleSavedFile(context, file, bean);
                    }
                }

                @Override
                public void onFail(Object object) {
                    reportShareError("checkDir_err", bean);
                    ShareUtils.dismissShareDialog();
                }
            });
        } else {
            bean.setImageData(bytes);
            //防止长时间无响应，先关闭
            ShareUtils.dismissShareDialog();

            launchWeibo(context, bean, null);
            ShareResultTransfer.getInstance().setShareBean(bean);
        }
    }

    /**
     * Precedence: non-empty imageData first. Next, an http source downloaded as a large image when
     * ShareConfig.shareEnabled is set, never for subType 4. Then a source ImageLoader can load,
     * then a valid file launched directly. subType 4 reads roomId instead of groupId. subType 2
     * sets no image field in checkArgs, so it depends on incoming bean values; otherwise it
     * launches without storing the bean in ShareResultTransfer.
     */
    private void handleImageSource(final Context context, final ShareBean bean) {
        int subType = bean.getSubType();

        String filePath = bean.getGroupId();
        if (subType == 4) {
            filePath = bean.getRoomId();
        }

        if (bean.getImageData() != null && bean.getImageData().length > 0) {
            handleImageBytes(context, bean, bean.getImageData());
        } else if (subType != 4
                && ShareUtils.isHttpUrl(filePath) && ShareConfig.shareEnabled) {
            final String url = filePath;
            // The progress toast is shown only over an Activity context.
            if (context instanceof Activity) {
                ShareUtils.showToast((Activity)context, context.getString(R.string.share_handing_image));
            }

            ImageLoaderWrapper.downloadLargeImage(context, url, new LargeImageDownloadUtil.OnBitmapFileListener() {
                @Override
                public void onBitmapLoaded(File file) {
                    byte[] data = IoUtils.fileToBytes(file);
                    handleImageBytes(context, bean, data);
                }

                @Override
                public void onBitmapLoadFail() {
                    reportShareError("load_large_error_" + url, bean);
                    ShareUtils.dismissShareDialog();
                    DebugLogWrapper.log(TAG, "file is not avaliable");
                }
            });
        } else if (ShareUtils.canShareSource(filePath)) {
            ImageLoaderWrapper.loadImage(context, filePath, true, new IOnShareImageLoaderListener() {
                @Override
                public void onLoadFailed(String url) {
                    reportShareError("load_error_" + url, bean);
                    ShareUtils.dismissShareDialog();
                    DebugLogWrapper.log(TAG, "file is not avaliable");
                }

                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    byte[] data = ShareUtils.compressBitmapToSize(bitmap, 450);
                    bean.setImageData(data);
                    ShareUtils.dismissShareDialog();
                    launchWeibo(context, bean, null);
                    ShareResultTransfer.getInstance().setShareBean(bean);
                }
            });

        } else if (ShareUtils.isFileSourceValid(filePath)) {
            launchWeibo(context, bean, null);
            ShareResultTransfer.getInstance().setShareBean(bean);
        } else if (subType == 2) {
            launchWeibo(context, bean, null);
        } else {
            reportShareError("data_err", bean);
        }
    }

    /**
     * True for http URLs or paths of existing files.
     */
    private boolean isValidImage(String path) {
        return ShareUtils.isHttpUrl(path) || ShareUtils.isFileExists(path);
    }

    private boolean prepareLinkShare(Context context, ShareBean bean) {
        String text = buildContentText(context, bean);
        bean.setFilePath(text);

        String shareSource = bean.getUrl();
        if (!ShareUtils.isBlank(bean.getLocalPath())) {
            shareSource = bean.getLocalPath();
        }
        if (!ShareUtils.isBlank(bean.getAppCode())) {
            shareSource = bean.getAppCode();
        }

        if (isValidImage(shareSource)) {
            bean.setRoomId(shareSource);
        } else {
            return false;
        }

        return true;
    }

    /**
     * subType 3: with showPaopao set, text without http gets the built link appended. Always
     * returns true.
     */
    private boolean prepareTextAndUrl(Context context, ShareBean bean) {
        String photoPath = buildContentText(context, bean);
        if (!bean.isShowPaopao()) {
            bean.setFilePath(photoPath);
        } else {
            if (!photoPath.contains("http")) {
                bean.setFilePath(String.format("%s%s", photoPath, buildWeiboUrl(bean)));
            } else {
                bean.setFilePath(photoPath);
            }
        }

        String bitmapUrl = getShareUrl(bean);
        bean.setGroupId(bitmapUrl);

        return true;
    }

    /**
     * subType 2: linkPage is set before buildTextWithLink reads it; no image field is set.
     */
    private boolean prepareUrlAndText(Context context, ShareBean bean) {
        String url = buildWeiboUrl(bean);
        bean.setLinkPage(url);

        String text = buildTextWithLink(context, bean);
        bean.setPhotoPath(text);

        return true;
    }

    /**
     * subTypes 0, 1 and 5: buildWeiboUrl runs first so that linkPage is set before buildTitleText
     * appends it.
     */
    private boolean prepareFullShare(Context context, ShareBean bean) {
        String url = buildWeiboUrl(bean);
        bean.setLinkPage(url);

        String bitmapUrl = getShareUrl(bean);
        bean.setGroupId(bitmapUrl);

        String text = buildTitleText(context, bean);
        bean.setFilePath(text);

        return true;
    }

    /**
     * Shows the failure toast for code 2, resets the share state and ends the result transfer with
     * code 2 and errMsg.
     */
    private void reportShareError(String errMsg, ShareBean bean) {
        ShareToast.showShareResultToast(QyContext.getAppContext(), bean, 2);
        ShareBizHelper.resetShareState();
        ShareResultTransfer.getInstance().finishWithCodeMessage(2, errMsg);
    }

    /**
     * Used only below API 29. If the write left no file, the share fails with path_not_exist.
     */
    private void handleSavedFile(Context context, File file, ShareBean bean) {
        String filePath = file.getAbsolutePath();
        if (ShareUtils.isFileExists(filePath)) {
            //将长图进行存储，成功后获取路径进行微博分享
            bean.setGroupId(filePath);
            ShareResultTransfer.getInstance().setShareBean(bean);
            ShareUtils.dismissShareDialog();

            launchWeibo(context, bean, null);
        } else {
            reportShareError("path_not_exist", bean);
            //防止长时间无响应，先关闭
            ShareUtils.dismissShareDialog();
            DebugLogWrapper.log(TAG, "file save to ", filePath, " failed");
        }
    }

    /**
     * Main app: copies the weibo_login_agree_info preference into the bean's miniBundle; the first
     * check updates an existing bundle and the second creates one when absent. The plugin then
     * gets the application context. Otherwise the bean travels as a Parcelable to
     * ShareSinaActivity.
     */
    private void launchWeibo(Context context, ShareBean bean, Callback<PluginExBean> callback) {
        if (ShareDelegate.getInstance().isMainApp()) {
            if (bean != null && bean.getMiniBundle() != null) {
                bean.getMiniBundle().putBoolean("weibo_login_agree_info", PreferenceUtils.getBoolean(context, "weibo_login_agree_info", false));
            }
            if (bean != null && bean.getMiniBundle() == null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("weibo_login_agree_info", PreferenceUtils.getBoolean(context, "weibo_login_agree_info", false));
                bean.setMiniBundle(bundle);
            }
            SharePluginUtils.shareByPlugin(QyContext.getAppContext(), bean, callback);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            // Launching from an Activity closes the share right after the start. Other contexts
            // need FLAG_ACTIVITY_NEW_TASK to start an activity and do not close the share here.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ShareSinaActivity.class);
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
                ShareBizHelper.onShareClosed(context);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, ShareSinaActivity.class);
                intent.putExtra("bundle", bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }


    /**
     * Returns without reporting anything when the weibo app is missing or the plugin is
     * unavailable. Share-in-progress is cleared as soon as handleImageSource returns, which can be
     * before an asynchronous image load finishes.
     */
    public void doWeiboShare(final Context context, ShareBean bean) {
        bean.setQqOpenId("clkshr_" + "2");
        bean.setUnionId("2");

        if (!ShareUtils.isWeiboInstalled(context)) {
            return;
        } else if (!SharePluginUtils.isPluginAvailable()) {
            return;
        }


        handleImageSource(context, bean);
        ShareBizHelper.setShareInProgress(false);
    }

    /**
     * A maxCount other than -1 overrides the share action; for example, action 1 with maxCount 4
     * selects prepareLinkShare. The subType is stored for handleImageSource, and values outside 0
     * to 5 reject the share.
     */
    @Override
    protected boolean checkArgs(Context context, ShareBean bean) {
        int subType = bean.getShareAction();
        if (bean.getMaxCount() != -1) {
            subType = bean.getMaxCount();
        }
        bean.setSubType(subType);

        switch (subType) {
            case 0:
            case 1:
            case 5:
                return prepareFullShare(context, bean);
            case 2:
                return prepareUrlAndText(context, bean);
            case 3:
                return prepareTextAndUrl(context, bean);
            case 4:
                return prepareLinkShare(context, bean);
            default:
                return false;
        }
    }

    @Override
    protected void doShare(Context context, ShareBean bean) {
        DebugLogWrapper.log(TAG, "enter share");
        doWeiboShare(context, bean);
    }
}
