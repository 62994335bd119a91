/*
 * Builds a CommonWebViewConfiguration from a legacy WebViewConfiguration, copying most fields one
 * to one and translating the style-bar settings into a single mode. Window and container class
 * names are set in layers, each later step overwriting the earlier one. First come fixed defaults,
 * then a coupon-center pair when both the JS name and the class name are set, then an RN window
 * class when rnConfig is also present. Last, any window or container names that the legacy object
 * gives itself are copied.
 */
package com.iqiyi.webcontainer.utils;

import android.text.TextUtils;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

public class WebViewConfigConverter {

    /**
     * build() is called at once; use toBuilder when fields must be adjusted before building.
     */
    public static CommonWebViewConfiguration convert(WebViewConfiguration legacy) {
        return toBuilder(legacy).build();
    }

    public static CommonWebViewConfiguration.Builder toBuilder(WebViewConfiguration legacy) {
            CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder();

        // A null legacy object yields an untouched default builder rather than an error.
        if (legacy != null) {
            builder.setExtraParam(legacy.extraParam);

            //url
            if (!TextUtils.isEmpty(legacy.loadUrl)) {
                // hasLoadUrl is set only together with a non-empty url, so an empty legacy url
                // leaves both at the builder's defaults.
                builder.setLoadUrl(legacy.loadUrl);
                builder.setHasLoadUrl(true);
            }
            //tr
            builder.setTr(legacy.tr);
            //domainname
            builder.setDomainName(legacy.domainName);
            //enablejs
            builder.setEnableJs(legacy.enableJs);
            //needloadappxml
            builder.setNeedLoadAppXml(legacy.needLoadAppXml);
            //mShowDefaultStyleBar
            boolean enable = legacy.showDefaultStyleBar;
            // Maps the two legacy fields to one mode: shown with type 0 gives 3, shown with any
            // other type gives 0, hidden with type 0 gives 1, hidden with any other type gives 0.
            if (enable) {
                builder.setStyleBarMode(legacy.styleBarType == 0 ? 3 : 0);
            } else {
                builder.setStyleBarMode((legacy.styleBarType != 0 ? 0 : 1));
            }
            //QYWebAllClassName
            builder.setWndClassName("QYWebWndClassImpleAll");
            //QYWebAllClassPathName
            builder.setWndClassPathName("com.iqiyi.webcontainer.view.QYWebWndClassImpleAll");
            //QYWebContainerClassName
            builder.setContainerClassName("QYWebWndClassImpleAll");
            //QYWebContainerClassPathName
            builder.setContainerClassPathName("com.iqiyi.webcontainer.view.QYWebWndClassImpleAll");
            //subbusinessPref
            builder.setSubBusinessPref(legacy.subBusinessPref);
            //androidInterface
            builder.setAndroidInterface(legacy.androidInterface);
            //isShowTwowayauth
            builder.setShowTwowayAuth(legacy.showTwowayAuth);
            //PreloadWebUrl
            builder.setPreloadWebUrl(legacy.preloadWebUrl);
            //needControlBack
            builder.setNeedControlBack(legacy.needControlBack);
            //needSupportXWWW
            builder.setNeedSupportXwww(legacy.needSupportXwww);
            //needSupportVideoOffline
            builder.setNeedSupportVideoOffline(legacy.needSupportVideoOffline);
            //needShowVideoController
            builder.setNeedShowVideoController(legacy.needShowVideoController);
            //needDisplayZoomButton
            builder.setNeedDisplayZoomButton(legacy.needDisplayZoomButton);
            //needFullscreenButton
            builder.setNeedFullscreenButton(legacy.needFullscreenButton);
            //dismissLoginPopLayer
            builder.setDismissLoginPopLayer(legacy.dismissLoginPopLayer);
            //isDrawOpaque
            builder.setDrawOpaque(legacy.drawOpaque);
            //openPayCallback
            builder.setOpenPayCallback(legacy.openPayCallback);
            //isShowHttpError
            builder.setShowHttpError(legacy.showHttpError);
            //registerType
            builder.setRegisterType(legacy.registerType);
            //payAlbumId
            builder.setPayAlbumId(legacy.payAlbumId);
            //isForceH5
            builder.setForceH5(legacy.forceH5);
            //webviewJS&WebClass
            if (!TextUtils.isEmpty(legacy.webViewJsName) && !TextUtils.isEmpty(legacy.webViewClassName)) {
               //CouponCenter
                builder.setWndClassName("QYWebWndClassImple2CouponCenter");
                // Both window and container names switch to the coupon-center implementation; this
                // needs both webViewJsName and webViewClassName to be non-empty.
                builder.setWndClassPathName("org.velreren.android.video.commonwebview.QYWebWndClassImple2CouponCenter");
                builder.setContainerClassName("QYWebWndClassImple2CouponCenter");
                builder.setContainerClassPathName("org.velreren.android.video.commonwebview.QYWebWndClassImple2CouponCenter.QYWebWndClassImple2CouponCenter");

                // rnConfig replaces only the window class pair; the container stays on the
                // coupon-center implementation set just above.
                if (legacy.rnConfig != null) {
                    //rn容器
                    builder.setWndClassName("QYWebWndClassImpleForRN");
                    builder.setWndClassPathName("com.iqiyi.webcontainer.commonwebview.QYWebWndClassImpleForRN");
                }
            }

            //前两个没有设置后两个也可以用
            if (!TextUtils.isEmpty(legacy.wndClassName) || !TextUtils.isEmpty(legacy.wndClassPathName)) {
                // If either name is non-empty, both are copied, so a legacy object giving only
                // wndClassName also replaces the default path with its own empty path.
                builder.setWndClassName(legacy.wndClassName);
                builder.setWndClassPathName(legacy.wndClassPathName);
            }

            //前两个没有设置后两个也可以用
            //WebContainerJSName
            //WebContainerClassName
            if (!TextUtils.isEmpty(legacy.containerClassName) || !TextUtils.isEmpty(legacy.containerClassPathName)) {
                // Same pairing as the window names: either non-empty field copies both, replacing
                // every earlier default or coupon-center value.
                builder.setContainerClassName(legacy.containerClassName);
                builder.setContainerClassPathName(legacy.containerClassPathName);
            }
            //useDefaultShareListener
            builder.setUseDefaultShareListener(legacy.useDefaultShareListener);
            //actDeviceCompat
            builder.setActDeviceCompat(legacy.actDeviceCompat);
            //statusbarDarkMode
            builder.setStatusBarDarkMode(legacy.statusBarDarkMode);
            //showTopBar
            builder.setShowTopBar(legacy.showTopBar);
            //payJsonData
            builder.setPayJsonData(legacy.payJsonData);
            //reqJsonData
            builder.setReqJsonData(legacy.reqJsonData);
            //useDefaultJFM
            builder.setUseDefaultJfm(legacy.useDefaultJfm);
            //jfmReportLinkedPkg
            builder.setJfmReportLinkedPkg(legacy.jfmReportLinkedPkg);
            //jfmReportPageType
            builder.setJfmReportPageType(legacy.jfmReportPageType);
            //doubleDecodeEnable
            builder.setDoubleDecodeEnable(legacy.doubleDecodeEnable);
            // Copied separately from androidInterface, set earlier; both reach the builder.
            builder.setAndroidInterfaceExtra(legacy.androidInterfaceExtra);
            //removeOnSharedPreferenceChangeListener
            builder.setRemoveOnSharedPreferenceChangeListener(legacy.removeOnSharedPreferenceChangeListener);
            //unregisterThisReceiver
            builder.setUnregisterThisReceiver(legacy.unregisterThisReceiver);
            //uselayout
            builder.setUseLayout(legacy.useLayout);
            //needShowHeadBar
            builder.setNeedShowHeadBar(legacy.needShowHeadBar);
            //needShowSideBar
            builder.setNeedShowSideBar(legacy.needShowSideBar);
            //needShowProgressBar
            builder.setNeedShowProgressBar(legacy.needShowProgressBar);
            //fengYunEnableCallback
            builder.setFengYunEnableCallback(legacy.fengYunEnableCallback);
            //jsEnableCallback
            builder.setJsEnableCallback(legacy.jsEnableCallback);
            //friendCircleShareEnable
            builder.setFriendCircleShareEnable(legacy.friendCircleShareEnable);
            //forbidPlayerClick
            builder.setForbidPlayerClick(legacy.forbidPlayerClick);
            //needShowWaterMark
            builder.setNeedShowWaterMark(legacy.needShowWaterMark);
            //needShowSystemBar
            builder.setNeedShowSystemBar(legacy.needShowSystemBar);
            // Copied separately from needShowWaterMark; the two are distinct fields on the
            // builder.
            builder.setWaterMarkEnabled(legacy.waterMarkEnabled);
            //headerBarColor
            builder.setHeaderBarColor(legacy.headerBarColor);
            //headerBarBackgroundColor
            builder.setHeaderBarBackgroundColor(legacy.headerBarBackgroundColor);
            //rightBtnImageResId
            builder.setRightBtnImageResId(legacy.rightBtnImageResId);
            //progress_color
            builder.setProgressColor(legacy.progressColor);
            //headerBarPaddingBottom
            builder.setHeaderBarPaddingBottom(legacy.headerBarPaddingBottom);
            //bgColorByDefualt
            builder.setBgColorByDefault(legacy.bgColorByDefault);
            //headerBarBackground
            builder.setHeaderBarBackground(legacy.headerBarBackground);
            //headerBarLeftViewResid
            builder.setHeaderBarLeftViewResId(legacy.headerBarLeftViewResId);
            //headerBarRightViewResid
            builder.setHeaderBarRightViewResId(legacy.headerBarRightViewResId);
            //backColor
            builder.setBackColor(legacy.backColor);
            //shareClickCallBack
            builder.setShareClickCallback(legacy.shareClickCallback);
            // Copied alongside bgColorByDefault, which is set earlier.
            builder.setBgColor(legacy.bgColor);
            //headerBarBackgroundResid
            builder.setHeaderBarBackgroundResId(legacy.headerBarBackgroundResId);
            //headerBarHeight
            builder.setHeaderBarHeight(legacy.headerBarHeight);
            //headerBarTitleColor
            builder.setHeaderBarTitleColor(legacy.headerBarTitleColor);
        }
        // Returned unbuilt so that callers such as convert decide when to call build().
        return builder;
    }
}
