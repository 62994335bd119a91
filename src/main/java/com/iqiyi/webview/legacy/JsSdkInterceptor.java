/*
 * Serves the JavaScript bridge SDK from local storage when the WebView requests it from one of
 * three known script URLs. The script comes from the first unzipped bundle patch when the bundle
 * switch is on, and otherwise from the "webview.js" asset. For pages that pass a host whitelist
 * and a sampling ratio, the "fmp_timing.js" asset is appended to the script. The bridge, set
 * through setBridge, supplies the context, the page URL and the page's cache entry, and
 * setFallbackUrl supplies the page URL when the bridge has none.
 */
package com.iqiyi.webview.legacy;

import android.content.Context;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.bundle.BundleManager;
import com.iqiyi.bundle.patch.PatchInfo;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.iqiyi.webview.listener.RequestInfo;
import com.iqiyi.webview.listener.WebViewRequestInterceptor;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.io.IoUtils;
import org.velreren.basecore.utils.ExceptionUtils;

import host.cache.data.model.HostCacheEntry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class JsSdkInterceptor implements WebViewRequestInterceptor, BridgeAware {

    private static final String TAG = "LocalJsSdkInterceptor";

    private Bridge bridge;
    /**
     * Page URL that currentUrl uses only when the bridge is null or reports an empty URL.
     */
    private String fallbackUrl;

    /**
     * 根据URL host白名单判断页面是否命中
     *
     * @param url URL
     * @return true 命中白名单规则；false 不满足白名单规则
     */
    private static boolean matchesWhitelist(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        String host = StringUtils.getHost(url);
        if (StringUtils.isEmpty(host)) {
            return false;
        }
        String domainWhiteList = FusionSwitch.getDomainWhiteList();
        if (StringUtils.isEmpty(domainWhiteList)) {
            return false;
        }
        // Entries are split on commas and are not trimmed; an entry starting with "." matches any
        // host ending in it, so ".example.com" matches "a.example.com" but not "example.com",
        // while any other entry needs an exact host match.
        String[] domains = domainWhiteList.split(",");

        if (StringUtils.isNotEmpty(host)) {
            for (String s : domains) {
                if (s.startsWith(".")) {
                    if (host.endsWith(s)) {
                        return true;
                    }
                } else {
                    if (host.equals(s)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean shouldInject(String url) {
        if (!matchesWhitelist(url)) {
            return false;
        }

        // The ratio acts as a probability: at or below 0 nothing is injected, at or above 1
        // everything is, and at 0.3 a call injects when nextDouble() is at most 0.3, about 30% of
        // calls; each call samples again, so the same URL can get different answers.
        double percent = FusionSwitch.getFmpInjectRatio();
        if (percent <= 0) {
            return false;
        }
        if (percent >= 1.0d) {
            return true;
        }
        Random random = new Random();
        double d1 = random.nextDouble();
        return d1 <= percent;
    }

    private String currentUrl() {
        if (bridge != null && !StringUtils.isEmpty(bridge.getUrl())) {
            return bridge.getUrl();
        }
        return fallbackUrl;
    }

    public void setFallbackUrl(String url) {
        this.fallbackUrl = url;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, RequestInfo request) {
        String url = StringUtils.nullToEmpty(request.getUrl());
        Context context;
        // The bridge's context is preferred, and the WebView's context is used when no bridge has
        // been set.
        if (bridge != null) {
            context = bridge.getContext();
        } else {
            context = view.getContext();
        }

        // Only the three SDK script patterns are answered; every other request falls through to
        // the final null, so the WebView loads it itself.
        if (url.contains("statics-web.iqiyi.com/common/jssdk/iqiyiJsBridge")
                || url.contains("static.iqiyi.com/js/common/iqiyiJsBridge")
                || url.contains("static-d.iqiyi.com/webplatform/jssdk/iqiyi")) {
            try {
                InputStream inputStream = null;
                WebResourceResponse webResourceResponse = null;
                String localPath = "";
                // The first patch of the "webview"/"jssdk" bundle with a non-empty unzip path
                // wins; a failing query is logged and leaves localPath empty, which selects the
                // asset below.
                if (FusionSwitch.isJsSdkBundleEnabled()) {
                    try {
                        List<PatchInfo> patchInfoList = BundleManager.getInstance(context)
                                .queryPatches("webview", "jssdk");
                        if (patchInfoList != null && !patchInfoList.isEmpty()) {
                            for (PatchInfo p : patchInfoList) {
                                if (StringUtils.isNotEmpty(p.getUnzipPath())) {
                                    localPath = p.getUnzipPath();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtils.logException(e);
                    }
                }

                // The sampling is judged against the page URL, not the script URL being requested.
                boolean injectFmpJs = shouldInject(currentUrl());
                // The asset is used when no patch path was found or that path no longer exists on
                // disk; with injection, the bridge script and the timing script are read fully
                // into memory and joined, bridge first, otherwise the file or asset is streamed as
                // is.
                if (!StringUtils.isNotEmpty(localPath) || !new File(localPath).exists()) {
                    if (injectFmpJs) {
                        String bridgeContent = IoUtils.readAssetToString(context, "webview.js");
                        String wisdomContent = IoUtils.readAssetToString(context, "fmp_timing.js");
                        String combinedContent = bridgeContent + wisdomContent;
                        inputStream = new ByteArrayInputStream(combinedContent.getBytes());
                    } else {
                        inputStream = context.getAssets().open("webview.js");
                    }
                } else {
                    if (injectFmpJs) {
                        String bridgeContent = IoUtils.readFileToString(localPath);
                        String wisdomContent = IoUtils.readAssetToString(context, "fmp_timing.js");
                        String combinedContent = bridgeContent + wisdomContent;
                        inputStream = new ByteArrayInputStream(combinedContent.getBytes());
                    } else {
                        inputStream = new FileInputStream(localPath);
                    }
                }
                webResourceResponse = new WebResourceResponse("application/x-javascript",
                        "utf-8", inputStream);
                // These CORS headers let a page of any origin read the script, but
                // setResponseHeaders needs API 21, so older devices get the response without them.
                Map<String, String> headers = new HashMap<>();
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("access-control-allow-headers", "*");
                headers.put("access-control-expose-headers", "Content-Length");
                if (Build.VERSION.SDK_INT >= 21) {
                    webResourceResponse.setResponseHeaders(headers);
                }

                // After an injection, a negative fmpTiming on the page's cache entry becomes -100
                // and a zero or positive value is kept; the entry is looked up by the bridge URL,
                // not by fallbackUrl.
                if (injectFmpJs && null != bridge) {
                    String pageUrl = bridge.getUrl();
                    HostCacheEntry pageModel = WebDelegateRegistry.getInstance().getCoreInfo(pageUrl);
                    if (pageModel != null) {
                        if (pageModel.fmpTiming < 0) {
                            pageModel.fmpTiming = -100;
                        }
                    }
                }
                return webResourceResponse;
            } catch (IOException e) {
                LogUtils2.warn(TAG, "intercept fail");
            }
        }
        return null;
    }

    @Override
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }
}
