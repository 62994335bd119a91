/*
 * Holds every setting of one share request and carries it between components as an Android
 * Parcelable built on ModuleBean. The settings cover content strings, per-platform titles and
 * descriptions, byte payloads, bundles, display flags and channel lists. Construction tags the
 * inherited action value with a module marker unless the given action already has bits above the
 * low 22. The Parcel constructor and writeToParcel stream the same fields in one fixed order, so
 * the two must change together; listeners, the callback, context, handler and a few other fields
 * travel only with the in-memory object. A handful of helpers derive values (platform title and
 * description, feedback map, timestamp in seconds), and most other members are plain accessors
 * that keep whatever they are given, nulls included.
 */
package org.velreren.android.corejar.deliver.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Base-class data comes first in the parcel: writeToParcel calls super before writing its own
 * fields, and the Parcel constructor calls super(in) before reading them, so ModuleBean's part
 * must be fully consumed before shareCategory is read.
 */
public class ShareBean extends ModuleBean implements Parcelable {
    /**
     * String constants in this class are declared for callers. The only ones read inside this
     * class are WECHAT, WECHAT_MOMENTS, QQ, QQ_ZONE and XINLANG_WEIBO, which getPlatformTitle and
     * getPlatformDes compare against commentUrl.
     */
    public static final String SHARE_PAOPAO = "share_paopao";
    public static final String ACT_ID = "actId";
    public static final String SHARE_LINK = "share_link";
    public static final String SHARE_DESKTOP = "share_desktop";
    public static final String SHARE_REPORT = "share_report";

    /**
     * The numbered style, action-type, panel-mode and orientation values are published for
     * callers. Setters such as setShareStyle and setMode store any int without checking it against
     * these sets.
     */
    public static final int SHARE_STYLE_1 = 1;
    public static final int SHARE_STYLE_2 = 2;
    public static final int SHARE_STYLE_3 = 3;

    public static final int ACTION_TYPE_0 = 0;
    public static final int ACTION_TYPE_1 = 1;
    public static final int ACTION_TYPE_2 = 2;
    public static final int ACTION_TYPE_3 = 3;
    public static final int ACTION_TYPE_4 = 4;
    public static final int ACTION_TYPE_5 = 5;
    public static final int ACTION_TYPE_6 = 6;

    public static final int PANEL_MODE_0 = 0;
    public static final int PANEL_MODE_1 = 1;
    public static final int PANEL_MODE_2 = 2;
    public static final int PANEL_MODE_3 = 3;
    public static final int PANEL_MODE_4 = 4;
    public static final int PANEL_MODE_5 = 5;
    public static final int PANEL_MODE_6 = 6;
    public static final int PANEL_MODE_7 = 7;

    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_1 = 1;
    public static final int ORIENTATION_2 = 2;

    /**
     * Platform keys such as "wechat", "qq" and "xlwb" are mixed in with bundle-style keys and tag
     * strings. The five platform keys used by getPlatformTitle and getPlatformDes are matched with
     * equals, so they must keep the exact spelling that ends up in commentUrl.
     */
    public static final String SHARE_HAS_COLLECT = "share_has_collect";
    public static final String REWARD_URL = "reward_url";
    public static final String WECHAT = "wechat";
    public static final String WECHAT_MOMENTS = "wechatpyq";
    public static final String HD_URL = "hd_url";
    public static final String QQ = "qq";
    public static final String POST_IMG = "post_img";
    public static final String QQ_ZONE = "qqsp";
    public static final String POST_TITLE = "post_title";
    public static final String XINLANG_WEIBO = "xlwb";
    public static final String POST_SUB_TITLE = "post_sub_title";
    public static final String ALIPAY = "zfb";
    public static final String POST_HOT_ICON = "post_hot_icon";
    public static final String FACEBOOK = "fb";
    public static final String POST_SUB_TITLE2 = "post_sub_title2";
    public static final String LINE = "line";
    public static final String POST_QIPU_ID = "post_qipuid";
    public static final String PAOPAO = "paopao";
    public static final String KEY_REPORT_URL = "key_report_url";
    public static final String NONE = "none";
    public static final String MINI_PATH = "miniPath";
    public static final String LINK = "link";
    public static final String MINI_USER_NAME = "miniUserName";
    public static final String SHORTCUT = "shortcut";
    public static final String MINI_APP_IMAGE = "mini_app_image";
    public static final String POSTER = "poster";
    public static final String MINI_TYPE = "miniType";
    public static final String CHATROOM = "chatroom";
    public static final String MINI_QQ_PATH = "miniQQPath";
    public static final String REPORT = "report";
    public static final String MINI_APP_QQ_IMAGE = "mini_app_qq_image";
    public static final String SHARE_COLLECT = "share_collect";
    public static final String FROM_HALF_PLAYER = "from_half_player";
    public static final String YIQIKAN_CLICK = "yiqikan_click";
    public static final String FROM_FULL_PLAYER = "from_full_player";
    public static final String GENERATE_POSTER = "generate_poster";
    public static final String FROM_HOT_FEED = "from_hot_feed";
    public static final String SHARE_WECHAT_FRIEND = "share_wechat_friend";
    public static final String FROM_HOT_SECOND = "from_hot_second";
    public static final String SHARE_WECHAT_CIRCLE = "share_wechat_circle";
    public static final String FROM_SHORT_VIDEO = "from_short_video";
    public static final String SHARE_QQ_FRIEND = "share_qq_friend";
    public static final String APP_TYPE = "appType";
    public static final String SHARE_QQ_ZONE = "share_qq_zone";
    public static final String BUSINESS = "business";
    public static final String SHARE_WEIBO = "share_weibo";
    public static final String COMMAND_URL = "command_url";
    public static final String SHARE_ALIPAY = "share_zhifubao";
    public static final String COMMAND_CONTENT = "command_content";
    public static final String SHARE_FACEBOOK = "share_facebook";
    public static final String EXPIRE_START_TIME = "expireStartTime";
    public static final String SHARE_LINE = "share_line";
    public static final String EXPIRE_TIME = "expireTime";

    /**
     * Signature of the resultListener callback. The bean only stores and returns this listener and
     * never invokes it, so the code running the share decides when onShareResult fires and what
     * flags, msg and shareStatus carry.
     */
    public interface IonShareResultListener {
        void onShareResult(int flags, String msg, String shareStatus);
    }

    /**
     * Deprecated variant whose onDismiss takes no arguments. IOnWrapperDismissListener is the
     * variant that passes an int actionType.
     */
    @Deprecated
    public interface IOnDismissListener {
        @Deprecated
        void onDismiss();
    }

    public interface IOnWrapperDismissListener {
        void onDismiss(int actionType);
    }

    public interface IOnShareItemClickListener {
        void onShareItemClick(String paltformTitle);
    }

    public interface IOnCustomizedShareItemClickListener {
        void onCustomizedShareItemClick(int index);
    }

    public interface IOnSingleWebviewDismissListener {
        void onSingleWebviewDismiss();
    }

    /**
     * Receives the bean itself rather than a copy, so any change the listener makes lands on the
     * same object the share code goes on using.
     */
    public interface IBeforeShareCompleteShareBean {
        void beforeShare(ShareBean shareBean);
    }

    /**
     * Receives a single platform string. The bean stores this listener but never calls it.
     */
    public interface IOnNotInstallListener {
        void onNotInstalled(String notInstallPlatform);
    }

    /**
     * Both mediaType and mode start at 0 and are parceled, so a bean that was never configured
     * still round-trips to 0.
     */
    private int mediaType = 0;
    private int mode = 0;
    /**
     * Has no initializer, so it starts at 0. It is written to the parcel after hideTitle.
     */
    private int requestCode;
    /**
     * Both context and handler are public and are never written to the parcel. A bean rebuilt
     * through CREATOR therefore has both as null, and the receiver must attach its own.
     */
    public Context context;
    public Handler handler;
    /**
     * The callback and all listener fields below live only in memory, because writeToParcel skips
     * every one of them. After crossing a parcel each is null and has to be set again on the
     * receiving side.
     */
    private Callback<Object> callback;
    private IonShareResultListener resultListener;
    @Deprecated
    private IOnDismissListener dismissListener;
    private IOnWrapperDismissListener wrapperDismissListener;
    private IOnShareItemClickListener shareItemClickListener;
    private IOnCustomizedShareItemClickListener customizedItemClickListener;
    private IOnSingleWebviewDismissListener singleWebviewDismissListener;
    private IBeforeShareCompleteShareBean beforeShareBean;
    private IOnNotInstallListener notInstallListener;
    /**
     * Has no initializer, so it stays null until set. It is parceled between sdkVersion and
     * coverUrl.
     */
    private String shortUrl;
    /**
     * The fields bitmapUrl, url, title and desc start as empty strings. The Parcel constructor
     * overwrites them with whatever was written, so a null set before parceling comes back as
     * null, not as an empty string.
     */
    private String bitmapUrl = "";
    private String url = "";
    private String title = "";
    private String desc = "";
    private String localPath;
    /**
     * Both shareCategory and shareAction are plain ints with no range check. shareCategory is the
     * first value written after the base class, and shareAction follows desc in the stream.
     */
    private int shareCategory;
    private int shareAction;
    private int clickIndex;
    /**
     * The fields positionX, positionY, sortOrder, maxCount and extraIndex default to -1 rather
     * than 0. All five are parceled, so -1 survives a round trip intact.
     */
    private int positionX = -1;
    private int positionY = -1;
    private int shareStyle;
    private int sortOrder = -1;
    private int maxCount = -1;
    private int extraIndex = -1;
    /**
     * Stored exactly as given. No member of this class tests or combines individual bits of it.
     */
    private int shareFlags;
    /**
     * Both app ids default to empty strings and are parceled right after shareAction, in the order
     * wxAppId then qqAppId.
     */
    private String wxAppId = "";
    private String qqAppId = "";
    private String linkPage;
    private String extraInfo;

    private String link;
    private String cover;
    /**
     * Resolved by name through ResourceUtils on every construction, including the Parcel path. On
     * that path the value read from the parcel then replaces it.
     */
    private int logoResId = ResourceUtils.getResourceId("share_df_logo");
    private String content = "";
    private String subject = "";
    private String tag = "";
    private String extra = "";
    private String source = "";
    private String message = "";

    /**
     * These three mini-app strings default to empty and are parceled together, between message and
     * needWatermark.
     */
    private String miniAppId = "";
    private String miniUserName = "";
    private String miniPath = "";
    private boolean needWatermark = false;
    private String wxPath;
    private String htmlPath;
    private String videoPath;
    private String appId;
    private String qqOpenId;
    private String weiboId;
    private String noteId;
    private String subtitle;
    private String templateId;
    private String unionId;
    private String version;
    private String redirectUrl;
    private String localFile;
    private String session;
    private String accountName;
    private String token;
    private String sourceUrl;
    private String sdkVersion;
    private String coverUrl;
    private String thumb;
    private String htmlContent;
    private String author;
    private String videoUrl;
    private String summary;
    private boolean shareEnabled = false;
    private String clientKey;
    private boolean hideTitle = false;
    private String pageTitle = "";
    private String aid = "";
    private String tvid = "";
    private String cid = "";
    private String vipPc = "";

    /**
     * Raw payloads are kept by reference: the setters assign the caller's array without copying
     * it, so later edits to that array show up here. They are parceled with writeByteArray.
     */
    private byte[] thumbData;
    private byte[] imageData;
    private byte[] fileData;

    private String sign;
    /**
     * The flags showShareBar, showCollect, showSaveImage and showQrCode default to true, while the
     * other show flags default to false. Among the show flags, showFacebook travels only with the
     * in-memory object and reads back false after a round trip.
     */
    private boolean showShareBar = true;
    private boolean showWechatFriend = false;
    private boolean showQzone = false;
    private boolean showFacebook = false;
    private boolean showPaopao = false;

    /**
     * The lists channelNames, customChannels and addedChannels are created empty here. On the
     * Parcel path, readStringList fills them in place, which works because field initializers run
     * right after super(in) and before the rest of the constructor body. shareItems is not
     * parceled and comes back as a fresh empty list.
     */
    private List<String> channelNames = new ArrayList<>();
    private List<String> customChannels = new ArrayList<>();
    private List<ShareImage> shareItems = new ArrayList<>();
    private boolean showDownload = false;
    private boolean showReport = false;
    private String tipText;
    private boolean showCollect = true;
    private boolean showSaveImage = true;
    private boolean showQrCode = true;
    private String qrUrl;
    private boolean needLogin;
    private String loginHint;
    /**
     * The bundles params, sourceBundle, miniBundle, callbackBundle and extras start null and are
     * parceled with writeBundle. A null bundle reads back as null.
     */
    private Bundle params;
    private Bundle sourceBundle;
    private boolean showCopyLink = false;
    private Bundle miniBundle;
    private Bundle callbackBundle;
    private Bundle extras;
    private boolean showTitleBar = false;
    private String note;
    private String businessType;
    private String timestamp;
    private boolean isPublic;
    private boolean highPriority;
    private boolean privateFlag;

    private String groupId;
    private String roomId;
    private String commentUrl;
    private String photoPath;
    private int subType;
    private boolean locked;
    private String templateKey;

    private String appName;
    private String appIcon;
    private String appUrl;
    private String appAccount;
    private String appKey;
    private String appSecret;
    private String appToken;
    private String appCode;
    private String sourcePage;

    /**
     * Filled only by addChannels and addChannelList, which both append. No member of this class
     * removes entries.
     */
    private List<String> addedChannels = new ArrayList<>();

    /**
     * The three feedback strings are set together by setFeedbackInfo or setFeedbackMap and are
     * read back as a group by getFeedbackMap.
     */
    private String nfcInfo;
    private String tunnelInfo;
    private String h5FeedbackInfo;

    private String targetUrl;
    private String filePath;
    private boolean instant;

    /**
     * This group, from fromShareParams through shareText, has setters in this class but no
     * getters. The values leave the object through getPlatformTitle, getPlatformDes and the
     * parcel.
     */
    private boolean fromShareParams;
    private String sinaDes;
    private String qqTitle;
    private String qqDes;
    private String qqZoneTitle;
    private String qqZoneDes;
    private String weChatTitle;
    private String weChatPyqTitle;
    private String weChatDes;
    private String logoUrl;
    private String qrLogoUrl;
    private boolean checkWechat;
    private boolean addWeiboCommonTitle;
    private String shareText;
    private boolean useTvIdAsActId;
    private boolean customTheme;
    private boolean darkTheme;
    private boolean forceMiniApp;
    private boolean wechatJump;

    /**
     * Uses action 100, which is 0x64 and has no bits above the low 22. The stored action therefore
     * becomes 0x1800000 | 0x64 = 0x1800064.
     */
    public ShareBean() {
        this(100);
    }

    /**
     * Tags an action that lacks a module part. For example, 7 is stored as 0x1800007, while
     * 0x2000005 already has bit 25 set and is stored unchanged.
     */
    public ShareBean(int action) {
        if (checkHasModule(action)) {
            this.mAction = action;
        } else {
            // The OR only sets bits above the low 22, so the caller's value can still be recovered
            // with & 0x3fffff as long as it fitted in 22 bits.
            this.mAction = 0x1800000 | action;
        }
    }

    // An action already carries a module id when any bit above the low 22 bits is set
    private boolean checkHasModule(int action) {
        // Clears the low 22 bits. For 0x1800064 this leaves 0x1800000; for 0x64 it leaves 0.
        int value = (~0x3fffff) & action;
        // A negative action has the sign bit set, so value is negative here and the method returns
        // false. The constructor then ORs 0x1800000 into that action as well.
        return value > 0;
    }


    @Override
    public String toString() {
        // Prints only url, title, desc (labelled des) and bitmapUrl. The byte payloads, bundles
        // and every other field are left out of the text.
        return "ShareBean{" +
                "url='" + url + "'" +
                ", title='" + title + "'" +
                ", des='" + desc + "'" +
                ", bitmapUrl='" + bitmapUrl + "'" +
                '}';
    }

    @Deprecated
    public void setDismissListener(IOnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public IOnDismissListener getDismissListener() {
        return dismissListener;
    }

    /**
     * Stores the listener in memory only. It is not parceled, so it has to be set again on a
     * rebuilt bean.
     */
    public void setWrapperDismissListener(IOnWrapperDismissListener wrapperDismissListener) {
        this.wrapperDismissListener = wrapperDismissListener;
    }

    public IOnWrapperDismissListener getWrapperDismissListener() {
        return wrapperDismissListener;
    }

    public void setShareItemClickListener(IOnShareItemClickListener shareItemClickListener) {
        this.shareItemClickListener = shareItemClickListener;
    }

    public IOnShareItemClickListener getShareItemClickListener() {
        return shareItemClickListener;
    }

    public void setCustomizedItemClickListener(IOnCustomizedShareItemClickListener customizedItemClickListener) {
        this.customizedItemClickListener = customizedItemClickListener;
    }

    public IOnCustomizedShareItemClickListener getCustomizedItemClickListener() {
        return customizedItemClickListener;
    }

    public void setSingleWebviewDismissListener(IOnSingleWebviewDismissListener singleWebviewDismissListener) {
        this.singleWebviewDismissListener = singleWebviewDismissListener;
    }

    public IOnSingleWebviewDismissListener getSingleWebviewDismissListener() {
        return singleWebviewDismissListener;
    }

    public void setBeforeShareBean(IBeforeShareCompleteShareBean beforeShareBean) {
        this.beforeShareBean = beforeShareBean;
    }

    public IBeforeShareCompleteShareBean getBeforeShareBean() {
        return beforeShareBean;
    }

    public void setNotInstallListener(IOnNotInstallListener notInstallListener) {
        this.notInstallListener = notInstallListener;
    }

    public IOnNotInstallListener getNotInstallListener() {
        return notInstallListener;
    }

    public boolean isNeedWatermark() {
        return needWatermark;
    }

    public void setNeedWatermark(boolean needWatermark) {
        this.needWatermark = needWatermark;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBitmapUrl() {
        return bitmapUrl;
    }

    public void setBitmapUrl(String bitmapUrl) {
        this.bitmapUrl = bitmapUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String des) {
        this.desc = des;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    /**
     * Returns 0 until setShareCategory or a parcel supplies another value.
     */
    public int getShareCategory() {
        return shareCategory;
    }

    public void setShareCategory(int shareCategory) {
        this.shareCategory = shareCategory;
    }

    public int getShareAction() {
        return shareAction;
    }

    public void setShareAction(int shareAction) {
        this.shareAction = shareAction;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLogoResId(int resId) {
        this.logoResId = resId;
    }

    /**
     * Returns the id that was looked up for "share_df_logo" at construction, unless setLogoResId
     * or a parcel has since replaced it.
     */
    public int getLogoResId() {
        return logoResId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getShareStyle() {
        return shareStyle;
    }

    public void setShareStyle(int shareStyle) {
        this.shareStyle = shareStyle;
    }

    public void setShareFlags(int shareFlags) {
        this.shareFlags = shareFlags;
    }

    public int getShareFlags() {
        return shareFlags;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMiniAppId() {
        return miniAppId;
    }

    public void setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
    }

    public String getMiniUserName() {
        return miniUserName;
    }

    public void setMiniUserName(String miniUserName) {
        this.miniUserName = miniUserName;
    }

    public String getMiniPath() {
        return miniPath;
    }

    public void setMiniPath(String miniPath) {
        this.miniPath = miniPath;
    }

    public String getWxPath() {
        return wxPath;
    }

    public void setWxPath(String wxPath) {
        this.wxPath = wxPath;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public boolean isShowDownload() {
        return showDownload;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public boolean isShowReport() {
        return showReport;
    }

    public void setShowReport(boolean showReport) {
        this.showReport = showReport;
    }

    /**
     * Returns the stored array itself, so a caller that edits it changes the payload this bean
     * will parcel.
     */
    public byte[] getThumbData() {
        return thumbData;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public byte[] getFileData() {
        return fileData;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a read without the matching write shifts every later value into the wrong field. Any field
     * not read here keeps its initializer value, for example shareItems as an empty list and
     * showFacebook as false.
     */
    public ShareBean(Parcel in) {
        // Must come first, so that the stream position matches writeToParcel, where
        // super.writeToParcel is likewise called before any field of this class.
        super(in);
        shareCategory = in.readInt();
        title = in.readString();
        url = in.readString();
        bitmapUrl = in.readString();
        localPath = in.readString();
        desc = in.readString();
        shareAction = in.readInt();
        wxAppId = in.readString();
        qqAppId = in.readString();
        mediaType = in.readInt();
        link = in.readString();
        cover = in.readString();
        logoResId = in.readInt();
        content = in.readString();
        subject = in.readString();
        tag = in.readString();
        extra = in.readString();
        source = in.readString();
        shareStyle = in.readInt();
        shareFlags = in.readInt();
        message = in.readString();
        miniAppId = in.readString();
        miniUserName = in.readString();
        miniPath = in.readString();
        // Booleans travel as ints: 1 reads back as true, and any other value, 0 included, reads
        // back as false.
        needWatermark = in.readInt() == 1;
        wxPath = in.readString();
        htmlPath = in.readString();
        videoPath = in.readString();
        appId = in.readString();
        qqOpenId = in.readString();
        weiboId = in.readString();
        noteId = in.readString();
        subtitle = in.readString();
        templateId = in.readString();
        unionId = in.readString();
        version = in.readString();
        redirectUrl = in.readString();
        localFile = in.readString();
        session = in.readString();
        accountName = in.readString();
        sourceUrl = in.readString();
        sdkVersion = in.readString();
        shortUrl = in.readString();
        coverUrl = in.readString();
        thumb = in.readString();
        htmlContent = in.readString();
        author = in.readString();
        // Here summary sits between author and videoUrl, matching the write side. Its accessors
        // appear much later in the class, so this position is easy to miss when editing.
        summary = in.readString();
        videoUrl = in.readString();
        shareEnabled = in.readInt() == 1;
        clientKey = in.readString();
        showDownload = in.readInt() == 1;
        showReport = in.readInt() == 1;
        // Both lists receive their entries in the order writeStringList wrote them, duplicates
        // included.
        in.readStringList(channelNames);
        in.readStringList(customChannels);
        hideTitle = in.readInt() == 1;
        requestCode = in.readInt();
        mode = in.readInt();
        // createByteArray returns null when a null array was written, so absent payloads stay null
        // rather than turning into empty arrays.
        thumbData = in.createByteArray();
        imageData = in.createByteArray();
        fileData = in.createByteArray();
        sign = in.readString();
        pageTitle = in.readString();
        tipText = in.readString();
        showCollect = in.readInt() == 1;
        showSaveImage = in.readInt() == 1;
        showQrCode = in.readInt() == 1;
        qrUrl = in.readString();
        // Each bundle is read with this class's class loader, so Parcelable values stored inside
        // it can be resolved by that loader when the bundle is unpacked.
        params = in.readBundle(getClass().getClassLoader());
        sourceBundle = in.readBundle(getClass().getClassLoader());
        miniBundle = in.readBundle(getClass().getClassLoader());
        callbackBundle = in.readBundle(getClass().getClassLoader());
        targetUrl = in.readString();
        instant = in.readInt() == 1;
        showShareBar = in.readInt() == 1;
        showWechatFriend = in.readInt() == 1;
        showQzone = in.readInt() == 1;
        commentUrl = in.readString();
        linkPage = in.readString();
        photoPath = in.readString();
        filePath = in.readString();
        groupId = in.readString();
        roomId = in.readString();
        subType = in.readInt();
        extras = in.readBundle(getClass().getClassLoader());
        token = in.readString();
        clickIndex = in.readInt();
        positionX = in.readInt();
        positionY = in.readInt();
        sortOrder = in.readInt();
        maxCount = in.readInt();
        extraIndex = in.readInt();
        locked = in.readInt() == 1;
        templateKey = in.readString();
        appName = in.readString();
        appIcon = in.readString();
        appUrl = in.readString();
        appAccount = in.readString();
        appKey = in.readString();
        appSecret = in.readString();
        appToken = in.readString();
        appCode = in.readString();
        showPaopao = in.readInt() == 1;
        // Fills the addedChannels list created by its initializer, in the position it holds
        // between showPaopao and sourcePage on the write side.
        in.readStringList(addedChannels);
        sourcePage = in.readString();
        nfcInfo = in.readString();
        tunnelInfo = in.readString();
        h5FeedbackInfo = in.readString();
        needLogin = in.readInt() == 1;
        loginHint = in.readString();
        showCopyLink = in.readInt() == 1;
        note = in.readString();
        showTitleBar = in.readInt() == 1;
        businessType = in.readString();
        timestamp = in.readString();
        isPublic = in.readInt() == 1;
        highPriority = in.readInt() == 1;
        privateFlag = in.readInt() == 1;
        fromShareParams = in.readInt() == 1;
        sinaDes = in.readString();
        qqTitle = in.readString();
        qqDes = in.readString();
        qqZoneTitle = in.readString();
        qqZoneDes = in.readString();
        weChatTitle = in.readString();
        weChatPyqTitle = in.readString();
        weChatDes = in.readString();
        logoUrl = in.readString();
        qrLogoUrl = in.readString();
        checkWechat = in.readInt() == 1;
        addWeiboCommonTitle = in.readInt() == 1;
        // This is the last field read, and it must stay in step with the final write in
        // writeToParcel. New fields are added at the same position in both methods.
        shareText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base-class part first, so that super(in) in the Parcel constructor finds it
        // at the start of the stream.
        super.writeToParcel(dest, flags);
        dest.writeInt(shareCategory);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(bitmapUrl);
        dest.writeString(localPath);
        dest.writeString(desc);
        dest.writeInt(shareAction);
        dest.writeString(wxAppId);
        dest.writeString(qqAppId);
        dest.writeInt(mediaType);
        dest.writeString(link);
        dest.writeString(cover);
        dest.writeInt(logoResId);
        dest.writeString(content);
        dest.writeString(subject);
        dest.writeString(tag);
        dest.writeString(extra);
        dest.writeString(source);
        dest.writeInt(shareStyle);
        dest.writeInt(shareFlags);
        dest.writeString(message);
        dest.writeString(miniAppId);
        dest.writeString(miniUserName);
        dest.writeString(miniPath);
        // Booleans are written as 1 or 0 so that the reader's readInt() == 1 test can restore
        // them.
        dest.writeInt(needWatermark ? 1 : 0);
        dest.writeString(wxPath);
        dest.writeString(htmlPath);
        dest.writeString(videoPath);
        dest.writeString(appId);
        dest.writeString(qqOpenId);
        dest.writeString(weiboId);
        dest.writeString(noteId);
        dest.writeString(subtitle);
        dest.writeString(templateId);
        dest.writeString(unionId);
        dest.writeString(version);
        dest.writeString(redirectUrl);
        dest.writeString(localFile);
        dest.writeString(session);
        dest.writeString(accountName);
        dest.writeString(sourceUrl);
        dest.writeString(sdkVersion);
        dest.writeString(shortUrl);
        dest.writeString(coverUrl);
        dest.writeString(thumb);
        dest.writeString(htmlContent);
        dest.writeString(author);
        dest.writeString(summary);
        dest.writeString(videoUrl);
        dest.writeInt(shareEnabled ? 1 : 0);
        dest.writeString(clientKey);
        dest.writeInt(showDownload ? 1 : 0);
        dest.writeInt(showReport ? 1 : 0);
        // Lists go out in their current order and keep any duplicates, because addChannelNames and
        // addCustomChannels never remove entries.
        dest.writeStringList(channelNames);
        dest.writeStringList(customChannels);
        dest.writeInt(hideTitle ? 1 : 0);
        dest.writeInt(requestCode);
        dest.writeInt(mode);
        // Byte arrays are written whole, so large thumb, image or file payloads add their full
        // length to the parcel.
        dest.writeByteArray(thumbData);
        dest.writeByteArray(imageData);
        dest.writeByteArray(fileData);
        dest.writeString(sign);
        dest.writeString(pageTitle);
        dest.writeString(tipText);
        dest.writeInt(showCollect ? 1 : 0);
        dest.writeInt(showSaveImage ? 1 : 0);
        dest.writeInt(showQrCode ? 1 : 0);
        dest.writeString(qrUrl);
        // Bundles are written in the order params, sourceBundle, miniBundle, callbackBundle.
        // extras comes later, after subType.
        dest.writeBundle(params);
        dest.writeBundle(sourceBundle);
        dest.writeBundle(miniBundle);
        dest.writeBundle(callbackBundle);
        dest.writeString(targetUrl);
        dest.writeInt(instant ? 1 : 0);
        dest.writeInt(showShareBar ? 1 : 0);
        dest.writeInt(showWechatFriend ? 1 : 0);
        dest.writeInt(showQzone ? 1 : 0);
        dest.writeString(commentUrl);
        dest.writeString(linkPage);
        dest.writeString(photoPath);
        dest.writeString(filePath);
        dest.writeString(groupId);
        dest.writeString(roomId);
        dest.writeInt(subType);
        dest.writeBundle(extras);
        dest.writeString(token);
        dest.writeInt(clickIndex);
        dest.writeInt(positionX);
        dest.writeInt(positionY);
        dest.writeInt(sortOrder);
        dest.writeInt(maxCount);
        dest.writeInt(extraIndex);
        dest.writeInt(locked ? 1 : 0);
        dest.writeString(templateKey);
        dest.writeString(appName);
        dest.writeString(appIcon);
        dest.writeString(appUrl);
        dest.writeString(appAccount);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        dest.writeString(appToken);
        dest.writeString(appCode);
        dest.writeInt(showPaopao ? 1 : 0);
        dest.writeStringList(addedChannels);
        dest.writeString(sourcePage);
        dest.writeString(nfcInfo);
        dest.writeString(tunnelInfo);
        dest.writeString(h5FeedbackInfo);
        dest.writeInt(needLogin ? 1 : 0);
        dest.writeString(loginHint);
        dest.writeInt(showCopyLink ? 1 : 0);
        dest.writeString(note);
        dest.writeInt(showTitleBar ? 1 : 0);
        dest.writeString(businessType);
        dest.writeString(timestamp);
        dest.writeInt(isPublic ? 1 : 0);
        dest.writeInt(highPriority ? 1 : 0);
        dest.writeInt(privateFlag ? 1 : 0);
        dest.writeInt(fromShareParams ? 1 : 0);
        dest.writeString(sinaDes);
        dest.writeString(qqTitle);
        dest.writeString(qqDes);
        dest.writeString(qqZoneTitle);
        dest.writeString(qqZoneDes);
        dest.writeString(weChatTitle);
        dest.writeString(weChatPyqTitle);
        dest.writeString(weChatDes);
        dest.writeString(logoUrl);
        dest.writeString(qrLogoUrl);
        dest.writeInt(checkWechat ? 1 : 0);
        dest.writeInt(addWeiboCommonTitle ? 1 : 0);
        // Last value written. It must remain the last value read in the Parcel constructor.
        dest.writeString(shareText);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no special contents such as file descriptors in the flattened bean.
        return 0;
    }

    /**
     * Parcel and Bundle look up this static field by name to rebuild the bean. createFromParcel
     * goes through the Parcel constructor, and newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    public int getClickIndex() {
        return clickIndex;
    }

    public void setClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;
    }

    public void setPositionX(int xPosition) {
        this.positionX = xPosition;
    }

    public void setPositionY(int yPosition) {
        this.positionY = yPosition;
    }

    /**
     * Returns true unless changed, unlike showWechatFriend and showQzone, which default to false.
     */
    public boolean isShowShareBar() {
        return showShareBar;
    }

    public void setShowShareBar(boolean showShareBar) {
        this.showShareBar = showShareBar;
    }


    public boolean isShowFacebook() {
        return showFacebook;
    }

    public void setShowFacebook(boolean showFacebook) {
        this.showFacebook = showFacebook;
    }

    public boolean isShowPaopao() {
        return showPaopao;
    }

    public void setShowPaopao(boolean showPaopao) {
        this.showPaopao = showPaopao;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String des) {
        this.summary = des;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public boolean isShowSaveImage() {
        return showSaveImage;
    }

    public void setShowSaveImage(boolean showSaveImage) {
        this.showSaveImage = showSaveImage;
    }

    public boolean isShowQrCode() {
        return showQrCode;
    }

    public void setShowQrCode(boolean showQrCode) {
        this.showQrCode = showQrCode;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public String getLoginHint() {
        return loginHint;
    }

    public void setLoginHint(String loginHint) {
        this.loginHint = loginHint;
    }

    /**
     * Returns the stored Bundle itself, so changes the caller makes will be carried when the bean
     * is parceled later.
     */
    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public Bundle getSourceBundle() {
        return sourceBundle;
    }

    public void setSourceBundle(Bundle sourceBundle) {
        this.sourceBundle = sourceBundle;
    }

    public Bundle getMiniBundle() {
        return miniBundle;
    }

    public void setMiniBundle(Bundle miniBundle) {
        this.miniBundle = miniBundle;
    }

    public Bundle getCallbackBundle() {
        return callbackBundle;
    }

    public void setCallbackBundle(Bundle callbackBundle) {
        this.callbackBundle = callbackBundle;
    }


    public boolean isShowCopyLink() {
        return showCopyLink;
    }

    public void setShowCopyLink(boolean showCopyLink) {
        this.showCopyLink = showCopyLink;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    public void setTemplateKey(String templateKey) {
        this.templateKey = templateKey;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * Appends the arguments in order and keeps duplicates. Calling with no arguments adds nothing,
     * and repeated calls keep adding because the list is never cleared here.
     */
    public void addCustomChannels(String... types) {
        this.customChannels.addAll(Arrays.asList(types));
    }

    /**
     * Behaves the same way as addCustomChannels, applied to channelNames.
     */
    public void addChannelNames(String... channelNames) {
        this.channelNames.addAll(Arrays.asList(channelNames));
    }

    /**
     * Returns the live list rather than a copy, so edits by the caller change what this bean
     * reports and parcels.
     */
    public List<String> getCustomChannels() {
        return customChannels;
    }

    public List<String> getChannelNames() {
        return channelNames;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppAccount() {
        return appAccount;
    }

    public void setAppAccount(String appAccount) {
        this.appAccount = appAccount;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public Callback<Object> getCallback() {
        return callback;
    }

    public void setCallback(Callback<Object> callback) {
        this.callback = callback;
    }

    /**
     * Returns the live list that addChannels and addChannelList append to.
     */
    public List<String> getAddedChannels() {
        return addedChannels;
    }

    /**
     * Appends to addedChannels without removing duplicates. For example, calling addChannels("qq")
     * twice leaves two "qq" entries.
     */
    public void addChannels(String... channels) {
        addedChannels.addAll(Arrays.asList(channels));
    }

    /**
     * Lists that CollectionUtils.isEmpty reports as empty are skipped. Any other list is appended
     * whole, duplicates included.
     */
    public void addChannelList(List<String> channels) {
        if (CollectionUtils.isEmpty(channels)) {
            return;
        }
        addedChannels.addAll(channels);
    }

    public String getSourcePage() {
        return sourcePage;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    /**
     * Sets all three feedback strings at once. getFeedbackMap checks nfcInfo alone, so an empty
     * nfcInfo here hides the other two values from it.
     */
    public void setFeedbackInfo(String nfcInfo, String tunnelInfo, String h5FeedbackInfo) {
        this.nfcInfo = nfcInfo;
        this.tunnelInfo = tunnelInfo;
        this.h5FeedbackInfo = h5FeedbackInfo;
    }

    /**
     * Builds a new HashMap on each call, so callers may modify it freely. Returns null when
     * StringUtils.isEmpty(nfcInfo) holds, even if the other two strings are set. Otherwise the map
     * has four entries: tunnel and h5FeedbackInfo may be null, and feedbackType is always the
     * Integer 2.
     */
    public Map<String, Object> getFeedbackMap() {
        if (StringUtils.isEmpty(nfcInfo)) {
            return null;
        }
        Map<String, Object> feedbackMap = new HashMap<>();
        feedbackMap.put("nfc", nfcInfo);
        feedbackMap.put("tunnel", tunnelInfo);
        feedbackMap.put("h5FeedbackInfo", h5FeedbackInfo);
        feedbackMap.put("feedbackType", 2);
        return feedbackMap;
    }

    /**
     * A null map leaves all three fields unchanged. Otherwise each field is replaced, so a missing
     * key sets that field to null. feedbackType is ignored, and a non-String value under any of
     * the three keys throws ClassCastException at the cast.
     */
    public void setFeedbackMap(Map<String, Object> map) {
        if(map == null) return;
        nfcInfo = (String) map.get("nfc");
        tunnelInfo = (String) map.get("tunnel");
        h5FeedbackInfo = (String) map.get("h5FeedbackInfo");
    }

    /**
     * Returns the seconds text produced by setTimestamp, or the value read from a parcel. It is
     * null when neither has happened.
     */
    public String getTimestamp() {
        return timestamp;
    }

    // Stores the given millisecond value as seconds
    public void setTimestamp(String timestamp){
        // NumberUtils.toLong gets 0 as its fallback, and integer division drops the remainder, so
        // "12345" becomes "12" and "999" becomes "0". Passing getTimestamp() back in therefore
        // divides by 1000 a second time.
        this.timestamp = String.valueOf(NumberUtils.toLong(timestamp, 0L) / 1000L);
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isInstant() {
        return instant;
    }

    public void setInstant(boolean instant) {
        this.instant = instant;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public boolean isShowCollect() {
        return showCollect;
    }

    public void setShowCollect(boolean showCollect) {
        this.showCollect = showCollect;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns -1 until setPositionX or a parcel supplies another value. getPositionY,
     * getSortOrder, getMaxCount and getExtraIndex behave the same way.
     */
    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getExtraIndex() {
        return extraIndex;
    }

    public void setExtraIndex(int extraIndex) {
        this.extraIndex = extraIndex;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public IonShareResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(IonShareResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public boolean isShowWechatFriend() {
        return showWechatFriend;
    }

    public void setShowWechatFriend(boolean showWechatFriend) {
        this.showWechatFriend = showWechatFriend;
    }

    public boolean isShowQzone() {
        return showQzone;
    }

    public void setShowQzone(boolean showQzone) {
        this.showQzone = showQzone;
    }

    public List<ShareImage> getShareItems() {
        return shareItems;
    }

    /**
     * Replaces the list reference instead of copying into it, so passing null makes getShareItems
     * return null. The list is not parceled in either case.
     */
    public void setShareItems(List<ShareImage> shareItems) {
        this.shareItems = shareItems;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    public void setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
    }

    public boolean isPrivateFlag() {
        return privateFlag;
    }

    public void setPrivateFlag(boolean privateFlag) {
        this.privateFlag = privateFlag;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getLinkPage() {
        return linkPage;
    }

    public void setLinkPage(String linkPage) {
        this.linkPage = linkPage;
    }

    public void setFromShareParams(boolean fromShareParams) {
        this.fromShareParams = fromShareParams;
    }

    public void setSinaDes(String sinaDes) {
        this.sinaDes = sinaDes;
    }

    public void setQqTitle(String qqTitle) {
        this.qqTitle = qqTitle;
    }

    public void setQqDes(String qqDes) {
        this.qqDes = qqDes;
    }

    public void setQqZoneTitle(String qqZoneTitle) {
        this.qqZoneTitle = qqZoneTitle;
    }

    public void setQqZoneDes(String qqZoneDes) {
        this.qqZoneDes = qqZoneDes;
    }

    public void setWeChatTitle(String weChatTitle) {
        this.weChatTitle = weChatTitle;
    }

    public void setWeChatPyqTitle(String weChatPyqTitle) {
        this.weChatPyqTitle = weChatPyqTitle;
    }

    public void setWeChatDes(String weChatDes) {
        this.weChatDes = weChatDes;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setQrLogoUrl(String qrLogoUrl) {
        this.qrLogoUrl = qrLogoUrl;
    }

    public void setCheckWechat(boolean checkWechat) {
        this.checkWechat = checkWechat;
    }

    public void setAddWeiboCommonTitle(boolean addWeiboCommonTitle) {
        this.addWeiboCommonTitle = addWeiboCommonTitle;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getAid() {
        return aid;
    }

    public String getTvid() {
        return tvid;
    }

    public String getCid() {
        return cid;
    }

    public String getVipPc() {
        return vipPc;
    }

    public boolean isUseTvIdAsActId() {
        return useTvIdAsActId;
    }

    public boolean hasCustomTheme() {
        return customTheme;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public boolean isForceMiniApp() {
        return forceMiniApp;
    }

    public boolean isWechatJump() {
        return wechatJump;
    }

    /**
     * The title kept for the chosen platform (commentUrl), or the common title when that
     * platform has none.
     */
    public String getPlatformTitle() {
        // Starts null, so a commentUrl that matches no branch falls through to the common title.
        String platformTitle = null;
        // Putting the constant first means a null commentUrl simply matches nothing instead of
        // throwing.
        if (WECHAT.equals(commentUrl)) {
            platformTitle = weChatTitle;
        } else if (WECHAT_MOMENTS.equals(commentUrl)) {
            platformTitle = weChatPyqTitle;
        } else if (QQ.equals(commentUrl)) {
            platformTitle = qqTitle;
        } else if (QQ_ZONE.equals(commentUrl)) {
            platformTitle = qqZoneTitle;
        }
        // Worked case: commentUrl "qq" with qqTitle "Watch" gives "Watch". Whenever
        // StringUtils.isEmpty reports the platform title empty, title is returned instead. "xlwb"
        // has no title branch, so it always yields title.
        return StringUtils.isEmpty(platformTitle) ? title : platformTitle;
    }

    /**
     * The description kept for the chosen platform (commentUrl), or the common description when
     * that platform has none.
     */
    public String getPlatformDes() {
        // The branches differ from getPlatformTitle: "xlwb" uses sinaDes here, while "wechatpyq"
        // has no description branch and so falls back to desc.
        String platformDes = null;
        if (WECHAT.equals(commentUrl)) {
            platformDes = weChatDes;
        } else if (QQ.equals(commentUrl)) {
            platformDes = qqDes;
        } else if (QQ_ZONE.equals(commentUrl)) {
            platformDes = qqZoneDes;
        } else if (XINLANG_WEIBO.equals(commentUrl)) {
            platformDes = sinaDes;
        }
        // Example: commentUrl "xlwb" with sinaDes "Weibo text" returns "Weibo text". commentUrl
        // "wechatpyq" returns desc even when weChatDes is set.
        return StringUtils.isEmpty(platformDes) ? desc : platformDes;
    }
}
