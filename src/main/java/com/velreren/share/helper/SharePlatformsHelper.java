package com.velreren.share.helper;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velreren.share.wrapper.config.ShareConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * Which platforms a share offers, and whether a platform can be used on this device. Platforms are
 * ShareBean's names: wechat, wechatpyq, qq, qqsp, xlwb, zfb, paopao, link, poster, chatroom,
 * shortcut.
 */
public class SharePlatformsHelper {

    /**
     * What the panel offers, in its order, when the caller names no platform.
     */
    private static final String[] DEFAULT_PLATFORMS = {"wechat", "wechatpyq", "qq", "qqsp", "xlwb", "link"};
    /**
     * The platforms that can carry a gif.
     */
    private static final List<String> GIF_PLATFORMS = Arrays.asList("wechat", "qq", "xlwb", "paopao");

    private SharePlatformsHelper() {
    }

    /**
     * The channel of ShareConfig.enabledChannels that a platform belongs to, or null for the
     * platforms no channel switch covers.
     */
    private static String channelOf(String platform) {
        switch (platform) {
            case "wechat":
            case "wechatpyq":
                return "wechat";
            case "qq":
            case "qqsp":
                return "qq";
            case "xlwb":
                return "xlwb";
            case "zfb":
                return "zfb";
            default:
                return null;
        }
    }

    private static boolean isChannelEnabled(String platform) {
        String channel = channelOf(platform);
        return channel == null || Arrays.asList(ShareConfig.enabledChannels.split(",")).contains(channel);
    }

    /**
     * Every platform name a share can list: paopao first when the caller asked for it, then the
     * default ones.
     */
    public static String[] getAllPlatformNames(ShareBean shareBean) {
        if (!shareBean.isShowPaopao()) {
            return DEFAULT_PLATFORMS.clone();
        }
        String[] names = new String[DEFAULT_PLATFORMS.length + 1];
        names[0] = "paopao";
        System.arraycopy(DEFAULT_PLATFORMS, 0, names, 1, DEFAULT_PLATFORMS.length);
        return names;
    }

    /**
     * The caller's list when it gave one, else the one platform it named, else every platform; then
     * only those whose channel the config enables, paopao only when asked for and chatroom only
     * where its entry shows. Each platform once, in the caller's order.
     */
    public static ArrayList<String> getSharePlatforms(Context context, ShareBean shareBean) {
        List<String> wanted = shareBean.getCustomChannels();
        if (wanted.isEmpty()) {
            wanted = TextUtils.isEmpty(shareBean.getCommentUrl())
                    ? Arrays.asList(getAllPlatformNames(shareBean))
                    : Collections.singletonList(shareBean.getCommentUrl());
        }
        ArrayList<String> platforms = new ArrayList<>();
        for (String platform : wanted) {
            if (platforms.contains(platform) || !isChannelEnabled(platform)) {
                continue;
            }
            if ("paopao".equals(platform) && !shareBean.isShowPaopao()) {
                continue;
            }
            if ("chatroom".equals(platform) && !ShareUtils.shouldShowEntry(shareBean, context)) {
                continue;
            }
            platforms.add(platform);
        }
        return platforms;
    }

    /**
     * An image can also go to paopao, so it heads the list even when the caller did not ask.
     */
    public static ArrayList<String> getPlatformsWithPaopao(Context context, ShareBean shareBean) {
        ArrayList<String> platforms = getSharePlatforms(context, shareBean);
        if (!platforms.contains("paopao")) {
            platforms.add(0, "paopao");
        }
        return platforms;
    }

    /**
     * The platforms of getSharePlatforms that can carry a gif.
     */
    public static ArrayList<String> getAvailablePlatforms(Context context, ShareBean shareBean) {
        ArrayList<String> platforms = getSharePlatforms(context, shareBean);
        platforms.retainAll(GIF_PLATFORMS);
        return platforms;
    }

    /**
     * False when the share names a platform that its own list leaves out.
     */
    public static boolean isPlatformAllowedForBean(Context context, ShareBean shareBean) {
        List<String> custom = shareBean.getCustomChannels();
        return custom.isEmpty() || custom.contains(shareBean.getCommentUrl());
    }

    /**
     * False when the config has switched the channel of the share's platform off.
     */
    public static boolean isPlatformEnabledForBean(ShareBean shareBean) {
        return shareBean.getCommentUrl() == null || isChannelEnabled(shareBean.getCommentUrl());
    }

    public static boolean canShareWechatSession(Context context) {
        return ShareUtils.isWechatInstalled(context);
    }

    /**
     * Moments need a WeChat that supports the timeline.
     */
    public static boolean canShareWechatApp(Context context) {
        return ShareUtils.isWechatInstalled(context) && ShareUtils.isWechatVersionSupported(context);
    }

    public static boolean canShareXlwb(Context context) {
        return ShareUtils.isWeiboInstalled(context);
    }

    public static boolean canShareZhifubao(Context context) {
        return ShareUtils.isAlipayInstalled(context);
    }

    public static boolean isQqEnabled(Context context) {
        return ShareUtils.isQqInstalled(context);
    }

    /**
     * Answers the module's facebook query.
     */
    public static boolean canShowChatroom(Context context) {
        return ShareUtils.isFacebookInstalled(context);
    }

    /**
     * Answers the module's line query.
     */
    public static boolean isPosterEnabled(Context context) {
        return ShareUtils.isLineInstalled(context);
    }

    /**
     * A WeChat api registered under the app id that the host's config gave.
     */
    public static IWXAPI createWxApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConfig.qiyiAppKey, true);
        api.registerApp(ShareConfig.qiyiAppKey);
        return api;
    }
}
