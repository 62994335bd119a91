/*
 * Serves offline copies of page resources from local files. The request URL becomes a lookup key
 * that is tried first in the special resource map and then in the general one. If the mapped file
 * exists, is not empty and has one of the seven extensions in MIME_TYPES, it is streamed back with
 * that MIME type. Each hit is counted on the page's cache entry through the bridge.
 */
package com.iqiyi.webview.legacy;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.conf.ConfLog;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.listener.RequestInfo;
import com.iqiyi.webview.listener.WebViewRequestInterceptor;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.widget.commonwebview.offline.ResourceMapHolder;
import org.velreren.basecore.widget.commonwebview.offline.SpecialResourceMapHolder;

import host.cache.data.model.HostCacheEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class ResourceCacheInterceptor implements WebViewRequestInterceptor, BridgeAware {

    private static final String TAG = "LocalResourceCacheInterceptor";

    /**
     * Extensions missing here, such as gif or json, are never served locally even when a mapped
     * file exists.
     */
    private static final Map<String, String> MIME_TYPES = buildMimeTypes();

    private Bridge bridge;

    private static Map<String, String> buildMimeTypes() {
        Map<String, String> m = new HashMap<>();
        m.put("html", "text/html");
        m.put("js", "application/x-javascript");
        m.put("css", "text/css");
        m.put("jpg", "image/jpeg");
        m.put("jpeg", "image/jpeg");
        m.put("png", "image/png");
        m.put("webp", "image/webp");

        return m;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, RequestInfo request) {
        String requestUrl = request.getUrl();
        // The template page URL always gets null here; TemplateInterceptor answers that URL.
        if ("https://pages.iqiyi.com/lehuo/offine/lehuoTemplate.html".equals(requestUrl)) {
            return null;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(requestUrl);
        Map<String, String> resMap = ResourceMapHolder.getInstance().getResourceMap();
        Map<String, String> specialResMap = SpecialResourceMapHolder.getInstance().getResourceMap();
        // The method stops only when both maps are null or empty; one filled map is enough to go
        // on.
        if (resMap == null || resMap.size() == 0) {
            if (specialResMap == null || specialResMap.size() == 0) {
                LogUtils2.fatal(TAG, " resMap and specialResMap is null  ");
                return null;
            }
        }

        String uri = requestUrl;
        if ("html".equals(ext)) {
            Uri u = Uri.parse(requestUrl);
            // html pages are looked up without port, query and fragment
            uri = new Uri.Builder().scheme(u.getScheme()).authority(u.getHost()).path(u.getPath())
                    .build().toString();
        }
        String key = Uri.encode(uri);

        // The special map takes precedence; the general map is consulted only when the special map
        // gives an empty path.
        String filePath = specialResMap != null ? specialResMap.get(key) : null;
        if (StringUtils.isEmpty(filePath)  && resMap != null && resMap.size() != 0) {
            filePath = resMap.get(key);
        }

        if (StringUtils.isNotEmpty(filePath)) {
            File f = new File(filePath);
            // Empty files and unlisted extensions fall through to null, so the WebView loads them
            // from the network.
            if (f.exists() && f.length() > 0 && MIME_TYPES.containsKey(ext)) {
                FileInputStream fStream = null;
                try {
                    fStream = new FileInputStream(filePath);
                    ConfLog.logEvent("offline-hit-success", uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                LogUtils2.fatal(TAG, "replace local res " + ext + " file ", uri);
                incrementHitCount();
                return new WebResourceResponse(MIME_TYPES.get(ext), "UTF-8", fStream);
            }
        }

        return null;
    }

    /**
     * Sets the page's offlineHit flag and counts hits: three files served for one page leave
     * offlineHit at 1 and raise offlineHitCount by 3; nothing is recorded without a bridge or a
     * cache entry.
     */
    private void incrementHitCount() {
        if (bridge != null) {
            String pageUrl = bridge.getUrl();
            HostCacheEntry pageModel = WebDelegateRegistry.getInstance().getCoreInfo(pageUrl);
            if (pageModel != null) {
                pageModel.offlineHit = 1;
                pageModel.offlineHitCount += 1;
            }
        }
    }

    @Override
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }
}
