/*
 * Hands out QYWebviewCore instances and keeps a small pool of pre-built ones, held by soft
 * references, for template URLs. Refills run on the main thread's idle queue; each one creates
 * poolSize minus the current list size, gives each new core request interceptors and loads a fixed
 * template page. Scheduling is skipped when the fusion switch is off, template preload is disabled
 * or the device is low end, and the idle queue itself is looked up lazily on the first scheduling
 * attempt.
 */
package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.iqiyi.webcontainer.template.TemplateManager;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.iqiyi.webview.legacy.JsSdkInterceptor;
import com.iqiyi.webview.legacy.ResourceCacheInterceptor;
import com.iqiyi.webview.legacy.TemplateInterceptor;
import com.iqiyi.webview.listener.RequestInfo;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

public class WebviewCoreCache {
    private final static String TAG = "QYWebviewCoreCache";
    private static WebviewCoreCache instance = null;
    /**
     * Target pool size, 1 by default; when the list already holds as many or more, the refill loop
     * runs zero times and nothing is ever trimmed.
     */
    private int poolSize=1;
    // 使用软引用，这样在内存紧张的时候也不会导致OOM
    private final List<SoftReference<QYWebviewCore>> cores = new ArrayList<>();

    /**
     * Main thread's message queue, null until initIdleQueue sets it and calls schedulePreload
     * again.
     */
    private MessageQueue idleQueue;

    public static synchronized WebviewCoreCache getInstance(){
        if(null == instance) {
            instance = new WebviewCoreCache();
        }
        return instance;
    }

    /**
     * 延迟时间调用预创建进程方法
     */
    public void delayPreload(long delay) {
        if (!FusionSwitch.isEnabled()) {
            return;
        }
        JobManagerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                preloadPool(QyContext.getAppContext());
            }
        }, delay, "DelayPreloadWebView");
    }

    public WebviewCoreCache() {}

    public QYWebviewCore getCore(Context ctx, String url) {
        // Returns null for a null context or when building a core throws; non-template URLs always
        // get a new, unpooled core.
        if(null == ctx) return null;
        QYWebviewCore core;
        try {
            /**
             * 非模板页面直接创建新内核
             * */
            if (!TemplateManager.getInstance().isTemplateUrl(url)) {
                return new QYWebviewCore(ctx);
            }
            // 取出预创建的内核
            if (cores.size() > 0) {
                // A cleared soft reference yields null and a fresh core is built instead; the slot
                // at index 0 is removed either way.
                core = cores.get(0).get();
                if (core != null) {
                    rebindContext(core, ctx);
                } else {
                    core = new QYWebviewCore(ctx);
                }
                cores.remove(0);
            } else {
                core = new QYWebviewCore(ctx);
            }
            // 补充内核进程
            schedulePreload(ctx);
        } catch (Throwable e) {
            LogUtils2.warn(TAG, "fail to create QYWebviewCore");
            return null;
        }
        return core;
    }

    /**
     * 创建相应池子大小的交互对象
     * @param ctx
     */
    public void preloadPool(Context ctx) {
        resizePool(ctx, poolSize);
    }

    /**
     * 重新定义池子大小
     * @param ctx
     * @param size
     */
    public void resizePool(Context ctx, int size) {
        poolSize = size;
        try {
            schedulePreload(ctx);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private void schedulePreload(final Context ctx) {
        if (!FusionSwitch.isEnabled()) return;
        if (!TemplateManager.getInstance().isPreloadEnabled()) return;
        if (DeviceUtil.isLowEndDevice(ctx)) return;
        if (idleQueue != null) {
            // Returning false from queueIdle removes the handler after one run, so each
            // schedulePreload call refills at most once.
            idleQueue.addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    // Example: poolSize 1 with an empty list creates one core. Cleared soft
                    // references still count in cores.size(), so they hold back refills until
                    // getCore removes them.
                    int create = poolSize - cores.size();
                    for (int i = 0; i < create; i++) {
                        QYWebviewCore cur = null;
                        try {
                            // Wrapped in a MutableContextWrapper over the application context so
                            // that rebindContext can later point it at the caller's context.
                            cur = new QYWebviewCore(new MutableContextWrapper(ctx.getApplicationContext()));
                            cur.setWebViewClient(new WebViewClient() {
                                @Nullable
                                @Override
                                public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
                                    // Requests go to the JS SDK, resource cache and template
                                    // interceptors in that order, and the first non-null response
                                    // wins.
                                    WebResourceResponse jsSdkResponse = new JsSdkInterceptor().shouldInterceptRequest(view, new RequestInfo(url));
                                    if (jsSdkResponse != null) return jsSdkResponse;

                                    WebResourceResponse cacheResponse = new ResourceCacheInterceptor().shouldInterceptRequest(view, new RequestInfo(url));
                                    if (cacheResponse != null) return cacheResponse;

                                    return new TemplateInterceptor(null).shouldInterceptRequest(view, new RequestInfo(url));
                                }
                            });
                            cur.loadUrl("https://pages.example/template/page.html");
                            cur.setPreloadTemplate(true);
                        } catch (Throwable e) {
                            ExceptionUtils.printThrowableStackTrace(e);
                        }
                        if (cur != null) {
                            cores.add(new SoftReference<>(cur));
                        }
                    }
                    return false;
                }
            });
        } else {
            // The first call only finds the queue; initIdleQueue then calls schedulePreload again
            // to add the handler.
            initIdleQueue(ctx);
        }
    }

    private void initIdleQueue(final Context ctx) {
        // From Android M, Looper.getQueue returns the main queue from any thread. Before that,
        // Looper.myQueue only gives the caller's own queue, so off the main thread the lookup is
        // posted to a main-thread Handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            idleQueue = Looper.getMainLooper().getQueue();
            schedulePreload(ctx);
        } else {
            // do looper for idle queue
            if (Looper.getMainLooper() == Looper.myLooper()) {
                idleQueue = Looper.myQueue();
                schedulePreload(ctx);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        idleQueue = Looper.myQueue();
                        schedulePreload(ctx);
                    }
                });
            }
        }
    }

    private void rebindContext(WebView core, Context ctx) {
        // Only cores created on a MutableContextWrapper, as pooled ones are, can be rebound;
        // others keep their own context.
        if (core != null && (core.getContext() instanceof MutableContextWrapper)) {
            MutableContextWrapper wrapper = (MutableContextWrapper) core.getContext();
            wrapper.setBaseContext(ctx);
        }
    }

    public void release() {
    }

}
