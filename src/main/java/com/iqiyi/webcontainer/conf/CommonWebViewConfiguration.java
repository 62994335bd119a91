package com.iqiyi.webcontainer.conf;

import com.iqiyi.webcontainer.interactive.QYWebContainerConf;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Configuration of a web page opened in the container, made with its Builder and handed over in
 * the intent. QYWebContainer reads the container's view settings from the QYWebContainerConf
 * fields, which build() fills from this configuration: title holds the URL to load, url the title
 * text, textSize, textColor (nav background) and screenOrientation (nav title color) the title
 * style, showProgress whether the title is locked, enableBack whether the progress bar shows,
 * backgroundColor and progressColor the progress colors, layoutMode the nav style, shareTitle and
 * shareUrl the window plugin's registered name and class, shareIcon and shareContent the bridge
 * bundle's registered name and class.
 */
public class CommonWebViewConfiguration extends QYWebContainerConf implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url = "";
    public String screenOrientation = "";
    public boolean showProgress = true;
    public boolean backToMainPage = false;
    public boolean enableLayerCallback = false;
    public int enterAnim = 0;
    public int exitAnim = 0;
    public boolean immersionEnabled = false;
    public int iconColor = -1;
    public int gradientStartColor = 0;
    public int gradientEndColor = 0;
    public int navIconMode = -1;
    public boolean customNavTheme = false;
    public int pageBackgroundColor = -100;
    public int headTextColor = -100;
    public boolean deferLoad = false;
    public boolean scrollable = true;
    public boolean searchBarBackground = false;
    public boolean skipFusion = false;
    public boolean secureUrlCheck = false;
    public boolean portraitOnly = false;
    public String orientation = "";
    public boolean showCloseButtonAlways = false;
    public boolean allowAllPluginCalls = false;
    public boolean allowAllApis = false;
    public String appUserAgent = "";
    public String bottomUrl = "";
    public boolean catchJsError = true;
    public boolean filterToNativePlayer = true;
    public String playSource = "";
    public boolean transparentBackground = false;
    public boolean fitSideScroll = false;
    public String customPluginClasses = "";
    public String pluginConfigJson = "";
    public String locationPermissionNotice = "";
    public boolean hideProgressOnChange = false;
    public String injectScriptUrl = "";
    public int keyDownMode = 0;
    public boolean skipDownloadDialog = false;
    public boolean pushCallbackEnabled = false;
    public String sourceType = "";
    public String sourceCode = "";
    public String sourceName = "";
    public String shareBizParams = "";
    public String shareRegBizParams = "";
    public String loadFlags = "";
    public boolean blockCustomScheme = false;
    public boolean releaseAfterExternalLaunch = false;
    public int feedbackSwitch = 0;
    public String feedbackUrl = "";
    public String feedbackTitle = "";
    public String adExtrasInfo = "";
    public int adType = 0;
    public String adUniqueId = "";
    public String adAppName = "";
    public String adAppIcon = "";
    public String appName = "";
    public String appImageUrl = "";
    public String appPackageName = "";
    public String tunnelData = "";
    public String packageName = "";
    public String iconUrl = "";
    public String downloadUrl = "";
    public String downloadKey = "";
    public String downloadConfig = "";
    public int downloadButtonCoverColor = -1;
    public int appInfoTextColor = -1;
    public String cloudGameUrl = "";
    public String cloudGameButtonText = "";
    public boolean bottomLayoutEnabled = false;
    public boolean showBottomLayout = false;
    public int clickType = 0;
    public int confirmMode = 0;
    public boolean refreshOnRetry = false;
    public int forbidAutoJump = 0;
    public int isCommercial = 0;
    public boolean defaultCamera = false;
    public boolean isOnlyInvokeVideo = false;
    public int titleTextColor = -1;
    public float titleTextSize = 18f;
    public boolean lockTitle = false;
    public String titleText = "";
    public int titleIconColor = 0;
    public int titleBackgroundColor = -15132391;
    public int statusBarStartColor = 0;
    public int statusBarEndColor = 0;
    public int statusBarDarkMode = -1;
    public int bodyBackgroundColor = -100;
    public int progressStartColor = -3342337;
    public int progressEndColor = -13579264;
    public boolean finishToMain = false;
    public boolean disableAutoAddParams = false;
    public boolean filterNativePlayer = true;
    public boolean showOrigin = true;
    public boolean onlyInvokeVideo = false;
    public boolean preCamera = false;
    public String adMonitorExtra = "";
    public String downloadServerId = "";
    public String downloadAppName = "";
    public String downloadAppPackage = "";
    public String downloadAppIcon = "";
    public int downloadButtonColor = -1;
    public int downloadPermissionColor = -1;
    public boolean autoDownload = false;
    public String adExperienceUrl = "";
    public String adExperienceTitle = "";
    public int forbidScheme = 0;
    public boolean alwaysShowClose = false;
    public boolean showBottom = true;
    public String adExtras = "";
    public boolean backgroundTheme = false;
    public boolean hideShare = false;
    public boolean forbidDownloadJump = false;
    public String negativeFeedback = "";
    public boolean supportRefresh = false;
    public int originTextColor = -100;
    public String extraParam = "";
    public boolean hasLoadUrl = false;
    public String tr = "";
    public String domainName = "";
    public boolean enableJs = true;
    public boolean needLoadAppXml = false;
    public int styleBarMode = 1;
    public String wndClassName = "";
    public String wndClassPathName = "";
    public String containerClassName = "";
    public String containerClassPathName = "";
    public String subBusinessPref = "";
    public String androidInterface = "";
    public boolean showTwowayAuth = false;
    public String preloadWebUrl = "";
    public boolean needControlBack = false;
    public boolean needSupportXwww = false;
    public boolean needSupportVideoOffline = false;
    public boolean needShowVideoController = false;
    public boolean needDisplayZoomButton = false;
    public boolean needFullscreenButton = false;
    public boolean dismissLoginPopLayer = false;
    public boolean drawOpaque = false;
    public boolean openPayCallback = false;
    public boolean showHttpError = false;
    public String registerType = "";
    public String payAlbumId = "";
    public boolean forceH5 = false;
    public boolean useDefaultShareListener = false;
    public boolean actDeviceCompat = false;
    public boolean showTopBar = false;
    public String payJsonData = "";
    public String reqJsonData = "";
    public boolean useDefaultJfm = false;
    public String jfmReportLinkedPkg = "";
    public String jfmReportPageType = "";
    public boolean doubleDecodeEnable = false;
    public String androidInterfaceExtra = "";
    public boolean removeOnSharedPreferenceChangeListener = false;
    public boolean unregisterThisReceiver = false;
    public boolean useLayout = false;
    public boolean needShowHeadBar = false;
    public boolean needShowSideBar = false;
    public boolean needShowProgressBar = false;
    public boolean fengYunEnableCallback = false;
    public boolean jsEnableCallback = false;
    public boolean friendCircleShareEnable = false;
    public boolean forbidPlayerClick = false;
    public boolean needShowWaterMark = false;
    public boolean needShowSystemBar = false;
    public boolean waterMarkEnabled = false;
    public int headerBarColor = 0;
    public int headerBarBackgroundColor = 0;
    public int rightBtnImageResId = 0;
    public int headerBarPaddingBottom = 0;
    public boolean bgColorByDefault = false;
    public int headerBarBackground = 0;
    public int headerBarLeftViewResId = 0;
    public int headerBarRightViewResId = 0;
    public int backColor = 0;
    public boolean shareClickCallback = false;
    public int bgColor = 0;
    public int headerBarBackgroundResId = 0;
    public int headerBarHeight = 0;
    public int headerBarTitleColor = 0;
    public boolean fromDeeplink = false;
    public int animationType = 0;
    public boolean externalLaunch = false;
    public boolean fromThirdParty = false;
    public String firstEntrance = "";
    public String secondEntrance = "";
    public String entrancesClass = "";
    public String bizParams = "";

    /**
     * Copies this configuration onto the container fields that QYWebContainer and the panel read.
     */
    private void fillContainerFields() {
        title = url;
        super.url = titleText;
        textSize = titleTextSize;
        textColor = titleBackgroundColor;
        super.screenOrientation = titleTextColor;
        super.showProgress = lockTitle;
        enableBack = showProgress;
        backgroundColor = progressStartColor;
        progressColor = progressEndColor;
        layoutMode = styleBarMode;
        shareTitle = wndClassName;
        shareUrl = wndClassPathName;
        shareIcon = containerClassName;
        shareContent = containerClassPathName;
    }

    /**
     * The container fields are not serialized with this class, so they are filled again.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        fillContainerFields();
    }

    @Override
    public String toString() {
        return "CommonWebViewConfiguration{url='" + url + "', titleText='" + titleText + "', wndClassName='"
                + wndClassName + "', styleBarMode=" + styleBarMode + "}";
    }

    public static class Builder {
        private final CommonWebViewConfiguration conf = new CommonWebViewConfiguration();

        public CommonWebViewConfiguration build() {
            conf.fillContainerFields();
            return conf;
        }


        public Builder setExtraParam(String extraParam) {
            conf.extraParam = extraParam;
            return this;
        }

        public Builder setLoadUrl(String loadUrl) {
            conf.url = loadUrl;
            return this;
        }

        public Builder setHasLoadUrl(boolean hasLoadUrl) {
            conf.hasLoadUrl = hasLoadUrl;
            return this;
        }

        public Builder setTr(String tr) {
            conf.tr = tr;
            return this;
        }

        public Builder setDomainName(String domainName) {
            conf.domainName = domainName;
            return this;
        }

        public Builder setEnableJs(boolean enableJs) {
            conf.enableJs = enableJs;
            return this;
        }

        public Builder setNeedLoadAppXml(boolean needLoadAppXml) {
            conf.needLoadAppXml = needLoadAppXml;
            return this;
        }

        public Builder setStyleBarMode(int styleBarMode) {
            conf.styleBarMode = styleBarMode;
            return this;
        }

        public Builder setWndClassName(String wndClassName) {
            conf.wndClassName = wndClassName;
            return this;
        }

        public Builder setWndClassPathName(String wndClassPathName) {
            conf.wndClassPathName = wndClassPathName;
            return this;
        }

        public Builder setContainerClassName(String containerClassName) {
            conf.containerClassName = containerClassName;
            return this;
        }

        public Builder setContainerClassPathName(String containerClassPathName) {
            conf.containerClassPathName = containerClassPathName;
            return this;
        }

        public Builder setSubBusinessPref(String subBusinessPref) {
            conf.subBusinessPref = subBusinessPref;
            return this;
        }

        public Builder setAndroidInterface(String androidInterface) {
            conf.androidInterface = androidInterface;
            return this;
        }

        public Builder setShowTwowayAuth(boolean showTwowayAuth) {
            conf.showTwowayAuth = showTwowayAuth;
            return this;
        }

        public Builder setPreloadWebUrl(String preloadWebUrl) {
            conf.preloadWebUrl = preloadWebUrl;
            return this;
        }

        public Builder setNeedControlBack(boolean needControlBack) {
            conf.needControlBack = needControlBack;
            return this;
        }

        public Builder setNeedSupportXwww(boolean needSupportXwww) {
            conf.needSupportXwww = needSupportXwww;
            return this;
        }

        public Builder setNeedSupportVideoOffline(boolean needSupportVideoOffline) {
            conf.needSupportVideoOffline = needSupportVideoOffline;
            return this;
        }

        public Builder setNeedShowVideoController(boolean needShowVideoController) {
            conf.needShowVideoController = needShowVideoController;
            return this;
        }

        public Builder setNeedDisplayZoomButton(boolean needDisplayZoomButton) {
            conf.needDisplayZoomButton = needDisplayZoomButton;
            return this;
        }

        public Builder setNeedFullscreenButton(boolean needFullscreenButton) {
            conf.needFullscreenButton = needFullscreenButton;
            return this;
        }

        public Builder setDismissLoginPopLayer(boolean dismissLoginPopLayer) {
            conf.dismissLoginPopLayer = dismissLoginPopLayer;
            return this;
        }

        public Builder setDrawOpaque(boolean drawOpaque) {
            conf.drawOpaque = drawOpaque;
            return this;
        }

        public Builder setOpenPayCallback(boolean openPayCallback) {
            conf.openPayCallback = openPayCallback;
            return this;
        }

        public Builder setShowHttpError(boolean showHttpError) {
            conf.showHttpError = showHttpError;
            return this;
        }

        public Builder setRegisterType(String registerType) {
            conf.registerType = registerType;
            return this;
        }

        public Builder setPayAlbumId(String payAlbumId) {
            conf.payAlbumId = payAlbumId;
            return this;
        }

        public Builder setForceH5(boolean forceH5) {
            conf.forceH5 = forceH5;
            return this;
        }

        public Builder setUseDefaultShareListener(boolean useDefaultShareListener) {
            conf.useDefaultShareListener = useDefaultShareListener;
            return this;
        }

        public Builder setActDeviceCompat(boolean actDeviceCompat) {
            conf.actDeviceCompat = actDeviceCompat;
            return this;
        }

        public Builder setStatusBarDarkMode(int statusBarDarkMode) {
            conf.statusBarDarkMode = statusBarDarkMode;
            return this;
        }

        public Builder setShowTopBar(boolean showTopBar) {
            conf.showTopBar = showTopBar;
            return this;
        }

        public Builder setPayJsonData(String payJsonData) {
            conf.payJsonData = payJsonData;
            return this;
        }

        public Builder setReqJsonData(String reqJsonData) {
            conf.reqJsonData = reqJsonData;
            return this;
        }

        public Builder setUseDefaultJfm(boolean useDefaultJfm) {
            conf.useDefaultJfm = useDefaultJfm;
            return this;
        }

        public Builder setJfmReportLinkedPkg(String jfmReportLinkedPkg) {
            conf.jfmReportLinkedPkg = jfmReportLinkedPkg;
            return this;
        }

        public Builder setJfmReportPageType(String jfmReportPageType) {
            conf.jfmReportPageType = jfmReportPageType;
            return this;
        }

        public Builder setDoubleDecodeEnable(boolean doubleDecodeEnable) {
            conf.doubleDecodeEnable = doubleDecodeEnable;
            return this;
        }

        public Builder setAndroidInterfaceExtra(String androidInterfaceExtra) {
            conf.androidInterfaceExtra = androidInterfaceExtra;
            return this;
        }

        public Builder setRemoveOnSharedPreferenceChangeListener(boolean removeOnSharedPreferenceChangeListener) {
            conf.removeOnSharedPreferenceChangeListener = removeOnSharedPreferenceChangeListener;
            return this;
        }

        public Builder setUnregisterThisReceiver(boolean unregisterThisReceiver) {
            conf.unregisterThisReceiver = unregisterThisReceiver;
            return this;
        }

        public Builder setUseLayout(boolean useLayout) {
            conf.useLayout = useLayout;
            return this;
        }

        public Builder setNeedShowHeadBar(boolean needShowHeadBar) {
            conf.needShowHeadBar = needShowHeadBar;
            return this;
        }

        public Builder setNeedShowSideBar(boolean needShowSideBar) {
            conf.needShowSideBar = needShowSideBar;
            return this;
        }

        public Builder setNeedShowProgressBar(boolean needShowProgressBar) {
            conf.needShowProgressBar = needShowProgressBar;
            return this;
        }

        public Builder setFengYunEnableCallback(boolean fengYunEnableCallback) {
            conf.fengYunEnableCallback = fengYunEnableCallback;
            return this;
        }

        public Builder setJsEnableCallback(boolean jsEnableCallback) {
            conf.jsEnableCallback = jsEnableCallback;
            return this;
        }

        public Builder setFriendCircleShareEnable(boolean friendCircleShareEnable) {
            conf.friendCircleShareEnable = friendCircleShareEnable;
            return this;
        }

        public Builder setForbidPlayerClick(boolean forbidPlayerClick) {
            conf.forbidPlayerClick = forbidPlayerClick;
            return this;
        }

        public Builder setNeedShowWaterMark(boolean needShowWaterMark) {
            conf.needShowWaterMark = needShowWaterMark;
            return this;
        }

        public Builder setNeedShowSystemBar(boolean needShowSystemBar) {
            conf.needShowSystemBar = needShowSystemBar;
            return this;
        }

        public Builder setWaterMarkEnabled(boolean waterMarkEnabled) {
            conf.waterMarkEnabled = waterMarkEnabled;
            return this;
        }

        public Builder setHeaderBarColor(int headerBarColor) {
            conf.headerBarColor = headerBarColor;
            return this;
        }

        public Builder setHeaderBarBackgroundColor(int headerBarBackgroundColor) {
            conf.headerBarBackgroundColor = headerBarBackgroundColor;
            return this;
        }

        public Builder setRightBtnImageResId(int rightBtnImageResId) {
            conf.rightBtnImageResId = rightBtnImageResId;
            return this;
        }

        public Builder setHeaderBarPaddingBottom(int headerBarPaddingBottom) {
            conf.headerBarPaddingBottom = headerBarPaddingBottom;
            return this;
        }

        public Builder setBgColorByDefault(boolean bgColorByDefault) {
            conf.bgColorByDefault = bgColorByDefault;
            return this;
        }

        public Builder setHeaderBarBackground(int headerBarBackground) {
            conf.headerBarBackground = headerBarBackground;
            return this;
        }

        public Builder setHeaderBarLeftViewResId(int headerBarLeftViewResId) {
            conf.headerBarLeftViewResId = headerBarLeftViewResId;
            return this;
        }

        public Builder setHeaderBarRightViewResId(int headerBarRightViewResId) {
            conf.headerBarRightViewResId = headerBarRightViewResId;
            return this;
        }

        public Builder setBackColor(int backColor) {
            conf.backColor = backColor;
            return this;
        }

        public Builder setShareClickCallback(boolean shareClickCallback) {
            conf.shareClickCallback = shareClickCallback;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            conf.bgColor = bgColor;
            return this;
        }

        public Builder setHeaderBarBackgroundResId(int headerBarBackgroundResId) {
            conf.headerBarBackgroundResId = headerBarBackgroundResId;
            return this;
        }

        public Builder setHeaderBarHeight(int headerBarHeight) {
            conf.headerBarHeight = headerBarHeight;
            return this;
        }

        public Builder setHeaderBarTitleColor(int headerBarTitleColor) {
            conf.headerBarTitleColor = headerBarTitleColor;
            return this;
        }

        public Builder setFromDeeplink(boolean fromDeeplink) {
            conf.fromDeeplink = fromDeeplink;
            return this;
        }

        public Builder setAnimationType(int animationType) {
            conf.animationType = animationType;
            return this;
        }

        public Builder setExternalLaunch(boolean externalLaunch) {
            conf.externalLaunch = externalLaunch;
            return this;
        }

        public Builder setFromThirdParty(boolean fromThirdParty) {
            conf.fromThirdParty = fromThirdParty;
            return this;
        }

        public Builder setFirstEntrance(String firstEntrance) {
            conf.firstEntrance = firstEntrance;
            return this;
        }

        public Builder setSecondEntrance(String secondEntrance) {
            conf.secondEntrance = secondEntrance;
            return this;
        }

        public Builder setEntrancesClass(String entrancesClass) {
            conf.entrancesClass = entrancesClass;
            return this;
        }

        public Builder setScreenOrientation(String screenOrientation) {
            conf.screenOrientation = screenOrientation;
            return this;
        }

        public Builder setBizParams(String bizParams) {
            conf.bizParams = bizParams;
            return this;
        }

        public Builder setAdExtrasInfo(String adExtrasInfo) {
            conf.adExtrasInfo = adExtrasInfo;
            return this;
        }

        /**
         * The ad type comes as text; anything that is not a number leaves 0.
         */
        public Builder setAdType(String adType) {
            try {
                conf.adType = Integer.parseInt(adType);
            } catch (NumberFormatException e) {
                conf.adType = 0;
            }
            return this;
        }

        public Builder setProgressColor(int progressColor) {
            conf.progressEndColor = progressColor;
            return this;
        }
    }
}
