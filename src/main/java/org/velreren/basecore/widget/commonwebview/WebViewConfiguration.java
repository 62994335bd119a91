package org.velreren.basecore.widget.commonwebview;

import java.io.Serializable;

/**
 * The legacy web view configuration, passed in an intent; the web container converts it into its
 * own configuration (WebViewConfigConverter). Unset fields keep Java defaults.
 */
public class WebViewConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean actDeviceCompat;
    public String androidInterface;
    public String androidInterfaceExtra;
    public int backColor;
    public int bgColor;
    public boolean bgColorByDefault;
    public String containerClassName;
    public String containerClassPathName;
    public boolean dismissLoginPopLayer;
    public String domainName;
    public boolean doubleDecodeEnable;
    public boolean drawOpaque;
    public boolean enableJs;
    public String extraParam;
    public boolean fengYunEnableCallback;
    public boolean forbidPlayerClick;
    public boolean forceH5;
    public boolean friendCircleShareEnable;
    public int headerBarBackground;
    public int headerBarBackgroundColor;
    public int headerBarBackgroundResId;
    public int headerBarColor;
    public int headerBarHeight;
    public int headerBarLeftViewResId;
    public int headerBarPaddingBottom;
    public int headerBarRightViewResId;
    public int headerBarTitleColor;
    public String jfmReportLinkedPkg;
    public String jfmReportPageType;
    public boolean jsEnableCallback;
    public String loadUrl;
    public boolean needControlBack;
    public boolean needDisplayZoomButton;
    public boolean needFullscreenButton;
    public boolean needLoadAppXml;
    public boolean needShowHeadBar;
    public boolean needShowProgressBar;
    public boolean needShowSideBar;
    public boolean needShowSystemBar;
    public boolean needShowVideoController;
    public boolean needShowWaterMark;
    public boolean needSupportVideoOffline;
    public boolean needSupportXwww;
    public boolean openPayCallback;
    public String payAlbumId;
    public String payJsonData;
    public String preloadWebUrl;
    public int progressColor;
    public String registerType;
    public boolean removeOnSharedPreferenceChangeListener;
    public String reqJsonData;
    public int rightBtnImageResId;
    public Serializable rnConfig;
    public boolean shareClickCallback;
    public boolean showDefaultStyleBar;
    public boolean showHttpError;
    public boolean showTopBar;
    public boolean showTwowayAuth;
    public int statusBarDarkMode;
    public int styleBarType;
    public String subBusinessPref;
    public String tr;
    public boolean unregisterThisReceiver;
    public boolean useDefaultJfm;
    public boolean useDefaultShareListener;
    public boolean useLayout;
    public boolean waterMarkEnabled;
    public String webViewClassName;
    public String webViewJsName;
    public String wndClassName;
    public String wndClassPathName;
}
