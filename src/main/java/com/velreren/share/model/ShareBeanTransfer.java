/*
 * Converts between the share module's ShareParams and the core ShareBean, and between two sets of
 * platform names. buildShareBean copies text, image and flag fields one to one. It then picks the
 * channel list, maps the share type to a numeric action, and attaches a renamed mini-app bundle
 * only when isMiniAppAvailable passes. toInternalPlatform and toExternalPlatform are inverse
 * tables for the same seven names, so a known name converted one way and back comes out unchanged.
 * Unknown names become an empty string.
 */
package com.velreren.share.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.share.helper.ShareUtils;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.share.bean.ShareParams;

/**
 * Model Transform responsibility: Transform the model of sharing
 *
 */
public class ShareBeanTransfer {

    private static final String LOG_TAG = "ShareBeanTransfer";

    /**
     * Needs both the version check and a non-empty "mini_app_path". The path is the only key
     * checked, so a bundle with a path but no username still passes. A null bundle returns false
     * before ShareUtils is called.
     */
    public static boolean isMiniAppAvailable(Context context, Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        if (!ShareUtils.isWechatVersionOk(context)) {
            return false;
        }
        String miniAppPath = bundle.getString("mini_app_path");
        return !TextUtils.isEmpty(miniAppPath);
    }

    /**
     * Maps a caller-facing platform name to the internal channel code; for example "qqzone" gives
     * "qqsp" and "sina" gives "xlwb". Null, empty and any unlisted name all return an empty
     * string, which buildShareBean reads as no single platform.
     */
    private static String toInternalPlatform(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return "";
        }
        String result = "";
        switch (platform) {
            case "qq":
                result = "qq";
                break;
            case "qqzone":
                result = "qqsp";
                break;
            case "wechat_pyq":
                result = "wechatpyq";
                break;
            case "wechat":
                result = "wechat";
                break;
            case "sina":
                result = "xlwb";
                break;
            case "copylink":
                result = "link";
                break;
            case "paopao":
                result = "paopao";
                break;

        }
        return result;
    }

    /**
     * Fills a new ShareBean from params and marks it as built from share params. Channel selection
     * has three exclusive cases in priority order: one mapped platform, else the ordered list,
     * else the full default list.
     */
    public static ShareBean buildShareBean(Context context, ShareParams params) {
        ShareBean shareBean = new ShareBean();
        shareBean.setFromShareParams(true);
        shareBean.setTitle(params.getTitle());
        shareBean.setDesc(params.getDescription());
        shareBean.setBitmapUrl(params.getImgUrl());
        shareBean.setUrl(params.getUrl());
        shareBean.setLocalPath(params.getGifImagPath());

        shareBean.setSinaDes(params.getSinaDes());
        shareBean.setQqTitle(params.getQqTitle());
        shareBean.setQqDes(params.getQqDes());

        shareBean.setQqZoneTitle(params.getQqZoneTitle());
        shareBean.setQqZoneDes(params.getQqZoneDes());

        shareBean.setWeChatTitle(params.getWeChatTitle());
        shareBean.setWeChatDes(params.getWeChatDes());

        shareBean.setWeChatPyqTitle(params.getWeChatPYQTitle());

        shareBean.setShowPaopao(params.isShowPaopao());
        shareBean.setCheckWechat(params.isCheckWechat());
        shareBean.setAddWeiboCommonTitle(params.isAddWeiboCommonTitle());

        shareBean.setSign(params.getDialogTitle());
        shareBean.setPageTitle(params.getDialogSubTitle());

        // The same logo URL feeds both the logo and the QR logo.
        shareBean.setLogoUrl(params.getLogoUrl());
        shareBean.setQrLogoUrl(params.getLogoUrl());

        shareBean.setImageData(params.getImageDatas());
        String platform = toInternalPlatform(params.getPlatfrom());
        shareBean.setNote(params.getWbUrlSuffix());
        // A single recognised platform wins: it is stored through setCommentUrl, no custom
        // channels are added, and the ordered list is ignored. For example, platform "wechat_pyq"
        // stores "wechatpyq".
        if (!TextUtils.isEmpty(platform)) {
            shareBean.setCommentUrl(platform);
        } else if (!CollectionUtils.isEmpty(params.getOrderPlatfroms())) {
            // Each ordered entry is converted in its own slot, keeping the caller's order. An
            // unrecognised entry becomes an empty string in its slot rather than being dropped.
            int size = params.getOrderPlatfroms().size();
            String[] orderPlatForms = new String[size];
            for (int i = 0; i < size; i++) {
                orderPlatForms[i] = toInternalPlatform(params.getOrderPlatfroms().get(i));
            }
            shareBean.addCustomChannels(orderPlatForms);
        } else {
            // Default list: "paopao" goes first only when the paopao flag, copied from params
            // above, is set. The six fixed channels follow it.
            if (shareBean.isShowPaopao()) {
                shareBean.addCustomChannels("paopao");
            }
            shareBean.addCustomChannels("wechat", "wechatpyq",
                    "qq", "qqsp", "xlwb", "link");
        }

        // Share types map to actions 0 to 5 in the order listed. Any other type leaves the action
        // unset on the bean.
        switch (params.getShareType()) {
            case "video": {
                shareBean.setShareAction(0);
                break;
            }
            case "webpage": {
                shareBean.setShareAction(1);
                break;
            }
            case "text": {
                shareBean.setShareAction(2);
                break;
            }
            case "image": {
                shareBean.setShareAction(3);
                break;
            }
            case "gif": {
                shareBean.setShareAction(4);
                // gif shares use the image url as the link
                shareBean.setUrl(params.getImgUrl());
                break;
            }
            case "mini_app": {
                shareBean.setShareAction(5);
                break;
            }
            default: {
                break;
            }
        }
        // Input keys are renamed for the bean; for example "mini_app_path" becomes "miniPath" and
        // "mini_app_share_type" becomes "miniType". When the check fails, no mini bundle is set.
        if (isMiniAppAvailable(context, params.getMiniAppBundle())) {
            Bundle bundleCopy = params.getMiniAppBundle();
            Bundle miniAppBundle = new Bundle();
            miniAppBundle.putString("miniPath", bundleCopy.getString("mini_app_path"));
            miniAppBundle.putString("miniUserName", bundleCopy.getString("mini_app_username"));
            miniAppBundle.putString("mini_app_image", bundleCopy.getString("mini_app_img_url"));
            miniAppBundle.putInt("miniType", bundleCopy.getInt("mini_app_share_type"));
            shareBean.setMiniBundle(miniAppBundle);
        }
        return shareBean;
    }

    /**
     * Reverse of toInternalPlatform; for example "link" gives "copylink". Only null is checked up
     * front. An empty or unlisted code falls through the switch and also returns an empty string.
     */
    public static String toExternalPlatform(String internalPlatform) {
        if (internalPlatform == null) {
            return "";
        }
        String platform = "";
        switch (internalPlatform) {
            case "qq":
                platform = "qq";
                break;
            case "qqsp":
                platform = "qqzone";
                break;
            case "wechatpyq":
                platform = "wechat_pyq";
                break;
            case "wechat":
                platform = "wechat";
                break;
            case "xlwb":
                platform = "sina";
                break;
            case "link":
                platform = "copylink";
                break;
            case "paopao":
                platform = "paopao";
                break;
        }
        return platform;
    }


}
