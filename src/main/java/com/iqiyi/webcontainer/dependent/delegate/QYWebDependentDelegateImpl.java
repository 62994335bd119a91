/*
 * Supplies the host-side hooks for the web container: it adds common query parameters to URLs,
 * builds the share popup, reports values read from the FusionSwitch remote settings, builds a
 * user-agent suffix and saves images to the device gallery. The access checks for JS API calls
 * parse JSON rule maps from those settings on every call. One map is a blocklist keyed host, then
 * path fragment, then a list of target names. The other is a special-host allowlist keyed domain,
 * then a list of target names, with "*" as a wildcard. The instance also holds three mutable
 * values (download button theme, nav color, location callback), each written by its setter and
 * returned by its getter.
 */
package com.iqiyi.webcontainer.dependent.delegate;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.commonwebview.CommonWebViewClient;
import com.iqiyi.webcontainer.commonwebview.CommonWebViewHelper;
import com.iqiyi.webcontainer.dependent.LocationPermissionCallback;
import com.iqiyi.webcontainer.dependent.QYWebDependentDelegate;
import com.iqiyi.webcontainer.interactive.IBaseWebViewClient;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.utils.CommonWebViewUtils;
import com.iqiyi.webcontainer.utils.GifSaveUtils;
import com.iqiyi.webcontainer.utils.ModuleApiUtils;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.iqiyi.webview.baseline.whitelist.ApiWhiteListUtils;
import com.iqiyi.webview.appdownload.ButtonTheme;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareCallbackAdapter;
import org.velreren.android.video.PingbackTool;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.deliver.exbean.PingbackQosLiteBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class QYWebDependentDelegateImpl implements QYWebDependentDelegate {

    public static final String TAG = "QYWebDependentDelegateImp";
    private static final String TAUTH_COOKIE_KEY = "webViewTauthCookie";
    private static final String APM_POLICY_KEY = "apm_policy";

    /**
     * Public and null until setBottomDownloadStyle runs, so getBottomDownloadStyle returns null
     * before that call.
     */
    public ButtonTheme bottomDownloadStyle = null;

    /**
     * Holds 0 until setNavBackgroundColor is called.
     */
    private int navBackgroundColor;

    @Override
    public String addParams(String url) {
        // URLs containing this domain string are returned unchanged, and every other URL goes
        // through appendCommonParams. A null url throws NullPointerException here.
        if (url.contains("www.pps.tv"))
            return url;

        return CommonWebViewUtils.appendCommonParams(QyContext.getAppContext(), url);
    }

    @Override
    public WebViewCallBack.ISharePopWindow createSharePopWindow(final QYWebviewCorePanel mDependentDelegate) {
        // Each onShow call builds a fresh ShareBean and pingback bean, so nothing carries over
        // between shares from the same popup.
        return new WebViewCallBack.ISharePopWindow() {

            @Override
            public void onShow(WebViewShareItem webViewShareItem, String param) {

                final ShareBean shareBean = new ShareBean();
                shareBean.setShowTitleBar(true);
                shareBean.setTitle(webViewShareItem.getTitle());
                shareBean.setUrl(webViewShareItem.getLink());
                shareBean.setTemplateId(webViewShareItem.getLink());
                shareBean.setDesc(webViewShareItem.getDesc());

                // The source URL is filled in only for enabled items.
                if (webViewShareItem.isEnabled()) {
                    shareBean.setSourceUrl(webViewShareItem.getDesc());
                }

                shareBean.setSign(webViewShareItem.getText());
                // Exactly one entry in the last-platforms array decides the link. A null array, an
                // empty array or two or more entries fall back to getPlatform().
                if (webViewShareItem.getLastSharePlatformsArray() != null && webViewShareItem.getLastSharePlatformsArray().length == 1) {
                    shareBean.setLink(webViewShareItem.getLastSharePlatformsArray()[0]);
                } else {
                    shareBean.setLink(webViewShareItem.getPlatform());
                }
                shareBean.setShareAction(webViewShareItem.getShareType());
                // The share bar is hidden only when auto-close is on and the item is not enabled.
                if (webViewShareItem.isAutoClose() && !webViewShareItem.isEnabled()) {
                    shareBean.setShowShareBar(false);
                }
                shareBean.setExtras(webViewShareItem.getMpBundle());
                // Every entry is added as a custom channel, including the single entry that may
                // already have set the link above.
                if (webViewShareItem.getLastSharePlatformsArray() != null) {
                    shareBean.addCustomChannels(webViewShareItem.getLastSharePlatformsArray());
                }
                if (!StringUtils.isEmpty(webViewShareItem.getImgUrl())) {
                    shareBean.setBitmapUrl(webViewShareItem.getImgUrl());
                }
                if (webViewShareItem.getImageData() != null) {
                    shareBean.setImageData(webViewShareItem.getImageData());
                }
                if (webViewShareItem.getExtraBundle() != null) {
                    shareBean.setMiniBundle(webViewShareItem.getExtraBundle());
                }

                // The three item texts go into the callback bundle, and the extra show flag is
                // turned on, only when getSinaText() is non-empty. The other two texts are copied
                // even when they are empty or null.
                if (StringUtils.isNotEmpty(webViewShareItem.getSinaText())) {
                    Bundle extra = new Bundle();
                    extra.putString("shortcut_name", webViewShareItem.getSinaText());
                    extra.putString("shortcut_img_url", webViewShareItem.getSmsText());
                    extra.putString("shortcut_intent_data", webViewShareItem.getMailText());
                    shareBean.setShowQzone(true);
                    shareBean.setCallbackBundle(extra);
                }
                // A "titlebar" entry point always forces the "webview" template, and so does an
                // empty link-derived id. For example, param "menu" with a non-empty link keeps the
                // link as the template id.
                if ("titlebar".equals(param) || StringUtils.isEmpty(shareBean.getTemplateId())) {
                    shareBean.setTemplateId("webview");
                }
                //处理webview透传参数
                if (mDependentDelegate.getWebViewConfiguration().feedbackSwitch == 1
                        && !StringUtils.isEmpty(mDependentDelegate.getWebViewConfiguration().feedbackUrl)) {
                    shareBean.setClickIndex(1);
                    shareBean.setFeedbackInfo(mDependentDelegate.getWebViewConfiguration().feedbackUrl,
                            mDependentDelegate.getWebViewConfiguration().feedbackTitle,
                            mDependentDelegate.getH5FeedbackInfo());
                }

                // The host activity becomes the share context. The GIF caching job and the
                // pingback in doShare both read it later.
                shareBean.context = mDependentDelegate.mHostActivity;

                // The pingback records the entry point passed in as param, under a fixed block and
                // seat.
                final PingbackQosLiteBean bean = new PingbackQosLiteBean();
                bean.block = "webview";
                bean.rseat = "share_click";
                bean.rpage = param;

                if (!StringUtils.isEmpty(webViewShareItem.getThumbUrl())) {
                    Bundle sourceBundle = new Bundle();
                    sourceBundle.putString("mcnt", webViewShareItem.getThumbUrl());
                    shareBean.setSourceBundle(sourceBundle);
                }

                if (webViewShareItem.getShareItems() != null && !webViewShareItem.getShareItems().isEmpty()) {
                    shareBean.setClickIndex(2);
                    shareBean.setShareItems(webViewShareItem.getShareItems());
                    shareBean.setCustomizedItemClickListener(
                            webViewShareItem.getCustomizedClickListener());
                }

                // A GIF first has to be downloaded to the cache, so the download and the share
                // both run in a named background job, and doShare then runs on that job's thread.
                // Without a GIF, the share runs at once on the caller's thread.
                if (StringUtils.isNotEmpty(webViewShareItem.getGifImgUrl())) {
                    JobManagerUtils.postWithName(new Runnable() {
                        @Override
                        public void run() {
                            String imagePath = GifSaveUtils.saveGifToCache(shareBean.context,
                                    webViewShareItem.getGifImgUrl());
                            shareBean.setLocalPath(imagePath);
                            doShare(shareBean, bean, webViewShareItem.getShareResultListener());
                        }
                    }, "saveTempGif");
                } else {
                    doShare(shareBean, bean, webViewShareItem.getShareResultListener());
                }
            }
        };
    }

    @Override
    public void destroy() {
        // Clears the shared helper singleton, which onActivityResult also uses, so the effect is
        // not limited to this instance.
        CommonWebViewHelper.getInstance().destroy();
    }

    private boolean matchesApiInvokeRule(String host, String api, JSONObject hostApiRule) {
        try {
            if (hostApiRule != null && StringUtils.isNotEmpty(host) && StringUtils.isNotEmpty(api)) {
                Uri uri = Uri.parse(host);
                host = uri.getHost();
                String path = uri.getPath();
                Iterator<String> keys = hostApiRule.keys();
                while (keys.hasNext()) {
                    String hostKey = keys.next();
                    // endsWith has no dot boundary, so the key "ample.com" also matches
                    // example.com.
                    boolean hostKeyMatched = host.endsWith(hostKey) || "*".equals(hostKey);
                    if (hostKeyMatched) {
                        JSONObject apiRuleJson = hostApiRule.optJSONObject(hostKey);
                        if (apiRuleJson == null) {
                            continue;
                        }
                        Iterator<String> apiKeys = apiRuleJson.keys();
                        while (apiKeys.hasNext()) {
                            String apiKey = apiKeys.next();
                            if (path.contains(apiKey) || apiKey.equals("*")) {
                                JSONArray apiValues = apiRuleJson.optJSONArray(apiKey);
                                if (apiValues != null && apiValues.length() > 0) {
                                    for (int i = 0; i < apiValues.length(); i++) {
                                        String apiValue = apiValues.optString(i);
                                        if ("*".equals(apiValue)) {
                                            return true;
                                        } else if (isHostMatch(apiValue, api)) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        return false;
    }

    /**
     * When the configured value has no dot but the compared name does, only the part before the
     * first dot is compared. For example, "share" against "share.open" compares "share" with
     * "share" and returns true, while "a.b" is compared whole. Null arguments throw
     * NullPointerException.
     */
    public boolean isHostMatch(String apiValue, String host) {
        String curHost = host;
        //配置值不含"."时，只与host的第一段比较
        if (curHost.contains(".") && !apiValue.contains(".")) {
            curHost = curHost.substring(0, curHost.indexOf("."));
        }

        return apiValue.equals(curHost);
    }

    @Override
    public int getAddImgSuffixFlag(Context context) {
        return FusionSwitch.getAddImgSuffixFlag();
    }

    @Override
    public ButtonTheme getBottomDownloadStyle() {
        return bottomDownloadStyle;
    }

    @Override
    public String getCloudControlLoadUrl() {
        return FusionSwitch.getCloudControlUrl();
    }

    @Override
    public String getDownloadRemindInterval(Context context) {
        return FusionSwitch.getDownloadRemindIntervalValue();
    }

    @Override
    public int getHideProgressSec(Context context) {
        return FusionSwitch.getHideProgressSeconds();
    }

    @Override
    public IBaseWebViewClient getIBaseWebViewClient() {
        // A new client is created on each call and is not cached.
        return new CommonWebViewClient();
    }

    @Override
    public int getLazyShowInterval(Context context) {
        return FusionSwitch.getLazyShowIntervalValue();
    }

    /**
     * Stays null until setLocationPermissionCallback stores one.
     */
    private LocationPermissionCallback locationPermissionCallback;

    @Override
    public LocationPermissionCallback getLocationPermissionCallback() {
        return locationPermissionCallback;
    }

    @Override
    public int getNavBackgroundColor() {
        return this.navBackgroundColor;
    }

    @Override
    public String getNetWorkApnType(Context context) {
        return NetWorkTypeUtils.getActiveNetworkName(context);
    }

    @Override
    public int getRes4gDownloadFlag(Context context) {
        return FusionSwitch.getRes4gDownloadFlagValue();
    }

    @Override
    public String getTauthCookie() {
        // The passport module result is cast to String, so a result of any other type throws
        // ClassCastException.
        return (String) ModuleManager.getInstance().getPassportModule()
                .getDataFromHostProcessModule(PassportExBean.obtain(102));
    }

    @Override
    public String getTauthcookieSwitch(Context context) {
        return FusionSwitch.getTauthcookieSwitchValue();
    }

    @Override
    public int getWebviewOptimizel(Context context) {
        return FusionSwitch.getWebviewOptimizelValue();
    }

    @Override
    public String initUserAgent() {

        // The package name selects one of three app labels: the main package, the pad package, or
        // any other package, which falls back to the third label.
        final Context mContext = QyContext.getAppContext();
        String pn = mContext.getPackageName();
        boolean isMainApp = "com.velreren.video".equals(pn);
        boolean isPadApp = "com.velreren.video.pad".equals(pn);
        String appName = isMainApp ? "iqiyi" : isPadApp ? "gpad" : "pps";

        // Each segment is written with a space in front of it, so a non-empty result always starts
        // with a space.
        StringBuffer ua = new StringBuffer();
        try {
            PackageManager pm = QyContext.getAppContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(QyContext.getAppContext().getPackageName(), 0);

            String version = packageInfo.versionName;
            String platForm = PlatformUtil.getPingbackP1(QyContext.getAppContext());

            ua.append(" ");
            ua.append("IqiyiApp/");
            ua.append(appName);
            ua.append(" ");
            ua.append("IqiyiVersion/");
            ua.append(version);
            ua.append(" ");
            ua.append("IqiyiPlatform/");
            ua.append(platForm);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.error("QYWebDependentDelegateImp", e);
        }
        return ua.toString();
    }

    @Override
    public boolean isConvertWebToNativeVedio() {
        LogUtils2.fatal(TAG, "value", FusionSwitch.getConvertWebToNativeVedioFlag() + "");
        // Returns true only when the flag is exactly "1". TextUtils.equals gives false for a null
        // flag instead of throwing.
        return TextUtils.equals("1", FusionSwitch.getConvertWebToNativeVedioFlag());
    }

    @Override
    public boolean isInAPIInvokeBlackList(String url) {
        // This URL-only form returns true only when a host key suffix-matches and its "*" path
        // entry lists "*", meaning every API is blocked on every path of that host.
        return hasWildcardApiRule(url, getApiRuleJson());
    }

    private boolean hasWildcardApiRule(String host, JSONObject hostApiRule) {
        try {
            if (hostApiRule != null && StringUtils.isNotEmpty(host)) {
                Uri uri = Uri.parse(host);
                host = uri.getHost();
                Iterator<String> keys = hostApiRule.keys();
                while (keys.hasNext()) {
                    String hostKey = keys.next();
                    // Unlike matchesApiInvokeRule, a "*" host key is not a wildcard here. It only
                    // matches a host that literally ends with "*".
                    if (host.endsWith(hostKey)) {
                        JSONObject apiRuleJson = hostApiRule.optJSONObject(hostKey);
                        if (apiRuleJson == null) {
                            continue;
                        }
                        JSONArray apiValues = apiRuleJson.optJSONArray("*");
                        // A host key with no "*" path entry, or an empty one, is skipped, and
                        // later keys can still match.
                        if (apiValues == null || apiValues.length() == 0) {
                            continue;
                        }
                        for (int i = 0; i < apiValues.length(); i++) {
                            String apiValue = apiValues.optString(i);
                            if ("*".equals(apiValue)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        return false;
    }

    @Override
    public boolean isInAPIInvokeBlackList(String host, String api) {
        // This two-argument form also checks the page path and the named target, using the same
        // parsed rules as the single-argument form.
        return matchesApiInvokeRule(host, api, getApiRuleJson());
    }

    @Override
    public boolean isInAPIInvokeWhiteList(String url) {
        return ApiWhiteListUtils.isInWhiteList(url);
    }

    @Override
    public boolean isInSpecialAPIInvokeHostWhiteList(String currentPageUrl, String targetHost) {
        // An empty page URL or an empty target short-circuits to false before the settings are
        // parsed.
        if (StringUtils.isEmpty(currentPageUrl) || StringUtils.isEmpty(targetHost)) {
            return false;
        }
        // The list joins entries from matching domains with the global "*" entries. A null list,
        // from missing or malformed settings, yields false.
        List<String> list = getSpecialHostApiList(currentPageUrl);
        if (list != null && list.size() > 0) {
            for (String apiValue : list) {
                if ("*".equals(apiValue)) {
                    return true;
                } else if (isHostMatch(apiValue, targetHost)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 不支持离线缓存
     */
    @Override
    public boolean isURLOfflineCache(String url) {
        return false;
    }

    @Override
    public boolean isURLCanStartThridAPP(String url) {
        LogUtils2.fatal(TAG, "value", FusionSwitch.getThirdAppUrlWhiteList() + "");
        return FusionSwitch.getThirdAppUrlWhiteList().contains(url);
    }

    @Override
    public boolean loadNativeVedio(Activity activity, String url) {
        return false;
    }

    /**
     * 不支持离线缓存
     */
    @Override
    public byte[] readOfflineCacheBuffer(String url) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to the same singleton that destroy() clears.
        CommonWebViewHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void saveBitmap2Album(final String imageUrl) {
        // A null URL is ignored. The ".gif" test is case-sensitive, so ".GIF" goes through the
        // bitmap path instead.
        if (imageUrl == null) {
            return;
        }
        if (imageUrl.endsWith(".gif")) {
            // A GIF is saved as a file by a background job rather than decoded, which keeps the
            // animation.
            JobManagerUtils.postWithName(new Runnable() {

                @Override
                public void run() {
                    GifSaveUtils.saveGifToPictures(QyContext.getAppContext(), imageUrl);
                }
            }, "saveGif");
            return;
        }


        // Other images are decoded into a Bitmap and written through MediaStore, and a load
        // failure is only logged with its code.
        ImageLoader.loadImage(QyContext.getAppContext(), imageUrl, true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(int code) {
                LogUtils2.warn(TAG, code + "");
            }

            @Override
            public void onSuccessResponse(Bitmap bmp, String url) {
                OutputStream fOut = null;

                final String extension;
                // Bitmaps with alpha are saved as PNG to keep transparency, and all others as
                // JPEG. The MIME type below and the compress format both follow the same hasAlpha
                // test.
                if (bmp.hasAlpha()) {
                    extension = "png";
                } else {
                    extension = "jpg";
                }
                ContentValues contentValues = new ContentValues();
                // The display name is the quoted literal prefix plus the local time to the second,
                // followed by the chosen extension.
                SimpleDateFormat sdf = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA);
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, sdf.format(new Date()) + "." + extension);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/" + extension);

                ContentResolver resolver = QyContext.getAppContext().getContentResolver();
                // insert can return null, and in that case nothing is written and no error is
                // logged.
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                if (uri != null) {
                    try {
                        fOut = resolver.openOutputStream(uri);
                        // A quality of 100 keeps JPEG output at full quality. PNG is lossless and
                        // ignores the quality value.
                        bmp.compress((bmp.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG), 100, fOut);
                    } catch (FileNotFoundException e) {
                        LogUtils2.warn(TAG, "fail to save image ", e);
                    } finally {
                        if (fOut != null) {
                            try {
                                fOut.close();
                            } catch (IOException e1) {
                                LogUtils2.warn(TAG, "fail to close image stream ", e1);
                            }
                        }
                    }
                }

            }
        });
    }

    @Override
    public void setBottomDownloadStyle() {
        // Each call replaces the theme with a new object holding fixed colors and style 8.
        bottomDownloadStyle = new ButtonTheme();
        bottomDownloadStyle.backgroundColor = "#f5f5f5";
        bottomDownloadStyle.buttonColor = "#23D41E";
        bottomDownloadStyle.textColor = "#333333";
        bottomDownloadStyle.borderColor = "#FFFFFF";
        bottomDownloadStyle.style = 8;
    }

    @Override
    public void setIsImmersionTitleBar(QYWebContainer container) {
        // Only CommonWebView containers refresh their immersion state, and any other container is
        // ignored.
        if (container instanceof com.iqiyi.webcontainer.commonwebview.CommonWebView){
            ((com.iqiyi.webcontainer.commonwebview.CommonWebView) container).updateImmersion();
        }
    }

    @Override
    public void setLocationPermissionCallback(LocationPermissionCallback mCallback) {
        this.locationPermissionCallback = mCallback;
    }

    @Override
    public void setNavBackgroundColor(int color) {
        navBackgroundColor = color;
    }



    /**
     * The settings are re-read and re-parsed on every check. An empty or malformed value returns
     * null, which both blocklist checks treat as "not listed".
     */
    private JSONObject getApiRuleJson() {
        try {
            String hostApiRule = FusionSwitch.getApiRuleConfig();
            if (!StringUtils.isEmpty(hostApiRule))
                return new JSONObject(hostApiRule);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns null when the setting is empty or not valid JSON. Otherwise it returns a list,
     * possibly empty, that the caller scans for "*" or isHostMatch hits.
     */
    private List<String> getSpecialHostApiList(String currentPageUrl) {
        String specialHostApi = FusionSwitch.getSpecialHostApiConfig();
        if (StringUtils.isEmpty(specialHostApi)) {
            return null;
        }
        try {
            List<String> apiValueList = new ArrayList<>();

            JSONObject root = new JSONObject(specialHostApi);
            Iterator<String> keys = root.keys();
            // A URL without a host matches no domain key; only the "*" entry applies to it.
            String host = Uri.parse(currentPageUrl).getHost();
            while (keys.hasNext()) {
                String key = keys.next();
                // Domain keys use isSameOrSubDomain, which needs a dot boundary, unlike the plain
                // endsWith used by the blocklist.
                if (host != null && isSameOrSubDomain(host, key)) {
                    JSONArray apiValues = root.optJSONArray(key);
                    if (apiValues != null) {
                        for (int i = 0; i < apiValues.length(); i++) {
                            String apiValue = apiValues.optString(i);
                            apiValueList.add(apiValue);
                        }
                    }
                }
            }
            // The "*" entries are added after the domain entries whatever the host is, so they
            // apply to every page, including pages whose URL has no host.
            JSONArray apiWildcard = root.optJSONArray("*");
            if (apiWildcard != null) {
                for (int i = 0; i < apiWildcard.length(); i++) {
                    String apiValue = apiWildcard.optString(i);
                    apiValueList.add(apiValue);
                }
            }

            return apiValueList;
        } catch (JSONException e) {
            return null;
        }
    }
    /**
     * Returns true for an exact match, or for a suffix that starts at a dot. "example.com" matches
     * "m.example.com" but not "badexample.com". A domain that already starts with a dot, such as
     * ".example.com", matches subdomains only, unless the host is that same string.
     */
    private static boolean isSameOrSubDomain(String host, String domain) {
        if (host.equals(domain)) {
            return true;
        }
        return domain.startsWith(".") ? host.endsWith(domain) : host.endsWith("." + domain);
    }

    /**
     * Sends the share, with the result listener adapted into a share callback, and then delivers
     * the click pingback whatever the share result is. Both run on the calling thread.
     */
    private void doShare(ShareBean shareBean, PingbackQosLiteBean bean,
                         ShareBean.IonShareResultListener shareResultListener) {
        ModuleApiUtils.getShareApi().shareWithResult(shareBean, ShareCallbackAdapter.toShareCallback(shareResultListener));

        PingbackTool.deliver(shareBean.context, bean);
    }


}
