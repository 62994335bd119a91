/*
 * Routes sharing through the share module from a lazily created singleton. initShareSdk registers
 * a default ShareConfig and a synchronous image loader with ShareDelegate. The two share methods
 * each build a ShareParams for the "wechat" platform and open ShareModule's share panel with it.
 * shareMiniApp adds a Bundle of mini-program fields and a listener that toasts the result.
 * shareText sends plain text with no result listener.
 */
package com.velreren.youxi.common.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velreren.share.ShareConfig;
import com.velreren.share.delegate.IImageLoader;
import com.velreren.share.ShareModule;
import com.velreren.share.delegate.ShareDelegate;
import com.velreren.share.net.OnImageLoaderListener;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.utils.AppIdConfig;
import com.velreren.youxi.common.utils.ToastUtils;

import java.lang.ref.WeakReference;

import org.velreren.share.bean.ShareParams;
import org.velreren.wrapper.IOnShareImageLoaderListener;

public class ShareHelper {

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
     * class initialization makes that one-time construction thread-safe.
     */
    private static class SingletonHolder {
        private static final ShareHelper instance = new ShareHelper();
    }

    /**
     * Private so getInstance is the only way to obtain the helper.
     */
    private ShareHelper() {
    }

    public static ShareHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 分享 初始化
     */
    public void initShareSdk(Context context) {
        // Title and image come from decrypted config values, content from the configured app id,
        // and the link from the share wrapper's redirect URL. The subtitle is left empty.
        ShareConfig shareConfig = new ShareConfig.Builder()
                .setShareTitle(AppIdConfig.getInstance().decryptConfig("C8D4A9DFF7DC14ED9D20ACED6D2809D7"))
                .setShareContent(AppIdConfig.getInstance().getWeiXinAppId())
                .setShareImage(AppIdConfig.getInstance().decryptConfig("611D48C9D539BD44157CB228B2D3595F"))
                .setShareLink(com.velreren.share.wrapper.config.ShareConfig.weiboRedirectUrl)
                .setShareSubtitle("")
                .setImageLoader(new IImageLoader() {
                    @Override
                    public void loadImage(Context context, String imgUrl, OnImageLoaderListener callback) {
                        // Loads synchronously, blocking the calling thread until the load
                        // finishes, and always reports through onLoadSuccess with whatever
                        // loadImageSync returned.
                        callback.onLoadSuccess(imgUrl, ImageLoader.getInstance().loadImageSync(imgUrl));
                    }

                    @Override
                    public void loadImage(Context context, String imgUrl, boolean isFullQuality, IOnShareImageLoaderListener callback) {
                        // Same synchronous load; the isFullQuality flag is not used.
                        callback.onLoadSuccess(imgUrl, ImageLoader.getInstance().loadImageSync(imgUrl));
                    }
                }).build();

        // The built config is handed to the shared ShareDelegate instance.
        ShareDelegate.getInstance().init(shareConfig);
    }

    /**
     * 分享：打开微信小程序
     */
    public void shareMiniApp(final Activity activityTemp, String shareTitle, String shareDescription, String shareUrl, String imgUrl) {

        // The weak reference is read back at once, so this is the passed-in activity; a null
        // argument ends the call with no panel shown.
        final Activity activity = (Activity) new WeakReference<Activity>(activityTemp).get();
        if (activity == null) {
            return;
        }

        // The bundle carries the mini-program path (shareUrl), the configured mini app id and the
        // image URL, with share type 0 passed through as-is.
        Bundle bundle = new Bundle();
        bundle.putString("mini_app_path", shareUrl);
        bundle.putString("mini_app_username", AppIdConfig.getInstance().getMiniAppId());
        bundle.putString("mini_app_img_url", imgUrl);
        bundle.putInt("mini_app_share_type", 0);

        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title(shareTitle);
        builder.description(shareDescription);
        builder.imgUrl(imgUrl);
        builder.url(shareUrl);
        builder.shareType("mini_app");
        builder.platfrom("wechat");
        builder.miniAppBundle(bundle);
        builder.shareResultListener(new ShareParams.IOnShareResultListener() {

            @Override
            public void onShareResult(String status, String msg) {
                // Uses the application context, and joins status and msg with no separator, so
                // status "ok" and msg "done" show as "okdone" after the prefix.
                ToastUtils.showSuccessMessage(AppManager.getInstance().getContext(), "分享结果："+ status + msg);
            }
        });

        ShareModule.showSharePanel(activity, builder.build());
    }

    /**
     * 分享：文本
     */
    public void shareText(Activity activity, String shareTitle, String shareDescription, String shareUrl, String imgUrl) {
        // A null activity returns without showing the panel.
        if (activity == null) {
            return;
        }
        // Unlike shareMiniApp, no bundle and no result listener are set here.
        ShareParams.Builder builder = new ShareParams.Builder();
        builder.title(shareTitle)
                .description(shareDescription)
                .imgUrl(imgUrl)
                .url(shareUrl)
                .shareType("text")
                .platfrom("wechat");

        ShareModule.showSharePanel(activity, builder.build());
    }

}
