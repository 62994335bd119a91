/*
 * Runs one share to Weibo through the Weibo SDK and reports the result. onCreate reads a ShareBean
 * from the intent's "bundle" extra and calls initSdk, which registers the app. The share then
 * starts either from the SDK's init callback or directly from onCreate when the static
 * PendantConfig.loaded flag is already true; that flag stops the callbacks from starting it a
 * second time. shareWhenReady loads or substitutes an image for sub-types other than 3 and 4, and
 * shareByType picks the message layout. The WbShareCallback methods, reached through
 * onActivityResult, map the outcome to a result code for ShareResultTransfer and finish the
 * activity.
 */
package com.velreren.share.wrapper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.velreren.share.R;
import com.velreren.share.delegate.ShareDelegate;
import com.velreren.share.helper.ShareUtils;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.config.ShareConfig;
import com.velreren.share.wrapper.debug.DebugLogWrapper;
import com.velreren.share.wrapper.imageloader.ImageLoaderWrapper;
import com.velreren.share.wrapper.pingback.PingbackWrapper;
import com.velreren.share.wrapper.toast.ToastWrapper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import app.pendant.PendantConfig;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ShareSinaActivity extends Activity implements WbShareCallback {
    public static final String LOG_TAG = "ShareSinaferActivity: ";

    /**
     * Created in initSdk and used by sendMessage and onActivityResult.
     */
    private IWBAPI wbApi;
    /**
     * Read from the intent in onCreate before initSdk runs, because the SDK init callbacks share
     * using this field.
     */
    private ShareBean shareBean;

    /**
     * Uses the bean's group id as the image path, but non-empty image bytes take priority and
     * clear the path, so the SDK gets one source; on the webpage path, shareWithBitmap fills those
     * bytes beforehand.
     */
    private ImageObject buildImageObject(ShareBean shareBean) {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = shareBean.getGroupId();
        if (shareBean.getImageData() != null && shareBean.getImageData().length > 0) {
            imageObject.imageData = shareBean.getImageData();
            imageObject.imagePath = null;
        }
        return imageObject;
    }

    private TextObject buildTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    /**
     * Unlike buildTextObject, the text comes from getPhotoPath; shareText uses this for text-only
     * posts.
     */
    private TextObject buildTextObjectFromBean(ShareBean shareBean) {
        TextObject textObject = new TextObject();
        textObject.text = shareBean.getPhotoPath();
        return textObject;
    }

    private void initSdk() {
        // The blank-key toast appears only when no delegate configuration exists and the build is
        // in debug mode.
        if (!ShareDelegate.getInstance().isConfigured() && ShareUtils.isBlank(ShareConfig.sharePrefix)) {
            if (DebugLogWrapper.isDebug()) {
                ToastWrapper.showToast(this, "SINA_KEY 不能为空");
                finish();
            }
        }

        AuthInfo authInfo = new AuthInfo(this, ShareConfig.sharePrefix, ShareConfig.weiboRedirectUrl, ShareConfig.weiboScope);
        wbApi = WBAPIFactory.createWBAPI(this);

        // Success and failure both start the share, so a failed init still attempts it; setting
        // PendantConfig.loaded first keeps a second callback from starting it again.
        SdkListener listener = new SdkListener() {
            @Override
            public void onInitSuccess() {
                DebugLogWrapper.log(LOG_TAG, "init sina success");
                if (!PendantConfig.loaded) {
                    PendantConfig.loaded = true;
                    shareWhenReady(ShareSinaActivity.this, shareBean);
                }
            }


            @Override
            public void onInitFailure(Exception e) {
                DebugLogWrapper.log(LOG_TAG, "init sina fail");
                if (!PendantConfig.loaded) {
                    PendantConfig.loaded = true;
                    shareWhenReady(ShareSinaActivity.this, shareBean);
                }
            }
        };


        wbApi.registerApp(this, authInfo, listener);
        DebugLogWrapper.log(LOG_TAG, "register to app");
    }

    /**
     * Falls back to the default logo drawable when no bitmap arrived, compresses the bitmap with a
     * limit argument of 500.0 into the bean's image data, then dispatches by sub-type; the context
     * is cast to Activity for that dispatch.
     */
    @SuppressLint("ResourceType")
    private void shareWithBitmap(Context context, ShareBean shareBean, Bitmap bitmap) {
        if (bitmap == null) {
            Resources res = context.getResources();
            Drawable drawable = res.getDrawable(ShareConfig.defaultLogoRes);
            bitmap = ShareUtils.drawableToBitmap(drawable);
        }
        shareBean.setImageData(ShareUtils.compressBitmapForLimit(context, ShareConfig.defaultLogoRes,
                bitmap, 500.0, false));
        shareByType((Activity) context, shareBean);
    }

    /**
     * Every Weibo share passes through here; results come back through onActivityResult and the
     * WbShareCallback methods.
     */
    private void sendMessage(WeiboMultiMessage weiboMultiMessage) {
        wbApi.shareMessage(this, weiboMultiMessage, true);
    }

    /**
     * For GIFs the room id becomes the image path and the bean's image bytes are not consulted,
     * unlike in buildImageObject.
     */
    private void shareGif(Activity activity, ShareBean shareBean) {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = shareBean.getRoomId();
        sendMultiMessage(activity, imageObject, buildTextObject(shareBean.getFilePath()), "Gif");
    }

    private void shareImage(Activity activity, ShareBean shareBean) {
        sendMultiMessage(activity, buildImageObject(shareBean), buildTextObject(shareBean.getFilePath()), "image");
    }

    /**
     * A null imageObject leaves the message with text only, which is how shareVideo sends.
     */
    private void sendMultiMessage(Activity activity, ImageObject imageObject, TextObject textObject, String content) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        weiboMessage.imageObject = imageObject;
        weiboMessage.textObject = textObject;
        sendMessage(weiboMessage);
    }

    private void shareVideo(Activity activity, ShareBean shareBean) {
        sendMultiMessage(activity, null, buildTextObject(shareBean.getFilePath()), "video");
    }

    private void shareText(Context context, ShareBean shareBean) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
        weiboMessage.textObject = buildTextObjectFromBean(shareBean);
        sendMessage(weiboMessage);
    }

    private void shareWebpage(Activity activity, ShareBean shareBean) {
        TextObject textObject = buildTextObject(shareBean.getFilePath());
        sendMultiMessage(activity, buildImageObject(shareBean), textObject, "webpage");
    }

    /**
     * Sub-types 3 and 4 go straight to shareByType; every other sub-type first gets image bytes. A
     * blank group id uses the default logo; otherwise the URL is loaded, and either the loaded
     * bitmap or, on failure, the logo goes to shareWithBitmap. E.g. sub-type 0 with a URL loads
     * that image and then shares a webpage.
     */
    private void shareWhenReady(final Context context, final ShareBean shareBean) {
        String imageUrl = shareBean.getGroupId();
        if (3 == shareBean.getSubType() ||
                4 == shareBean.getSubType()) {
            shareByType((Activity) context, shareBean);

        } else {
            if (ShareUtils.isBlank(imageUrl)) {
                shareWithBitmap(context, shareBean, null);
            } else {
                ImageLoaderWrapper.loadImage(context, imageUrl, true, new IOnShareImageLoaderListener() {
                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        shareWithBitmap(context, shareBean, bitmap);
                    }

                    @Override
                    public void onLoadFailed(String url) {
                        shareWithBitmap(context, shareBean, null);
                    }
                });
            }
        }
    }

    /**
     * Result codes match the QQ flow: 3 for cancel, 1 for success and 2 for failure, each followed
     * by finish.
     */
    @Override
    public void onCancel() {
        ToastWrapper.showToast(getApplicationContext(), getString(R.string.sns_share_cancel));
        ShareResultTransfer.getInstance().finishWithCode(3);
        finish();
    }

    @Override
    public void onComplete() {
        ToastWrapper.showToast(getApplicationContext(), getString(R.string.sns_share_success));
        ShareResultTransfer.getInstance().finishWithCode(1);
        PingbackWrapper.reportPingback(5, "share_weibo");
        finish();
    }

    @Override
    public void onError(UiError uiError) {
        ToastWrapper.showToast(getApplicationContext(), getString(R.string.sns_share_fail));
        ShareResultTransfer.getInstance().finishWithCodeMessage(2, String.valueOf(uiError));
        finish();
    }


    /**
     * A null activity returns with nothing sent. Sub-types 0, 1 and 5 share a webpage (text plus
     * image), 2 shares text only, 3 an image, 4 a GIF, and any other value just finishes. This
     * switch reads getSubType, whereas the QQ activity switches on getShareAction.
     */
    public void shareByType(Activity activity, ShareBean mShareBean) {
        if (activity == null)
            return;

        switch (mShareBean.getSubType()) {
            case 0:
            case 1:
            case 5:
                shareWebpage(activity, mShareBean);
                break;
            case 2:
                shareText(activity, mShareBean);
                break;
            case 3:
                shareImage(activity, mShareBean);
                break;
            case 4:
                shareGif(activity, mShareBean);
                break;
            default:
                finish();
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK reads the returned intent and reports through this activity's callbacks; the
        // call is skipped when initSdk never ran, e.g. after onCreate finished early.
        if (wbApi != null) {
            wbApi.doResultIntent(data, this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing intent and a missing bean are both reported as failure code 2, each with its
        // own message, before the activity finishes.
        if (getIntent() == null) {
            DebugLogWrapper.log(LOG_TAG, " getIntent == null, so finish");
            ShareResultTransfer.getInstance().finishWithCodeMessage(2, "intent_null");
            finish();
            return;
        }
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            // The class loader must be set before getParcelable so the bundle can rebuild the
            // ShareBean.
            bundle.setClassLoader(ShareBean.class.getClassLoader());
            shareBean = bundle.getParcelable("bean");
        }


        if (shareBean == null) {
            DebugLogWrapper.log(LOG_TAG, " shareBean == null,  so finish");
            ShareResultTransfer.getInstance().finishWithCodeMessage(2, "shareBean_null");
            finish();
            return;
        }

        initSdk();
        // When the flag is already true the init callbacks will not share, so the share starts
        // here; when it is false, the first init callback starts it.
        if (PendantConfig.loaded) {
            shareWhenReady(this, shareBean);
        }

        DebugLogWrapper.log(LOG_TAG, shareBean.toString());
    }
}
