/*
 * Keeps fetched HTML pages and their preload resources in memory for the web view. memoryCacheHtml
 * fetches a page on a background job and stores its text under a hash of the URL. It then parses
 * the page's preload links and fetches each of them into the same cache. isHitCache and
 * getCacheInputStream read from that cache. One process-wide instance is created lazily, and its
 * LRU map is bounded by total bytes.
 */
package com.iqiyi.webview.performance.cache;

import androidx.collection.LruCache;

import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.performance.switches.PerfSwitchHelper;
import com.velreren.baselib.security.HashUtils;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * 内存缓存管理器
 */
public class WebCacheManager {

    private static final String TAG = "WebCacheManager";

    /**
     * Used by isHitCache to cut a URL off right after its .html part.
     */
    private static final String HTML_EXTENSION = ".html";
    /**
     * volatile lets double-checked locking publish a fully built instance to other threads.
     */
    private static volatile WebCacheManager instance;

    /**
     * Keys are HashUtils.hash(url) and values are the response text. The byte limit is read once,
     * in the constructor, so later changes to the size switch do not resize it.
     */
    private final LruCache<String, String> memoryCache;

    private WebCacheManager() {
        memoryCache = new LruCache<String, String>(StorageUtil.getCacheSizeLimit()) {
            @Override
            protected int sizeOf(@NonNull String key, @NonNull String value) {
                // Measures size in bytes of the default-charset encoding rather than counting
                // entries. An entry larger than the whole limit is evicted right after it is put.
                return value.getBytes().length;
            }
        };
    }

    public static WebCacheManager getInstance() {
        if (instance == null) {
            synchronized (WebCacheManager.class) {
                if (instance == null) {
                    instance = new WebCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 内存预加载HTML
     */
    public void memoryCacheHtml(String url) {
        // Only an explicit "0" turns pre-caching off. A missing switch value leaves it on.
        if (PerfSwitchHelper.isMemoryPreCacheDisabled()) {
            return;
        }
        if (StringUtils.isEmpty(url)) {
            LogUtils2.debug(TAG, "memoryCacheHtml() : url is null, return!");
            return;
        }
        // getFileExtensionFromUrl ignores the query and fragment, so index.html?x=1 still passes
        // as html.
        if (!"html".equals(MimeTypeMap.getFileExtensionFromUrl(url))) {
            return;
        }
        // An existing entry skips the network fetch, along with the preload parsing that follows
        // it.
        String cache = getMemoryCachedContent(url);
        if (!StringUtils.isEmpty(cache)) {
            LogUtils2.debug(TAG, "memoryCacheHtml(): hit memory cache, return, url=" + url);
            return;
        }
        // The page text is stored before preload parsing starts, so the page stays cached even if
        // its resources fail to load.
        requestResource(url, new RequestCallback() {
            @Override
            public void handle(String content) {
                if (!StringUtils.isEmpty(content)) {
                    // put mem cache
                    putMemoryCache(url, content);
                    LogUtils2.debug(TAG, "memoryCacheHtml()#handle(): url=" + url);
                    // 解析html中preload的link标签，缓存其中的资源
                    memoryCachePreloadResources(url, content);
                }
            }

            @Override
            public void handleStream(InputStream inputStream) {
            }
        });
    }

    /**
     * 解析HTML页面中preload的Link标签资源，加入到预缓存
     */
    private void memoryCachePreloadResources(String url, String content) {
        // May return null, or a list with empty strings for hrefs that could not be resolved.
        // memoryCacheCssOrJs drops the empty ones.
        List<String> urls = HtmlPreloadParser.resolvePreloadUrls(url, content);
        if (CollectionUtils.isEmpty(urls)) {
            return;
        }
        for (String cssOrJsUrl : urls) {
            // Each resolved URL is fetched as text here with no extension check, including the
            // image hrefs that the parser accepts.
            memoryCacheCssOrJs(cssOrJsUrl);
        }
    }

    private boolean isCssOrJsUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        // The comparison is case-sensitive, unlike isImageUrl, which lowercases the extension
        // first.
        return "css".equals(ext) || "js".equals(ext);
    }

    private boolean isImageUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!StringUtils.isEmpty(ext)) {
            ext = ext.toLowerCase();
        }
        return "png".equals(ext) || "jpg".equals(ext) || "webp".equals(ext) || "gif".equals(ext);
    }


    /**
     * 内存预加载CSS、JS
     */
    private void memoryCacheCssOrJs(String url) {
        if (StringUtils.isEmpty(url)) {
            LogUtils2.debug(TAG, "memoryCacheCssOrJS() : url is null, return!");
            return;
        }

        requestResource(url, new RequestCallback() {
            @Override
            public void handle(String content) {
                if (!StringUtils.isEmpty(content)) {
                    putMemoryCache(url, content);
                    LogUtils2.debug(TAG, "memoryCacheCssOrJS()#handle(): url=" + url);
                }
            }

            @Override
            public void handleStream(InputStream inputStream) {
                // no need stream
            }
        });
    }

    /**
     * 以流的方式请求图片，当前只记录日志
     */
    private void memoryCacheImage(String url) {
        if (StringUtils.isEmpty(url)) {
            LogUtils2.debug(TAG, "memoryCacheImage() : url is null, return!");
            return;
        }

        requestInputStream(url, new RequestCallback() {
            @Override
            public void handleStream(InputStream inputStream) {
                LogUtils2.debug(TAG, "memoryCacheImage()#handleStream : ");
            }

            @Override
            public void handle(String content) {
            }
        });
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }

    /**
     * Returns a new stream over the cached text on each call, or null when there is no entry. The
     * lookup uses the exact URL only.
     */
    public InputStream getCacheInputStream(String url) {
        if (StringUtils.isEmpty(url)) {
            LogUtils2.debug(TAG, "getCacheInputStream() : url is null, return null!");
            return null;
        }
        InputStream inputStream = null;
        LogUtils2.debug(TAG, "getCacheInputStream() : url=" + url);
        String content = memoryCache.get(HashUtils.hash(url));
        if (!StringUtils.isEmpty(content))
            inputStream = new ByteArrayInputStream(content.getBytes());
        return inputStream;
    }

    /**
     * 是否命中缓存
     */
    public boolean isHitCache(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        boolean isInCache = false;
        String cache = getMemoryCachedContent(url);
        if (StringUtils.isEmpty(cache) && url.contains(HTML_EXTENSION)) {
            cache = getMemoryCachedContent(
                    url.substring(0, url.indexOf(HTML_EXTENSION) + HTML_EXTENSION.length()));
        }
        if (!StringUtils.isEmpty(cache)) {
            isInCache = true;
        }
        LogUtils2.debug(TAG, "isHitCache() : isHit=" + isInCache);
        return isInCache;
    }

    /**
     * A successful get also marks the entry as most recently used, which delays its eviction.
     */
    private String getMemoryCachedContent(String url) {
        if (StringUtils.isEmpty(url)) {
            LogUtils2.debug(TAG, "checkMemoryCache() : url is null, return null!");
            return null;
        }
        LogUtils2.debug(TAG, "checkMemoryCache() : url=" + url);
        return memoryCache.get(HashUtils.hash(url));
    }

    private void putMemoryCache(String url, String content) {
        // A second put for the same URL replaces the earlier text.
        memoryCache.put(HashUtils.hash(url), content);
    }

    /**
     * Does nothing for an empty URL. Otherwise it sends a GET with the device User-Agent on a
     * background job. The callback gets the body as a string, and on an HTTP error it is never
     * called; the error is only logged.
     */
    private void requestResource(final String url, RequestCallback requestCallback) {
        if (StringUtils.isEmpty(url)) {
            LogUtils2.debug(TAG, "request() : url is null, return!");
            return;
        }
        JobManagerUtils.postWithName(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder<String>()
                        .url(url)
                        .method(Request.Method.GET)
                        .build(String.class);
                request.addHeader("User-Agent", DeviceUtil.getOsVersionInfo());
                request.sendRequest(new IHttpCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (null != requestCallback) {
                            requestCallback.handle(response);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        LogUtils2.warn(TAG, "onErrorResponse() : HttpException=" + e.getMessage());
                    }
                });
            }
        }, "job_web_cache_request");
    }

    /**
     * Works like requestResource but asks for the body as an InputStream and delivers it through
     * handleStream, on a separately named job.
     */
    private void requestInputStream(final String url, RequestCallback requestCallback) {
        if (StringUtils.isEmpty(url)) {
            LogUtils2.debug(TAG, "requestInputStream() : url is null, return!");
            return;
        }
        JobManagerUtils.postWithName(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder<InputStream>()
                        .url(url)
                        .method(Request.Method.GET)
                        .build(InputStream.class);
                request.addHeader("User-Agent", DeviceUtil.getOsVersionInfo());
                request.sendRequest(new IHttpCallback<InputStream>() {
                    @Override
                    public void onResponse(InputStream response) {
                        if (null != requestCallback) {
                            requestCallback.handleStream(response);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        LogUtils2.warn(TAG, "onErrorResponse() : HttpException=" + e.getMessage());
                    }
                });
            }
        }, "job_web_cache_image_request");
    }

    /**
     * Offers both a text path and a stream path. Each caller implements both methods and leaves
     * the one it does not use empty.
     */
    private interface RequestCallback {
        void handle(String content);

        void handleStream(InputStream inputStream);
    }
}
