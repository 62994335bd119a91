/*
 * Holds the share module's static settings, channel type codes and default image values.
 * applyConfig overwrites them from a com.velreren.share.ShareConfig instance, and readers see
 * whatever the last applyConfig call left.
 */
package com.velreren.share.wrapper.config;

import androidx.annotation.DrawableRes;

import com.velreren.share.R;
import com.velreren.share.helper.ShareUtils;
import org.velreren.context.constants.AppSettings;

/**
 * Configuration class for the sharing module.
 * 分享模块的配置信息
 */
public class ShareConfig {
    public static String sourceName = "";

    /**
     * QQ程序的id
     */
    public static String qqAppId = "YOUR_QQ_APP_ID";

    /**
     * 微信程序id
     */
    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";

    /**
     * 不可用的渠道
     */
    public static final int TYPE_NONE = 0;

    /**
     * 微信消息
     */
    public static final int TYPE_WECHAT = 1;

    /**
     * 朋友圈
     */
    public static final int TYPE_WECHAT_MOMENTS = 2;

    /**
     * qq
     */
    public static final int TYPE_QQ = 3;

    /**
     * qq空间
     */
    public static final int TYPE_QZONE = 4;

    /**
     * 微博
     */
    public static final int TYPE_WEIBO = 5;

    public static String qiyiAppKey = AppSettings.WX_APP_ID;
    public static String sharePrefix = "";
    public static String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";
    public static String weiboScope = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    @DrawableRes
    public static int defaultLogoRes = R.drawable.share_df_logo;
    public static String defaultImageUrl = "http://pic9.imagecdn.example/common/20151208/87b50785390941e58c30b681d82d76b9.png";

    public static boolean shareEnabled = true;
    public static String enabledChannels = "wechat,zfb,qq,xlwb";
    public static boolean useNativeShare = false;

    /**
     * Copies settings from the given config into the static fields. The getters feed differently
     * named fields: for example, getShareContent sets qiyiAppKey and isNeedLogin sets
     * useNativeShare, so follow these lines rather than the names. A null config throws
     * NullPointerException.
     */
    public static void applyConfig(com.velreren.share.ShareConfig config) {
        sourceName = config.getShareTitle();
        qiyiAppKey = config.getShareContent();
        sharePrefix = config.getShareImage();
        // Link, subtitle, page and icon replace their defaults only when set: a blank string or an
        // icon id of 0 keeps the current value. The three fields above are always overwritten,
        // even with an empty or null value.
        if (!ShareUtils.isBlank(config.getShareLink())) {
            weiboRedirectUrl = config.getShareLink();
        }
        if (!ShareUtils.isBlank(config.getShareSubtitle())) {
            weiboScope = config.getShareSubtitle();
        }
        if (!ShareUtils.isBlank(config.getSharePage())) {
            defaultImageUrl = config.getSharePage();
        }
        if (config.getIconResId() != 0) {
            defaultLogoRes = config.getIconResId();
        }
        // These three fields are also copied unconditionally, so whatever getShareChannels returns
        // replaces the default channel list.
        shareEnabled = config.isShowShareWindow();
        enabledChannels = config.getShareChannels();
        useNativeShare = config.isNeedLogin();
    }
}
