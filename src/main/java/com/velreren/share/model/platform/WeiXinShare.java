/*
 * Shares video, webpage, text, image, emoji, mini program and file content to WeChat through the
 * open SDK's IWXAPI. checkArgs picks a numeric sub type, validates the bean and writes derived
 * title, description, link and image fields back into it; dispatchShare creates the API, checks
 * the installed app and routes the sub type to a share method that reads those fields. Each
 * request that goes out passes through sendRequest, which posts failure on the UI thread when the
 * SDK refuses it. Every result posted to ShareResultTransfer here uses failure code 2.
 */
package com.velreren.share.model.platform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.delegate.ShareDelegate;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.model.ShareRelationshipModel;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.helper.ShareFileUtils;
import com.velreren.share.helper.SharePlatformsHelper;
import com.velreren.share.helper.ShareToast;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.wrapper.config.ShareConfig;
import com.velreren.share.wrapper.imageloader.ImageLoaderWrapper;
import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.LinkedHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlParamsUtils;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class WeiXinShare extends AbsSharePlatform {
    /**
     * ShareImageListener logs under this same tag.
     */
    public static final String logTag = "ShareWeiXin---> ";
    /**
     * Replaced by initApi on every dispatchShare call; isSupportedWxApi and sendRequest read it,
     * so they depend on dispatchShare having run first.
     */
    private IWXAPI api;

    /**
     * Accepts local file paths as well as URLs, because it delegates to isUrlOrFilePath.
     */
    private boolean isUrl(String imagePath) {
        return ShareUtils.isUrlOrFilePath(imagePath);
    }

    /**
     * Title and description are stored before the source check, so they are set even when it
     * fails. The source is the first non-blank of app icon, local path, then url; for example a
     * blank icon with local path /a.gif gives /a.gif, which is stored with setRoomId for
     * shareEmoji.
     */
    private boolean checkEmojiArgs(Context context, ShareBean bean) {
        bean.setPhotoPath(getShortDescription(context, bean));
        bean.setFilePath(getDescription(bean));
        String emojiPath = bean.getUrl();
        if(!ShareUtils.isBlank(bean.getAppIcon())) {
            emojiPath = bean.getAppIcon();
        }else if(!ShareUtils.isBlank(bean.getLocalPath())){
            emojiPath=bean.getLocalPath();
        }
        if(isUrl(emojiPath)){
            bean.setRoomId(emojiPath);
            return true;
        }
        return false;
    }

    /**
     * Passes only when the extras bundle exists and holds a non-blank miniPath string; a missing
     * miniPath key fails the same way as a blank one.
     */
    private boolean checkMiniAppArgs(Context context, ShareBean bean) {
        Bundle b = bean.getExtras();
        if (b == null) {
            DebugLogWrapper.log(logTag, "error : share mini app without miniAppBundle");
            return false;
        }

        String miniAppPath = b.getString("miniPath");
        if (ShareUtils.isBlank(miniAppPath)) {
            DebugLogWrapper.log(logTag, "miniAppPath is empty");
            return false;
        }
        return true;
    }

    private boolean checkImageArgs(Context context, ShareBean shareBean) {
        shareBean.setPhotoPath(getShortDescription(context, shareBean));
        shareBean.setFilePath(getDescription(shareBean));
        // Image source priority: appName when the platform key is "wechat" and appName is
        // non-blank, else appUrl, else the bitmap URL, and ShareConfig.defaultImageUrl when the
        // result is blank.
        String imagePath = shareBean.getBitmapUrl();
        if ("wechat".equals(shareBean.getCommentUrl()) && !ShareUtils.isBlank(shareBean.getAppName())) {
            imagePath = shareBean.getAppName();
        } else if (!ShareUtils.isBlank(shareBean.getAppUrl())) {
            imagePath = shareBean.getAppUrl();
        }

        // Non-empty image bytes pass at once without setting the group id; shareImage then decodes
        // the bytes and does not read it.
        if ((shareBean.getImageData() != null) && (shareBean.getImageData().length > 0)) {
            return true;
        } else {
            if (ShareUtils.isBlank(imagePath)) {
                imagePath = ShareConfig.defaultImageUrl;
            }
            if(isUrl(imagePath)){
                shareBean.setGroupId(imagePath);
                return true;
            }
            return false;
        }
    }

    /**
     * In the fallback the share action becomes 1, but the sub type checkArgs already stored stays
     * 5, so dispatchShare still calls shareMiniAppByType, which repeats the availability test and
     * sends the video or webpage built from the fields checkWebpageArgs fills here.
     */
    private boolean checkMiniAppFallback(Context context, ShareBean bean) {
        if (ShareUtils.isWechatShareAvailable(context, bean) && checkMiniAppArgs(context, bean)) {
            DebugLogWrapper.log(logTag, "check miniApp args");
            return prepareMiniApp(context, bean);
        } else {
            bean.setShareAction(1);
            DebugLogWrapper.log(logTag, "type is miniApp, but not support, so set to ShareBean.WEBPAGE and check video or webpage");
            return checkWebpageArgs(context, bean);
        }
    }

    /**
     * Always succeeds; it fills the link, title and description that shareMiniProgram, shareVideo
     * and shareWebpage read.
     */
    private boolean prepareMiniApp(Context context, ShareBean bean) {
        bean.setLinkPage(buildShareUrl(bean));
        bean.setPhotoPath(getShortDescription(context, bean));
        bean.setFilePath(getDescription(bean));
        return true;
    }

    /**
     * The text stored here with setPhotoPath is what dispatchShare passes to shareText for sub
     * type 2.
     */
    private boolean prepareText(Context context, ShareBean bean) {
        bean.setPhotoPath(getTextContent(context, bean));
        return true;
    }

    private boolean checkWebpageArgs(Context context, ShareBean bean) {
        // A blank url fails before any field is written and records url_empty in
        // ShareDeliver.lastFailReason instead of posting a result.
        if (ShareUtils.isBlank(bean.getUrl())) {
            ShareDeliver.lastFailReason = "url_empty";
            DebugLogWrapper.log(logTag, "url_empty");
            return false;
        }
        String resultImgUrl = bean.getBitmapUrl();
        // Unlike checkImageArgs, appName is taken here only when it is itself a URL or file path,
        // not merely non-blank.
        if ("wechat".equals(bean.getCommentUrl()) && ShareUtils.isUrlOrFilePath(bean.getAppName())) {
            resultImgUrl = bean.getAppName();
        } else if (!ShareUtils.isBlank(bean.getAppUrl())) {
            resultImgUrl = bean.getAppUrl();
        }
        if (ShareUtils.isBlank(resultImgUrl)) {
            resultImgUrl = ShareConfig.defaultImageUrl;
        }
        // Fails when the chosen image is neither URL nor file path, leaving link, title and
        // description unset.
        if (!isUrl(resultImgUrl)) {
            return false;
        }
        bean.setGroupId(resultImgUrl);
        bean.setLinkPage(buildShareUrl(bean));
        bean.setPhotoPath(getShortDescription(context, bean));
        bean.setFilePath(getDescription(bean));
        return true;
    }

    /**
     * The listener receives a null dialog, so it cannot rely on that argument.
     */
    private void notifyDismiss(DialogInterface.OnDismissListener dismissListener) {
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }


    /**
     * Package-private so ShareImageListener can call it; posts failure code 2 with the given
     * reason, shows the failure toast for the bean and resets the shared share state.
     */
    final void reportFailure(ShareBean bean, String failInfo) {
        ShareResultTransfer.getInstance().finishWithCodeMessage(2, failInfo);
        ShareToast.showShareResultToast(QyContext.getAppContext(), bean, 2);
        ShareBizHelper.resetShareState();
    }

    /**
     * Builds the thumbnail from the drawable named by the bean's logo resource id; the API-level
     * branch picks the getDrawable overload that takes a theme on Lollipop and later.
     */
    private void sendWithDefaultThumb(Context context, final WXMediaMessage msg, final ShareBean bean, final String type, boolean isShareMiniApp) {
        Bitmap thumbBitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            thumbBitmap = ShareUtils.drawableToBitmap(context.getResources().getDrawable(bean.getLogoResId(), null));
        } else {
            //noinspection deprecation
            thumbBitmap = ShareUtils.drawableToBitmap(context.getResources().getDrawable(bean.getLogoResId()));
        }
        sendWithThumb(msg, thumbBitmap, context, bean, type, isShareMiniApp );
    }


    private void notifyNotInstalled(ShareBean.IOnNotInstallListener onNotInstall) {
        if (onNotInstall != null) {
            onNotInstall.onNotInstalled("wechat");
        }
    }

    //不能超过1K字符
    private String getDescription(ShareBean bean) {
        // Starts from the bean description and, for "wechat" or "wechatpyq", replaces it with
        // getLocalFile or getAccountName respectively when that value is non-blank; other platform
        // keys keep the description.
        String shareStr = bean.getDesc();
        String platform = bean.getCommentUrl();
        switch (platform) {
            case "wechat": {
                String friendDesc = bean.getLocalFile();
                if (!ShareUtils.isBlank(friendDesc)) {
                    shareStr = friendDesc;
                }
                break;
            }
            case "wechatpyq": {
                String circleDesc = bean.getAccountName();
                if (!ShareUtils.isBlank(circleDesc)) {
                    shareStr = circleDesc;
                }
                break;
            }
            default:
                break;
        }
        // A blank result becomes one space so the field is never empty; the cap then keeps the
        // first 1024 characters, so a 1500-character text becomes its first 1024.
        if (ShareUtils.isBlank(shareStr)) {
            shareStr = " ";
        }
        return truncate(shareStr, 1024);
    }

    /**
     * Cuts by Java char count, not bytes; strings at or under the limit come back unchanged.
     */
    private String truncate(String s, int length) {
        if (s.length() > length) {
            s = s.substring(0, length);
        }
        return s;
    }

    //不能超过1K字符
    private String getTextContent(Context context, ShareBean bean) {
        // Uses the same platform override as getShortDescription: the title, replaced by
        // getContent for "wechat" or getSession for "wechatpyq" when non-blank.
        String shareStr = bean.getTitle();
        String platform = bean.getCommentUrl();
        switch (platform) {
            case "wechat": {
                String friendText = bean.getContent();
                if (!ShareUtils.isBlank(friendText)) {
                    shareStr = friendText;
                }
                break;
            }
            case "wechatpyq": {
                String circleText = bean.getSession();
                if (!ShareUtils.isBlank(circleText)) {
                    shareStr = circleText;
                }
                break;
            }
            default:
                break;
        }
        // The watching prefix is added before the cap, so it counts toward the 1024 characters;
        // isEmptyOrZero on the video path decides whether it applies.
        if (!ShareUtils.isEmptyOrZero(bean.getVideoPath())) {
            shareStr = context.getString(R.string.sns_share_everyone_is_watching) + shareStr;
        }
        if (!ShareUtils.isBlank(shareStr) && shareStr.length() > 1024) {
            shareStr = shareStr.substring(0, 1024);
        }
        if (ShareUtils.isBlank(shareStr)) {
            shareStr = " ";
        }
        return shareStr;
    }

    //不能超过512字符
    private String getShortDescription(Context context, ShareBean bean) {
        String shareStr = bean.getTitle();
        String platform = bean.getCommentUrl();
        switch (platform) {
            case "wechat": {
                String friendTitle = bean.getContent();
                if (!ShareUtils.isBlank(friendTitle)) {
                    shareStr = friendTitle;
                }
                break;
            }
            case "wechatpyq": {
                String circleTitle = bean.getSession();
                if (!ShareUtils.isBlank(circleTitle)) {
                    shareStr = circleTitle;
                }
                // For "wechatpyq" with a video path and text lacking the bracketed marker, the
                // text is rebuilt as the prefix plus the bean title, replacing any session text
                // chosen just above.
                if (!ShareUtils.isEmptyOrZero(bean.getVideoPath())
                        && !ShareUtils.isBlank(shareStr)
                        && shareStr.indexOf("[示例直播]") < 0) {
                    shareStr = context.getString(R.string.sns_share_everyone_is_watching) + bean.getTitle();
                }
                break;
            }
            default:
                break;
        }
        if (ShareUtils.isBlank(shareStr)) {
            shareStr = " ";
        }
        // Capped at 512 characters, half the limit used for descriptions and text.
        return truncate(shareStr, 512);
    }

    private String buildShareUrl(ShareBean shareBean) {
        // With the delegate disabled only a social_platform parameter is added; neither the
        // default URL nor the final suffix applies.
        if(!ShareDelegate.getInstance().isEnabled()) {
            String url = shareBean.getUrl();
            String platform = shareBean.getCommentUrl();
            switch (platform) {
                case "wechat":
                    url = ShareUtils.appendUrlParam(url, "social_platform=wechat_friend");
                    break;
                case "wechatpyq":
                    url = ShareUtils.appendUrlParam(url, "social_platform=wechat_circle");
                    break;
                default:
                    break;
            }
            return url;
        }
        // Example on the enabled path: a non-instant "wechat" bean from a player source with
        // subtitle "2202_1" gets, in order, wtq=1 if jump is enabled, p1 with social_platform,
        // vfm, src=micromsg, then the getEmptyText suffix.
        String url = shareBean.getUrl();
        if (ShareUtils.isBlank(url)) {
            url = "http://m.video.example/play.html";
            DebugLogWrapper.log(logTag, "传入的url为空，故设置默认的url为 "+url);
        }

        // Instant shares never receive wtq=1, and the pingback fires only when the parameter is
        // added.
        boolean isJump = ShareUtils.isWechatJumpEnabled(QyContext.getAppContext(), shareBean) && !shareBean.isInstant();
        if (isJump) {
            url = ShareUtils.appendUrlParam(url, "wtq=1");
            /*打点：携带wtq=1参数的分享出去*/
            ShareDeliver.sendPingback("", "", "wtq_prepare", "22", "");
        }

        //加入平台信息
        String platform = shareBean.getCommentUrl();
        switch (platform) {
            case "wechat":
                // An instant share resets url to the bean's own url, dropping everything added so
                // far, including the default set above when the bean url was blank.
                if (shareBean.isInstant()) {
                    url = shareBean.getUrl();
                } else {
                    url = ShareUtils.appendUrlParam(url, "p1=2_22_222&social_platform=wechat_friend");
                    if (ShareBizHelper.isFromPlayerSource(shareBean)) {
                        url =  ShareUtils.appendUrlParam(url, "vfm=m_553_wxfx");
                    }
                    if ("2202_1".equals(shareBean.getSubtitle())) {
                        url =  ShareUtils.appendUrlParam(url, "src=micromsg");
                    } else if ("2202_2".equals(shareBean.getSubtitle())) {
                        url =  ShareUtils.appendUrlParam(url, "src=micromsg_circl");
                    }
                }
                break;

            case "wechatpyq":
                if (shareBean.isInstant()) {
                    url = shareBean.getUrl();
                } else {
                    url =  ShareUtils.appendUrlParam(url, "p1=2_22_222&social_platform=wechat_circle");
                    if (ShareBizHelper.isFromPlayerSource(shareBean)) {
                        url =  ShareUtils.appendUrlParam(url, "vfm=m_553_wxfx");
                    }
                    if ("2202_1".equals(shareBean.getSubtitle())) {
                        url =  ShareUtils.appendUrlParam(url, "src=frdcircle");
                    } else if ("2202_2".equals(shareBean.getSubtitle())) {
                        url =  ShareUtils.appendUrlParam(url, "src=frdcircle_circ");
                    }
                }
                break;
            default:
                break;
        }
        // Applied on every enabled path, instant ones included.
        return ShareUtils.appendUrlParam(url, ShareBizHelper.getEmptyText());
    }

    /**
     * Needs both the support level reported through api to reach the fixed threshold and Android Q
     * or later; reading api means initApi must already have run.
     */
    private boolean isSupportedWxApi() {
        return api.getWXAppSupportAPI() >= 654314752 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }


    /**
     * When true, callers copy the file into the share directory and send the URI from
     * getShareFileUri instead of the raw path.
     */
    private boolean isLocalPathSupported(String videoUrl) {
        return isSupportedWxApi() && ShareUtils.isFileSourceValid(videoUrl);
    }

    private boolean isWeixinInstalled(Context context) {
        return SharePlatformsHelper.canShareWechatSession(context);
    }

    /**
     * dispatchShare checks this only for "wechatpyq" shares.
     */
    private boolean isWeixinVersionSupported(Context context) {
        return SharePlatformsHelper.canShareWechatApp(context);
    }

    private void sendWithThumb(final WXMediaMessage msg, final Bitmap thumbBitmap,
                               final Context context, final ShareBean bean, final String type, final boolean isShareMiniApp ) {
        // Any null argument, a null thumbnail included, ends the send here after a log line, with
        // no request made and no result posted.
        if (msg == null || thumbBitmap == null || context == null || bean == null) {
            DebugLogWrapper.log(logTag, "Param are not correct in onShareImagePrepared.");
            return;
        }
        ShareBizHelper.runAsync(new Runnable() {
            @Override
            public void run() {
                // Mini-program thumbnails go through compressBitmapToSize with 128; the others use
                // the 150 by 150 bound with 32 and are also given the bean's logo resource id.
                msg.thumbData = isShareMiniApp ?
                        ShareUtils.compressBitmapToSize(thumbBitmap, 128) :
                        ShareUtils.compressBitmapWithSize(context, thumbBitmap, bean.getLogoResId(), 150, 150, 32);
                // build request
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ShareUtils.appendTimestamp(type);
                req.message = msg;
                // The scene is the chat session for "wechat" and the timeline for any other key.
                req.scene = "wechat".equals(bean.getCommentUrl()) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                req.toBundle(new Bundle());
                // The cast requires context to be an Activity.
                sendRequest((Activity) context, req, type);
            }
        });
    }

    private void initApi(Context context) {
        api = SharePlatformsHelper.createWxApi(context);
    }

    private void sendRequest(Activity activity, SendMessageToWX.Req req, final String type) {
        // A true return only means the SDK accepted the request and is just logged; a false return
        // posts failure code 2 with reason sendReq_ plus the type, shows the toast with no bean
        // and resets state, all on the UI thread.
        if (api.sendReq(req)) {
            DebugLogWrapper.log(logTag, "Winxin share sendReq true, type is : ", type);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugLogWrapper.log(logTag, "Winxin share sendReq false, type is : ", type);
                    ShareResultTransfer.getInstance().finishWithCodeMessage(2, "sendReq_" + type);
                    ShareToast.showShareResultToast(QyContext.getAppContext(), null, 2);
                    ShareBizHelper.resetShareState();
                }
            });
        }
    }

    /**
     * Gives the same transaction format sendWithThumb builds inline: the type with a timestamp
     * appended.
     */
    private String generateTransaction(String type) {
        return ShareUtils.appendTimestamp(type);
    }

    /**
     * Non-mini-program sends always take their thumbnail from the bean's group id.
     */
    private void sendMessage(final Context context, final WXMediaMessage msg, final ShareBean bean, final String type) {
        sendWithImageUrl(context, msg, bean, type, false);
    }

    private void sendWithImageUrl(Context context, final WXMediaMessage msg, final ShareBean bean, final String type, boolean isShareMiniApp ) {
        String bitmapUrl = bean.getGroupId();
        // Only mini programs sent to "wechat" may swap in the extras' mini_app_image; extras must
        // be non-null here, which shareMiniProgram has already relied on.
        if (isShareMiniApp && "wechat".equals(bean.getCommentUrl()) ){
            String miniAppImage = bean.getExtras().getString("mini_app_image");
            if (!ShareUtils.isBlank(miniAppImage)) {
                bitmapUrl = miniAppImage;
            }
            DebugLogWrapper.log(logTag, "mini_app_image is : ", bitmapUrl);
        }

        // Thumbnail source order: an HTTP URL loaded by ImageLoaderWrapper, then an existing local
        // file decoded within 150 by 150, else the logo drawable; a failed HTTP load also falls
        // back to the logo.
        if (ShareUtils.isHttpUrl(bitmapUrl)) {
            ImageLoaderWrapper.loadImage(context, bitmapUrl, true, new IOnShareImageLoaderListener() {
                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    DebugLogWrapper.log(logTag, "load imgurl", url, " successfule");
                    sendWithThumb(msg, bitmap, context, bean, type, isShareMiniApp );
                }

                @Override
                public void onLoadFailed(String errorMsg) {
                    DebugLogWrapper.log(logTag, "load imgurl failed, so use default img, errcode is ", errorMsg);
                    sendWithDefaultThumb(context, msg, bean, type, isShareMiniApp);
                }
            });
        } else if (ShareUtils.isFileExists(bitmapUrl)) {
            final String url = bitmapUrl;
            ShareBizHelper.runAsync(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = ShareUtils.decodeSampledBitmap(url, 150, 150);
                    sendWithThumb(msg, bitmap, context, bean, type, isShareMiniApp );
                }
            });
        } else {
            DebugLogWrapper.log(logTag, "bitmapUrl is null, so use default img");
            sendWithDefaultThumb(context, msg, bean, type, isShareMiniApp);
        }
    }


    final void shareBitmap(final Context context, final ShareBean bean, final Bitmap bitmap) {
        // Thumbnail bytes are computed first and carried through to sendImageMessage.
        final byte[] bytes = ShareUtils.compressBitmapWithSize(context, bitmap,
                bean.getLogoResId(), 150, 150, 32);

        final WXMediaMessage msg = new WXMediaMessage();

        final WXImageObject imgObj = new WXImageObject();

        try {
            // Full image data is attached only below 450 in integer kilobytes: 460800 bytes gives
            // 450 and is left out, 460799 gives 449 and is kept. On either exception imageData
            // stays unset and the share continues with the file path alone.
            byte[] descBytes = ShareUtils.compressBitmapToSize(bitmap, 450);
            int kb = descBytes.length / 1024;
            if (kb < 450) {
                imgObj.imageData = descBytes;
            }
        } catch (IllegalStateException ise) {
            DebugLogWrapper.log(logTag, "compressImage Illegal");
            ExceptionUtils.logException(ise);
        } catch (IllegalArgumentException iae) {
            DebugLogWrapper.log(logTag, "compressImage Illegal");
            ExceptionUtils.logException(iae);
        }

        ShareUtils.prepareShareDir(context, new Callback<File>() {
            @Override
            public void onSuccess(File dir) {
                // The bitmap is saved to a new file named by the current time plus a temp name
                // inside the prepared directory, and that path, not the bitmap, travels on.
                File f = new File(dir, System.currentTimeMillis() + "_" + ShareUtils.getTempImageName());
                String shareImgUrl = f.getAbsolutePath();
                ShareUtils.saveBitmapToFile(shareImgUrl, bitmap);
                shareImageFile(context, bean, msg, imgObj, shareImgUrl, bytes);
            }

            @Override
            public void onFail(Object ex) {
                // A directory failure reports checkDir_err and closes the dialog.
                reportFailure(bean, "checkDir_err");
                ShareUtils.dismissShareDialog();
            }
        });
    }

    /**
     * Sends the bean url as the file path together with any file bytes; checkFileArgs accepted the
     * bean when the bytes were at most 10 MB or a file existed at that path. Only the title is set
     * on the message.
     */
    private void shareFile(Context context, ShareBean bean) {
        WXFileObject file = new WXFileObject();
        file.filePath = bean.getUrl();
        file.fileData = bean.getFileData();

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = file;
        msg.title = bean.getPhotoPath();
        sendMessage(context, msg, bean, "File");
    }

    private void shareEmoji(final Context context, final ShareBean bean) {
        // Reads the source checkEmojiArgs stored with setRoomId; when local paths are supported
        // the file is copied into the share directory under its own name and its share URI is sent
        // instead.
        final String path = bean.getRoomId();
        if (isLocalPathSupported(path)) {
            ShareUtils.prepareShareDir(context, new Callback<File>() {
                @Override
                public void onSuccess(File dir) {
                    File oldFile = new File(path);
                    File newFile = new File(dir, oldFile.getName());
                    ShareFileUtils.copyFile(oldFile, newFile);
                    String emojiUrl = ShareFileUtils.getShareFileUri(context, newFile);
                    sendEmojiMessage(context, bean, emojiUrl);
                }
            });
        } else {
            sendEmojiMessage(context, bean, path);
        }
    }

    private void sendEmojiMessage(Context context, ShareBean bean, String bitmapUrl) {
        WXEmojiObject emoji = new WXEmojiObject();
        emoji.emojiPath = bitmapUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = emoji;
        msg.title = bean.getPhotoPath();
        msg.description = bean.getFilePath();
        sendMessage(context, msg, bean, "emoji");
    }

    private void shareImage(final Context context, final ShareBean bean) {
        String imgUrl = bean.getGroupId();
        // Bytes are decoded inside runAsync; a null bitmap is reported as bitmap_null on the UI
        // thread.
        if ((bean.getImageData() != null) && (bean.getImageData().length > 0)) {
            DebugLogWrapper.log(logTag, "share by bytes");    
            ShareBizHelper.runAsync(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = ShareUtils.bytesToBitmap(bean.getImageData());
                    if (bitmap != null) {
                        shareBitmap(context, bean, bitmap);
                    } else {
                        DebugLogWrapper.log(logTag, "bitmap is null");
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reportFailure(bean, "bitmap_null");
                            }
                        });
                    }
                }
            });
        }else {
            // Otherwise a handling toast is shown and the group id from checkImageArgs is loaded,
            // with ShareImageListener continuing into shareBitmap or reporting a load error.
            ShareUtils.showToast((Activity) context, context.getString(R.string.share_handing_image));
            ImageLoaderWrapper.loadImage(context, imgUrl, true, new ShareImageListener(this, context, bean, imgUrl));
        }
    }

    private void sendImageMessage(Context context, ShareBean bean, WXMediaMessage msg, WXImageObject imgObj, String imgUri, byte[] thumbData) {
        // thumbData must be non-null, since its length is logged below.
        imgObj.imagePath = imgUri;
        msg.mediaObject = imgObj;
        msg.thumbData = thumbData;
        DebugLogWrapper.log(logTag, "thumbData size is (max is 32768): " + String.valueOf(msg.thumbData.length));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = generateTransaction("Image");
        req.message = msg;
        req.scene = "wechat".equals(bean.getCommentUrl()) ?
                SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        req.toBundle(new Bundle());

        // The share dialog is dismissed on the UI thread before the request is sent; sendRequest
        // itself runs on whatever thread called this method.
        Activity window = (Activity) context;
        window.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareUtils.dismissShareDialog();
            }
        });
        sendRequest(window, req, "Image");
    }

    private void shareImageFile(final Context context, final ShareBean bean, final WXMediaMessage msg, final WXImageObject imgObj, final String imgUri, final byte[] thumbData) {
        // Same copy-then-URI step as shareEmoji when local paths are supported; otherwise the
        // saved file path is sent directly.
        if (isLocalPathSupported(imgUri)) {
            ShareUtils.prepareShareDir(context, new Callback<File>() {
                @Override
                public void onSuccess(File dir) {
                    File oldFile = new File(imgUri);
                    File newFile = new File(dir, oldFile.getName());
                    ShareFileUtils.copyFile(oldFile, newFile);
                    String imgUrl = ShareFileUtils.getShareFileUri(context, newFile);
                    sendImageMessage(context, bean, msg, imgObj, imgUrl, thumbData);
                }
            });
        } else {
            sendImageMessage(context, bean, msg, imgObj, imgUri, thumbData);
        }
    }

    private void shareText(Context context, String text, boolean isTimeline) {
        // init a text object
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        // build message object
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        // build request
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Unlike the other senders, the scene comes from the flag, so any key other than
        // "wechatpyq" goes to the session; the transaction here is a bare timestamp.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        req.toBundle(new Bundle());
        sendRequest((Activity) context, req, "TEXT");
    }

    private void shareMiniAppByType(Context context, ShareBean shareBean) {
        // Sends a real mini program only when sharing is available and extras exist; otherwise
        // isHideTitle chooses a video message over a webpage, both using the link stored during
        // checkArgs.
        if (ShareUtils.isWechatShareAvailable(context, shareBean) && shareBean.getExtras() != null) {
            shareMiniProgram(context, shareBean);
            DebugLogWrapper.log(logTag, "mini_app share to mini app real");
        } else {
            if (shareBean.isHideTitle()) {
                shareVideo(context, shareBean);
                DebugLogWrapper.log(logTag, "mini_app share to video");
            } else {
                shareWebpage(context, shareBean);
                DebugLogWrapper.log(logTag, "mini_app share to webpage");
            }
        }
    }

    private void shareMiniProgram(Context context, ShareBean bean) {
        ShareDeliver.sendPingback("", "", "share_wx_xcx", "", "");
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = bean.getLinkPage();
        Bundle b = bean.getExtras();
        String miniPath = b.getString("miniPath");
        // The path grows in order: miniPath, the share suffix, share code parameters, then the vfm
        // map when ShareBizHelper returns one.
        miniPath = ShareUtils.appendUrlParam(miniPath, getShareSuffix());
        miniPath = ShareRelationshipModel.appendShareCodeParams(miniPath);
        LinkedHashMap<String, String> params = getExtraParams(bean);
        if (params != null) {
            miniPath = UrlParamsUtils.appendParams(miniPath, params);
        }
        miniProgram.path = miniPath;
        DebugLog.d(logTag, "path is : " + miniProgram.path);

        String miniUserName = b.getString("miniUserName");
        // A blank miniUserName falls back to a fixed user name; a missing miniType reads as 0, the
        // Bundle default.
        miniProgram.userName = ShareUtils.isBlank(miniUserName) ? "MINI_PROGRAM_USER_NAME_PLACEHOLDER" : miniUserName;
        miniProgram.miniprogramType = b.getInt("miniType");
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = bean.getPhotoPath();
        msg.description = bean.getFilePath();

        // The thumbnail comes from sendWithImageUrl in mini-program mode, so the 128 compression
        // applies.
        sendWithImageUrl(context, msg, bean, "miniApp", true);
    }

    private void shareVideo(Context context, ShareBean bean) {
        if (context == null) {
            return;
        }
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = bean.getLinkPage();
        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = bean.getPhotoPath();
        // Only "wechat" gets a description; other keys send a title-only message.
        if ("wechat".equals(bean.getCommentUrl())) {
            msg.description = bean.getFilePath();
        }
        sendMessage(context, msg, bean, "video");
    }

    private void shareWebpage(Context context, ShareBean bean) {
        if (context == null) {
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = bean.getLinkPage();
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = bean.getPhotoPath();
        // Same rule as shareVideo: the description is set for "wechat" only.
        if ("wechat".equals(bean.getCommentUrl())) {
            msg.description = bean.getFilePath();
        }
        sendMessage(context, msg, bean, "webpage");
    }

    private LinkedHashMap<String, String> getExtraParams(ShareBean shareBean) {
        return ShareBizHelper.buildVfmMap(shareBean);
    }

    private String getShareSuffix() {
        return ShareBizHelper.getEmptyText();
    }

    private boolean checkFileArgs(Context context, ShareBean bean) {
        bean.setPhotoPath(getShortDescription(context, bean));
        bean.setFilePath(getDescription(bean));
        // Bytes up to 10 * 1024 * 1024 = 10485760 pass directly; missing or larger bytes pass only
        // when a file exists at the bean url. Example: 12 MB of data with no file at the url
        // fails.
        if ((bean.getFileData() == null) || (bean.getFileData().length > 10 * 1024 * 1024)) {
            if (ShareUtils.isFileExists(bean.getUrl())) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public void dispatchShare(final Context context, DialogInterface.OnDismissListener dismissListener, ShareBean shareBean) {
        // A null context only dismisses and posts context_null; the API is never created on this
        // path.
        if (context == null) {
            notifyDismiss(dismissListener);
            ShareResultTransfer.getInstance().finishWithCodeMessage(2, "context_null");
            return;
        }
        // The API must exist before isSupportedWxApi or sendRequest run on any later path.
        initApi(context);

        // When the app is missing: toast, dismiss, the bean's not-installed listener with
        // "wechat", then wx_not_install, in that order.
        if (!isWeixinInstalled(context)) {
            ShareToast.showShareToast(context, shareBean, 2, R.string.share_msg_no_weixin_app, "");
            notifyDismiss(dismissListener);
            notifyNotInstalled(shareBean.getNotInstallListener());
            ShareResultTransfer.getInstance().finishWithCodeMessage(2, "wx_not_install");
            return;
        }

        if ("wechatpyq".equals(shareBean.getCommentUrl()) && !isWeixinVersionSupported(context)) {
            ShareToast.showShareToast(context, shareBean, 2, R.string.weixin_dialog_msg_weixin_not_support, "");
            notifyDismiss(dismissListener);
            ShareResultTransfer.getInstance().finishWithCodeMessage(2, "wx_version_low");
            return;
        }

        // The bean is stored in ShareResultTransfer before any send starts.
        ShareResultTransfer.getInstance().setShareBean(shareBean);
        // With the delegate disabled, any miniPath key in extras forces the mini-program route
        // whatever the sub type.
        if ((!ShareDelegate.getInstance().isEnabled()) && shareBean.getExtras() != null && shareBean.getExtras().containsKey("miniPath")) {
            shareMiniAppByType(context, shareBean);
        } else {
            // Sub types are those chosen in checkArgs; an unknown value sends nothing.
            switch (shareBean.getSubType()) {
                case 0:
                    shareVideo(context, shareBean);
                    break;
                case 1:
                    shareWebpage(context, shareBean);
                    break;
                case 2:
                    shareText(context, shareBean.getPhotoPath(), "wechatpyq".equals(shareBean.getCommentUrl()));
                    break;
                case 3:
                    shareImage(context, shareBean);
                    break;
                case 4:
                    shareEmoji(context, shareBean);
                    break;
                case 5:
                    shareMiniAppByType(context, shareBean);
                    break;
                case 6:
                    shareFile(context, shareBean);
                    break;
                default:
                    break;
            }
        }
        // Runs on every path past the checks, even while image loads and sends started above are
        // still pending.
        ShareBizHelper.finishSharePanel(context);
    }

    @Override
    protected boolean checkArgs(Context context, ShareBean shareBean) {
        int subType;
        int shareAction = shareBean.getShareAction();
        // Sub type choice: positionX wins for "wechat" when not -1, then positionY when not -1,
        // then the share action. Example: "wechatpyq" with positionX 3, positionY -1 and action 1
        // gives 1.
        if ("wechat".equals(shareBean.getCommentUrl()) && shareBean.getPositionX() != -1) {
            subType = shareBean.getPositionX();
        } else {
            if (shareBean.getPositionY() != -1) {
                subType = shareBean.getPositionY();
            } else {
                subType = shareAction;
            }
        }
        shareBean.setSubType(subType);

        // An unknown sub type leaves the result false.
        boolean result = false;
        switch (subType) {
            case 0:
            case 1:
                result=checkWebpageArgs(context, shareBean);
                break;
            case 2:
                result=prepareText(context, shareBean);
                break;
            case 3:
                result=checkImageArgs(context, shareBean);
                break;
            case 4:
                result=checkEmojiArgs(context, shareBean);
                break;
            case 5:
                result=checkMiniAppFallback(context, shareBean);
                break;
            case 6:
                result=checkFileArgs(context, shareBean);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    protected void doShare(final Context context, ShareBean shareBean) {
        shareWithClickStats(context, shareBean);
    }

    public void shareWithClickStats(final Context context, ShareBean shareBean) {
        boolean isWechatTimeline = "wechatpyq".equals(shareBean.getCommentUrl());
        // "wechatpyq" tags the bean with 7 and any other key with 8, stored as clkshr_7 or
        // clkshr_8 through setQqOpenId and bare through setUnionId.
        shareBean.setQqOpenId("clkshr_" + (isWechatTimeline ? "7" : "8"));
        shareBean.setUnionId(isWechatTimeline ? "7" : "8");
        // This listener, which calls onShareClosed, is invoked only on dispatchShare's early exits
        // through notifyDismiss.
        dispatchShare(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShareBizHelper.onShareClosed(context);
            }
        }, shareBean);
    }


}
