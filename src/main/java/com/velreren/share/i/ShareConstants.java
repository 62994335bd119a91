/*
 * Gathers the share module's fixed values in one holder that cannot be instantiated: request
 * codes, image and layout sizes, scene types, result codes, storage keys, temporary file names,
 * pingback codes and platform keys. Other classes read these values directly; for instance,
 * ShareCommandHandler reports RESULT_FAIL and switches on PLATFORM_LINK. The suffix of each name
 * (KB, PX, DP, SP) gives its unit, and several of the sizes are doubles rather than ints.
 */
package com.velreren.share.i;

/**
 * 分享常量;
 */
public class ShareConstants {
    /**
     * Private, so the class is used only for its static fields.
     */
    private ShareConstants() {
    }

    // 版本名
    public static final String VERSION_NAME = "12.9.5";

    // 请求码
    public static final int REQUEST_CODE_SHARE = 20000;
    public static final int REQUEST_CODE_PERMISSION = 20001;
    public static final int REQUEST_CODE_ACTIVITY = 200;
    public static final int REQUEST_CODE_SETTING = 201;

    // 图片尺寸相关;
    public static final int MAX_UPLOAD_SIZE_KB = 1024;
    public static final int MAX_BITMAP_WIDTH = 800;
    /**
     * Evaluated at compile time: 480 * 480 * 2 = 460800 pixels.
     */
    public static final int MAX_BITMAP_PIXELS = 480 * 480 * 2;
    public static final int MAX_IMAGE_WIDTH = 300;
    public static final int MAX_IMAGE_HEIGHT = 400;
    public static final int MAX_THUMB_SIZE_KB = 512;
    public static final int MAX_IMAGE_SIZE_KB = 1024;

    public static final int QR_CODE_SIZE_PX = 150;
    public static final int POSTER_SIZE_PX = 150;
    public static final int PREVIEW_WIDTH_PX = 600;
    public static final double PREVIEW_HEIGHT_DP = 450;
    public static final double IMAGE_SCALE_MIN = 300;
    public static final double IMAGE_SCALE_MAX = 500;
    public static final double ICON_SIZE_DP = 128;
    /**
     * A double holding 10 * 1024 = 10240, whereas MAX_ICON_BYTES below is the int 12 * 1024 =
     * 12288.
     */
    public static final double MAX_SIZE_BYTES_KB = 10 * 1024;
    public static final int MAX_ICON_BYTES = 12 * 1024;
    public static final int BANNER_WIDTH_PX = 600;
    public static final int BANNER_HEIGHT_PX = 140;
    public static final int CARD_WIDTH_PX = 600;
    public static final int CARD_HEIGHT_PX = 800;
    public static final int TITLE_HEIGHT_DP = 40;
    public static final int TEXT_SIZE_SP = 30;
    public static final double CORNER_RADIUS_DP = 32;
    public static final int ICON_WIDTH_PX = 200;
    public static final int THUMB_QUALITY = 100;
    public static final int THUMB_SIZE_SMALL = 140;
    public static final int THUMB_SIZE_MEDIUM = 120;

    // 分享场景类型
    public static final int TYPE_TEXT = 0;
    /**
     * Scene types run from 0 to 3 and reuse the same numbers as the result codes below, so an int
     * alone does not show which set it belongs to.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_LINK = 2;
    public static final int TYPE_MUSIC = 3;

    // 分享回调结果状态
    public static final int RESULT_SUCCESS = 0;
    /**
     * ShareCommandHandler passes RESULT_FAIL both after launching an app and for a link share.
     */
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_CANCEL = 2;

    // 路径
    public static final String URL_WEIXIN = "http://weixin.qq.com";
    public static final String URL_DEFAULT_IMAGE =
            "http://img.video.example/common/20151208/87b50785390941e58c30b681d82d76b9.png";
    public static final String URL_GOOGLE_PLAY_WECHAT = "https://play.google.com/store/apps/details?id=com.tencent.mm";
    public static final String SHARE_PLAY_URL = "http://m.video.example:61593/v_19rr91tio0.html?key=SHARE_KEY_PLACEHOLDER&msrc=3_31_56&aid=213681201&tvid=785629100&cid=2&identifier=weixinv1&ftype=27&subtype=1&vip_pc=0&vip_tpc=0&p1=2_22_222&social_platform=wechat_friend";


    // Key 及临时文件名；
    public static final String TEMP_IMAGE_JPG = "share_temp.jpg";
    public static final String TEMP_IMAGE_PNG = "share_temp.png";
    public static final String KEY_APP_VERSION = "SHARE_APP_VERSION";
    public static final String KEY_LOAD_PLUGIN_TIME = "SHARE_LOAD_PLUGIN_TIME";
    public static final String KEY_HAS_LOAD_PLUGIN = "SHARE_HAS_LOAD_PLUGIN";
    public static final String KEY_SHARE_PLATFORM = "qiyi_share_platform";
    public static final String KEY_SHOW_RED_DOT = "share_key_is_show_red_dot";
    public static final String KEY_EXTRA_PINGBACK = "key_extra_pingback";
    public static final String KEY_EXTRA_PINGBACK_LEGACY = "key_extra_pingback_legacy";
    public static final String KEY_SHOWN_AUTHORITY_DIALOG = "has_show_authority_dialog";
    public static final String KEY_BEAN = "bean";
    public static final String KEY_BUNDLE = "bundle";
    public static final String KEY_HIGHLIGHT_PLATFORMS = "share_highlight_platforms";
    public static final String KEY_REG_BIZ_PARAMS = "KEY_SHARE_REG_BIZ_PARAMS";

    // ***** Pingbacks *****
    public static final String PINGBACK_BLOCK_CODE = "2_22_222";
    /**
     * PINGBACK_WECHAT_FRIEND and PINGBACK_WECHAT_CIRCLE hold the same string, as do
     * PINGBACK_QQ_FRIEND and PINGBACK_QQ_ZONE, so comparing values cannot tell the two members of
     * either pair apart.
     */
    public static final String PINGBACK_WECHAT_FRIEND = "m_553_wxfx";
    public static final String PINGBACK_WECHAT_CIRCLE = "m_553_wxfx";
    public static final String PINGBACK_WEIBO = "m_554_xlwb";
    public static final String PINGBACK_QQ_FRIEND = "m_556_qqhy";
    public static final String PINGBACK_QQ_ZONE = "m_556_qqhy";

    // 目标分享平台
    public static final String PLATFORM_WECHAT_FRIEND = "wechat_friend";
    public static final String PLATFORM_WECHAT_CIRCLE = "wechat_circle";
    public static final String PLATFORM_QQ_FRIEND = "qq_friend";
    public static final String PLATFORM_QQ_ZONE = "qq_zone";
    public static final String PLATFORM_WEIBO = "weibo";
    public static final String PLATFORM_PAOPAO = "paopao";
    public static final String PLATFORM_LINE = "line";
    public static final String PLATFORM_FACEBOOK = "facebook";
    public static final String PLATFORM_ALIPAY_FRIEND = "zhifubao_friend";
    /**
     * PLATFORM_LINK is the value that ShareCommandHandler.dispatchShare matches for the link
     * action.
     */
    public static final String PLATFORM_LINK = "link";

    // 默认分享平台
    public static final String DEFAULT_PLATFORM_LIST = "wechat,zfb,qq,xlwb";
}
