package com.iqiyi.webcontainer.utils;

import android.graphics.Color;
import android.net.Uri;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;
import org.velreren.basecore.utils.ExceptionUtils;

import java.net.URLDecoder;

public class UrlConfigParser {

    public static int parseColor(String color, int defaultColor) {
        try {
            String decoded = URLDecoder.decode(color, "UTF-8");
            String colorStr = decoded.startsWith("#") ? decoded : "#" + decoded;
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public static int parseInt(String value) {
        return NumberUtils.toInt(value, -1);
    }

    public static String decodeUrlParam(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    public static void applyConfigFromUrl(String url, CommonWebViewConfiguration params) {
        if (!FusionSwitch.isUrlConfigEnabled() || StringUtils.isEmpty(url) || params == null) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);

            String titleTextColor = uri.getQueryParameter("qyc-title-text-color");
            if (StringUtils.isNotEmpty(titleTextColor)) {
                int c = parseColor(titleTextColor, -1);
                if (params.titleTextColor == -1) params.titleTextColor = c;
            }

            String titleTextSize = uri.getQueryParameter("qyc-title-text-size");
            if (StringUtils.isNotEmpty(titleTextSize)) {
                int v = parseInt(titleTextSize);
                if (v > 0 && params.titleTextSize == 18) params.titleTextSize = v;
            }

            String titleLock = uri.getQueryParameter("qyc-title-lock");
            if (StringUtils.isNotEmpty(titleLock) && "1".equals(titleLock)) {
                params.lockTitle = true;
            }

            String titleText = uri.getQueryParameter("qyc-title-text");
            if (StringUtils.isNotEmpty(titleText) && StringUtils.isEmpty(params.titleText)) {
                params.titleText = decodeUrlParam(titleText);
            }

            String titleIconColor = uri.getQueryParameter("qyc-title-icon-color");
            if (StringUtils.isNotEmpty(titleIconColor)) {
                int c = parseColor(titleIconColor, 0);
                if (params.titleIconColor == 0) params.titleIconColor = c;
            }

            String titleBgColor = uri.getQueryParameter("qyc-title-background-color");
            if (StringUtils.isEmpty(titleBgColor)) {
                titleBgColor = uri.getQueryParameter("qyc-title-bgc");
            }
            if (StringUtils.isNotEmpty(titleBgColor)) {
                int c = parseColor(titleBgColor, -15132391);
                if (params.titleBackgroundColor == -15132391) params.titleBackgroundColor = c;
                if (params.statusBarStartColor == 0) params.statusBarStartColor = c;
                if (params.statusBarEndColor == 0) params.statusBarEndColor = c;
            }

            String statusDark = uri.getQueryParameter("qyc-status-dark");
            if (StringUtils.isNotEmpty(statusDark)) {
                int v = parseInt(statusDark);
                if (v >= 0 && params.statusBarDarkMode == -1) params.statusBarDarkMode = v;
            }

            String statusStartColor = uri.getQueryParameter("qyc-status-start-color");
            if (StringUtils.isNotEmpty(statusStartColor)) {
                int c = parseColor(statusStartColor, 0);
                if (params.statusBarStartColor == 0) params.statusBarStartColor = c;
            }

            String statusEndColor = uri.getQueryParameter("qyc-status-end-color");
            if (StringUtils.isNotEmpty(statusEndColor)) {
                int c = parseColor(statusEndColor, 0);
                if (params.statusBarEndColor == 0) params.statusBarEndColor = c;
            }

            String themeColor = uri.getQueryParameter("qyc-theme-color");
            if (StringUtils.isNotEmpty(themeColor)) {
                int c = parseColor(themeColor, 0);
                if (params.titleBackgroundColor == -15132391) params.titleBackgroundColor = c;
                if (params.statusBarStartColor == 0) params.statusBarStartColor = c;
                if (params.statusBarEndColor == 0) params.statusBarEndColor = c;
                if (params.bodyBackgroundColor == -100) params.bodyBackgroundColor = c;
            }

            String progressShow = uri.getQueryParameter("qyc-progress-show");
            if (StringUtils.isNotEmpty(progressShow) && "0".equals(progressShow)) {
                params.showProgress = false;
            }

            String progressStartColor = uri.getQueryParameter("qyc-progress-start-color");
            if (StringUtils.isNotEmpty(progressStartColor)) {
                int c = parseColor(progressStartColor, -3342337);
                if (params.progressStartColor == -3342337) params.progressStartColor = c;
            }

            String progressEndColor = uri.getQueryParameter("qyc-progress-end-color");
            if (StringUtils.isNotEmpty(progressEndColor)) {
                int c = parseColor(progressEndColor, -13579264);
                if (params.progressEndColor == -13579264) params.progressEndColor = c;
            }

            String finishToMain = uri.getQueryParameter("qyc-finish-to-main");
            if (StringUtils.isNotEmpty(finishToMain) && "1".equals(finishToMain)) {
                params.finishToMain = true;
            }

            String autoAddParams = uri.getQueryParameter("qyc-auto-add-params");
            if (StringUtils.isNotEmpty(autoAddParams) && "0".equals(autoAddParams)) {
                params.disableAutoAddParams = true;
            }

            String filterNativePlayer = uri.getQueryParameter("qyc-filter-native-player");
            if (StringUtils.isNotEmpty(filterNativePlayer) && "0".equals(filterNativePlayer)) {
                params.filterNativePlayer = false;
            }

            String orignShow = uri.getQueryParameter("qyc-origin-show");
            if (StringUtils.isNotEmpty(orignShow) && "0".equals(orignShow)) {
                params.showOrigin = false;
            }

            String immersionEnable = uri.getQueryParameter("qyc-immersion-enable");
            if (StringUtils.isNotEmpty(immersionEnable) && "1".equals(immersionEnable)) {
                params.immersionEnabled = true;
            }

            String onlyInvokeVideo = uri.getQueryParameter("qyc-only-invoke-video");
            if (StringUtils.isNotEmpty(onlyInvokeVideo) && "1".equals(onlyInvokeVideo)) {
                params.onlyInvokeVideo = true;
            }

            String preCamera = uri.getQueryParameter("qyc-pre-camera");
            if (StringUtils.isNotEmpty(preCamera) && "1".equals(preCamera)) {
                params.preCamera = true;
            }

            String screenOrientation = uri.getQueryParameter("qyc-screen-orientation");
            if (StringUtils.isNotEmpty(screenOrientation)) {
                int v = parseInt(screenOrientation);
                if (v >= 0 && StringUtils.isEmpty(params.screenOrientation)) {
                    String orientation = "";
                    if (v == 0) orientation = "landscape";
                    else if (v == 1) orientation = "portrait";
                    else if (v == 2) orientation = "sensor";
                    params.screenOrientation = orientation;
                }
            }

            String playSource = uri.getQueryParameter("qyc-play-source");
            if (StringUtils.isNotEmpty(playSource) && StringUtils.isEmpty(params.playSource)) {
                params.playSource = decodeUrlParam(playSource);
            }

            String adMonitorExtra = uri.getQueryParameter("qyc-ad-monitor-extra");
            if (StringUtils.isNotEmpty(adMonitorExtra) && StringUtils.isEmpty(params.adMonitorExtra)) {
                params.adMonitorExtra = decodeUrlParam(adMonitorExtra);
            }

            String downloadServerId = uri.getQueryParameter("qyc-download-server-id");
            if (StringUtils.isNotEmpty(downloadServerId) && StringUtils.isEmpty(params.downloadServerId)) {
                params.downloadServerId = decodeUrlParam(downloadServerId);
            }

            String downloadAppName = uri.getQueryParameter("qyc-download-app-name");
            if (StringUtils.isNotEmpty(downloadAppName) && StringUtils.isEmpty(params.downloadAppName)) {
                params.downloadAppName = decodeUrlParam(downloadAppName);
            }

            String downloadAppPackage = uri.getQueryParameter("qyc-download-app-package");
            if (StringUtils.isNotEmpty(downloadAppPackage) && StringUtils.isEmpty(params.downloadAppPackage)) {
                params.downloadAppPackage = decodeUrlParam(downloadAppPackage);
            }

            String downloadAppIcon = uri.getQueryParameter("qyc-download-app-icon");
            if (StringUtils.isNotEmpty(downloadAppIcon) && StringUtils.isEmpty(params.downloadAppIcon)) {
                params.downloadAppIcon = decodeUrlParam(downloadAppIcon);
            }

            String downloadUrl = uri.getQueryParameter("qyc-download-url");
            if (StringUtils.isNotEmpty(downloadUrl) && StringUtils.isEmpty(params.downloadUrl)) {
                params.downloadUrl = decodeUrlParam(downloadUrl);
            }

            String downloadBtnColor = uri.getQueryParameter("qyc-download-btn-color");
            if (StringUtils.isNotEmpty(downloadBtnColor)) {
                int c = parseColor(downloadBtnColor, -1);
                if (params.downloadButtonColor == -1) params.downloadButtonColor = c;
            }

            String downloadPermissionColor = uri.getQueryParameter("qyc-download-permission-color");
            if (StringUtils.isNotEmpty(downloadPermissionColor)) {
                int c = parseColor(downloadPermissionColor, -1);
                if (params.downloadPermissionColor == -1) params.downloadPermissionColor = c;
            }

            String downloadSkipDialog = uri.getQueryParameter("qyc-download-skip-dialog");
            if (StringUtils.isNotEmpty(downloadSkipDialog) && "1".equals(downloadSkipDialog)) {
                params.skipDownloadDialog = true;
            }

            String downloadAuto = uri.getQueryParameter("qyc-download-auto");
            if (StringUtils.isNotEmpty(downloadAuto) && "1".equals(downloadAuto)) {
                params.autoDownload = true;
            }

            String adExperienceUrl = uri.getQueryParameter("qyc-ad-experience-url");
            if (StringUtils.isNotEmpty(adExperienceUrl) && StringUtils.isEmpty(params.adExperienceUrl)) {
                params.adExperienceUrl = decodeUrlParam(adExperienceUrl);
            }

            String adExperienceTitle = uri.getQueryParameter("qyc-ad-experience-title");
            if (StringUtils.isNotEmpty(adExperienceTitle) && StringUtils.isEmpty(params.adExperienceTitle)) {
                params.adExperienceTitle = decodeUrlParam(adExperienceTitle);
            }

            String forbidScheme = uri.getQueryParameter("qyc-forbid-scheme");
            if (StringUtils.isNotEmpty(forbidScheme) && "1".equals(forbidScheme)) {
                params.forbidScheme = 1;
            }

            String closeShowAlways = uri.getQueryParameter("qyc-close-show-always");
            if (StringUtils.isNotEmpty(closeShowAlways) && "1".equals(closeShowAlways)) {
                params.alwaysShowClose = true;
            }

            String bottomShow = uri.getQueryParameter("qyc-bottom-show");
            if (StringUtils.isNotEmpty(bottomShow) && "0".equals(bottomShow)) {
                params.showBottom = false;
            }

            String adExtras = uri.getQueryParameter("qyc-ad-extras");
            if (StringUtils.isNotEmpty(adExtras) && StringUtils.isEmpty(params.adExtras)) {
                params.adExtras = decodeUrlParam(adExtras);
            }

            String backgroundTheme = uri.getQueryParameter("qyc-background-theme");
            if (StringUtils.isNotEmpty(backgroundTheme) && "1".equals(backgroundTheme)) {
                params.backgroundTheme = true;
            }

            String hideShare = uri.getQueryParameter("qyc-hide-share");
            if (StringUtils.isNotEmpty(hideShare) && "1".equals(hideShare)) {
                params.hideShare = true;
            }

            String forbidDownloadJump = uri.getQueryParameter("qyc-forbid-download-jump");
            if (StringUtils.isNotEmpty(forbidDownloadJump) && "1".equals(forbidDownloadJump)) {
                params.forbidDownloadJump = true;
            }

            String enterAnim = uri.getQueryParameter("qyc-enter-anim");
            if (StringUtils.isNotEmpty(enterAnim)) {
                int v = parseInt(enterAnim);
                if (v > 0 && params.enterAnim == 0) params.enterAnim = v;
            }

            String exitAnim = uri.getQueryParameter("qyc-exit-anim");
            if (StringUtils.isNotEmpty(exitAnim)) {
                int v = parseInt(exitAnim);
                if (v > 0 && params.exitAnim == 0) params.exitAnim = v;
            }

            String negativeFeedback = uri.getQueryParameter("qyc-negative-feedback");
            if (StringUtils.isNotEmpty(negativeFeedback) && StringUtils.isEmpty(params.negativeFeedback)) {
                params.negativeFeedback = decodeUrlParam(negativeFeedback);
            }

            String appUa = uri.getQueryParameter("qyc-app-ua");
            if (StringUtils.isNotEmpty(appUa) && StringUtils.isEmpty(params.appUserAgent)) {
                params.appUserAgent = decodeUrlParam(appUa);
            }

            String fitSideScroll = uri.getQueryParameter("qyc-fit-side-scroll");
            if (StringUtils.isNotEmpty(fitSideScroll) && "1".equals(fitSideScroll)) {
                params.fitSideScroll = true;
            }

            String supportRefresh = uri.getQueryParameter("qyc-support-refresh");
            if (StringUtils.isNotEmpty(supportRefresh) && "1".equals(supportRefresh)) {
                params.supportRefresh = true;
            }

            String bodyBgc = uri.getQueryParameter("qyc-body-bgc");
            if (StringUtils.isNotEmpty(bodyBgc)) {
                int c = parseColor(bodyBgc, -100);
                if (params.bodyBackgroundColor == -100) params.bodyBackgroundColor = c;
            }

            String originTextColor = uri.getQueryParameter("qyc-origin-text-color");
            if (StringUtils.isNotEmpty(originTextColor)) {
                int c = parseColor(originTextColor, -100);
                if (params.originTextColor == -100) params.originTextColor = c;
            }

        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
    }
}
