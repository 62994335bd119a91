/*
 * Opens web container and online-service pages through the activity router, using switches read
 * once from cloud configuration when the singleton is built. The constructor reads that
 * configuration and then draws a sampling value from it, so later calls only read fields. The
 * public open methods funnel into openCommonWebView, which builds the router intent and either
 * starts it at once or, for lazy-show urls, preloads a panel behind a loading toast. In that case
 * the intent starts when loading finishes or when the interval runs out. Legacy
 * WebViewConfiguration arguments are converted by WebViewConfigConverter and then take the same
 * path.
 */
package com.iqiyi.webcontainer.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webcontainer.dependent.WebLoadFinishCallback;
import com.iqiyi.webcontainer.view.PanelPool;
import com.iqiyi.webview.baseline.fusion.FusionSwitch;
import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.basecore.widget.toast.CssToast;
import org.velreren.context.QyContext;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

@SuppressWarnings("deprecation")
public class CommonWebViewHelper {

    public static final String TAG = "CommonWebViewHelper";

    //设置存入intent中获取url中参数的关键字
    public final static String PPS_PARAM_KEY = "IS_PPS";

    //服务端读取配置的参数
    private JSONArray mV940 = null;
    /**
     * Cleared only when the first element of the cloud "v940" array is the string "false"; stays
     * true when the array or the whole config is absent.
     */
    private boolean mHasV940 = true;
    /**
     * Overwritten in loadCloudControl from CommonUtils.isCloudWebLoadEnabled; the online-service
     * start methods use the newer route when true and the older one when false.
     */
    private boolean mV954 = true;
    private boolean mV970 = true;
    /**
     * Random draw in [0, v940SamplingRate) made once in the constructor; isSampledIn compares it
     * with 1.0.
     */
    private Double ppsSampleValue = 0.0;
    /**
     * Filled from the cloud "v960" array, not "v940"; -1 when that array or its first number is
     * missing, and 0 if the config is empty or fails to parse before this field is set.
     */
    private int v940SamplingRate = 0;

    // for lazyshow start
    private void startWithLazyShow(final Context context, String url, final boolean destroyCagePlanB, final QYIntent intent, int interval) {
        // Interval is in seconds; a lazyShow value in the url can only shorten the delegate's
        // interval, never lengthen it.
        final int lazyShowInterval = parseLazyShowInterval(url, interval);
        // Preload starts before the toast so the page loads while the user waits; the cast holds
        // because openCommonWebView takes this path only for Activity contexts.
        PanelPool.getInstance().preload((Activity)context, url);
        final CssToast toast = new CssToast(context);
        try {
            toast.showWithMessage("正在加载数据.....");
        } catch (android.view.WindowManager.BadTokenException e) {
            // Showing a dialog over a window that is already gone throws BadTokenException; it is
            // logged, and the preload, callback and timer are still set up.
            LogUtils2.verbose("error", "e:" + e);
        }

        toast.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int i,
                                             KeyEvent keyEvent) {
                            // Back dismisses the toast and cancels the preload; with the toast no
                            // longer showing, the timeout runnable returns without opening the
                            // page.
                            if (i == KeyEvent.KEYCODE_BACK) {
                                dialogInterface.dismiss();
                                PanelPool.getInstance().cancelPreload();
                                return true;
                            }
                            return false;
                        }
                    });

        // Fires when the preloaded page finishes loading; dismissing the toast first makes the
        // pending timeout runnable return early, so the intent starts only once.
        WebDelegateRegistry.getInstance().setWebLoadFinishCallback(new WebLoadFinishCallback() {
            @Override
            public void hasLoadFinish() {
                if (toast != null && toast.isShowing()) {
                    toast.dismiss();
                }
                // With no preloaded panel there is nothing ready to show, so the router is not
                // started from this path.
                if (PanelPool.getInstance().getPreloadedPanel() == null) {
                    return;
                }
                startRouter(context, destroyCagePlanB, intent);
            }
        });

        // new Handler() binds to the calling thread's Looper, which is why the caller requires the
        // main thread; the delay is seconds times 1000, e.g. an interval of 3 waits 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A toast no longer showing means loading finished or back was pressed, and that
                // path has already handled the outcome.
                if (toast == null || !toast.isShowing()) {
                    return;
                }
                toast.dismiss();
                // Clearing the callback first means a load finish arriving after the timeout can
                // no longer start the intent a second time.
                WebDelegateRegistry.getInstance().setWebLoadFinishCallback(null);
                PanelPool.getInstance().onPreloadTimeout();
                startRouter(context, destroyCagePlanB, intent);
            }
        }, lazyShowInterval * 1000);
    }

    private void startRouter(Context context, boolean destroyCagePlanB, QYIntent intent) {
        // A result-returning start is used only when a request code was asked for and the context
        // is an Activity; otherwise a plain start, even if a request code was set on the intent.
        if (context instanceof Activity && destroyCagePlanB) {
            ActivityRouter.getInstance().startForResult((Activity) context, intent, null);
        } else {
            ActivityRouter.getInstance().start(context, intent);
        }
    }

    /**
     * Returns the url's lazyShow value only when 0 < value < defaultInterval; otherwise, including
     * parse failures where interval stays 0, returns defaultInterval. E.g. with default 5,
     * "lazyShow=3" gives 3 and "lazyShow=8" gives 5.
     */
    private int parseLazyShowInterval(String url, int defaultInterval) {
        int interval = 0;
        if (!url.contains("lazyShow=")) {
            return defaultInterval;
        }

        // A url with "?" and no "&" has one query parameter, whose value is read from its ninth
        // character on, the length of "lazyShow="; e.g. "page?lazyShow=3" gives params
        // "lazyShow=3" and value 3.
        if (!url.contains("&") && url.contains("?")) {
            String params = url.substring(url.indexOf("?") + 1, url.length());
            try {
                interval = Integer.parseInt(params.substring(9, params.length()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (interval > 0 && interval < defaultInterval) {
                return interval;
            } else {
                return defaultInterval;
            }
        }
        // Otherwise the url is split on "&" and the first piece containing "lazyShow=" is parsed;
        // e.g. "page?a=1&lazyShow=2" yields 2.
        String[] p = url.split("&");
        for (String param : p) {
            if (param.contains("lazyShow=")) {
                try {
                    interval = Integer.parseInt(param.substring(param.indexOf("lazyShow=") + 9, param.length()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        if (interval > 0 && interval < defaultInterval) {
            return interval;
        } else {
            return defaultInterval;
        }
    }
    // for lazyshow end


    //load手机配置，仅在初始化时调用一次
    private void loadCloudControl() {
        // Set before the JSON config is examined, so it is filled even when that config is empty.
        mV954 = CommonUtils.isCloudWebLoadEnabled(QyContext.getAppContext());
        // An empty config leaves mV940 null, mHasV940 and mV970 true and v940SamplingRate 0, which
        // makes isSampledIn return true.
        if (TextUtils.isEmpty(FusionSwitch.getCloudControlConfig())) {
            LogUtils2.fatal(TAG, "CloudControl value is null");
        } else {
            try {
                JSONObject jo = new JSONObject(FusionSwitch.getCloudControlConfig());
                mV940 = jo.optJSONArray("v940");
                // Only the string "false" clears the flag; a JSON boolean false is not equal to
                // it.
                if (mV940 != null && "false".equals(mV940.get(0))) {
                    mHasV940 = false;
                }
                v940SamplingRate = parseV960(jo.optJSONArray("v960"));
                mV970 = parseV970(jo.optJSONArray("v970"));
                LogUtils2.fatal(TAG, mV940);
            } catch (JSONException e) {
                // A parse error keeps whatever fields were already assigned above; the rest keep
                // their defaults.
                e.printStackTrace();
            }
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, so the constructor and its
     * cloud-config read run once, lazily, under the JVM's class-initialization locking.
     */
    public static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private final static CommonWebViewHelper INSTANCE = new CommonWebViewHelper();
    }

    public static CommonWebViewHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * loadCloudControl must run first because the draw is scaled by v940SamplingRate. E.g. a rate
     * of 10 gives a value in [0, 10) and about a one-in-ten chance of being sampled in; a rate of
     * 0 or -1 gives a value of at most 0, so always sampled in.
     */
    private CommonWebViewHelper() {
        loadCloudControl();
        ppsSampleValue = new Random().nextDouble() * v940SamplingRate;
    }

    /**
     * Returns the first element as an int, with numeric strings coerced as org.json optInt does,
     * or -1 when the array is null or the element cannot be converted.
     */
    private int parseV960(JSONArray jsonArray) {
        if (jsonArray != null) {
            LogUtils2.fatal(TAG, "i=" + jsonArray.optInt(0, -1));
            return jsonArray.optInt(0, -1);
        }
        return -1;
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Returns false only when the first element is the string "false"; a null array, an empty
     * array or any other value gives true.
     */
    private boolean parseV970(JSONArray jsonArray) {
        if (jsonArray != null) {
            if ("false".equals(jsonArray.opt(0))) {
                return false;
            }
        }
        return true;
    }

    /**
     * destroyCagePlanB both puts reqCode on the intent and, with an Activity context, makes
     * startRouter use startForResult; flag -1 means no intent flags; paramKey is added only when
     * non-empty.
     */
    public void openCommonWebView(Context context, CommonWebViewConfiguration configuration, int flag,
                                  boolean destroyCagePlanB, int reqCode, String paramKey, String paramValue) {
        LogUtils2.fatal(TAG, configuration);
        QYIntent intent = new QYIntent("iqiyi://router/common_webview");
        intent.withParams("_$$_navigation", configuration);
        if (!TextUtils.isEmpty(paramKey)) {
            intent.withParams(paramKey, paramValue);
        }
        if (flag != -1) {
            intent.withFlags(flag);
        }
        if (destroyCagePlanB) {
            intent.setRequestCode(reqCode);
        }
        // An empty url returns without opening anything, even though the intent is already built.
        if (StringUtils.isEmpty(configuration.url)) {
            return;
        }
        int lazyShowInteval = 0;
        // A missing delegate or a delegate interval of 0 leaves lazyShowInteval at 0, which turns
        // lazy show off.
        if (WebDelegateRegistry.getInstance().webDependentDelegate != null
                && WebDelegateRegistry.getInstance().webDependentDelegate.getLazyShowInterval(context) != 0) {
            lazyShowInteval = WebDelegateRegistry.getInstance().webDependentDelegate.getLazyShowInterval(context);
        }

        // Lazy show needs lazyShow= in the url, a nonzero delegate interval, an Activity context
        // for the preload, and the main thread, since it posts to a Handler on the current thread.
        if (configuration.url.contains("lazyShow=")
                && lazyShowInteval != 0 && isMainThread() && context instanceof Activity) {
            startWithLazyShow(context, configuration.url, destroyCagePlanB, intent, lazyShowInteval);
        } else {
            startRouter(context, destroyCagePlanB, intent);
        }
    }

    /**
     * Converts the legacy configuration and then follows openCommonWebView unchanged.
     */
    @Deprecated
    public void openLegacyWebView(Context context, WebViewConfiguration configuration, int flag,
                                  boolean enableRequestCode, int reqCode, String paramKey, String paramValue) {
        LogUtils2.fatal(TAG, configuration);

        CommonWebViewConfiguration commonWebViewConfiguration = WebViewConfigConverter.convert(configuration);
        openCommonWebView(context, commonWebViewConfiguration, flag, enableRequestCode, reqCode,
                paramKey, paramValue);
    }

    /**
     * 独立域名的容器入口
     */
    public void openIndependentContainer(Context context, CommonWebViewConfiguration configuration) {
        // Unlike openCommonWebView, any Activity context gets startForResult here with no
        // request-code condition, and there is no url check or lazy show.
        LogUtils2.fatal(TAG, configuration);
        QYIntent intent = new QYIntent("iqiyi://router/qy_independent_web_container");
        intent.withParams("_$$_navigation", configuration);
        if (context instanceof Activity) {
            ActivityRouter.getInstance().startForResult((Activity) context, intent, null);
        } else {
            ActivityRouter.getInstance().start(context, intent);
        }
    }


    @Deprecated
    public void openLegacyIndependentContainer(Context context, WebViewConfiguration configuration) {
        LogUtils2.fatal(TAG, configuration);

        CommonWebViewConfiguration commonWebViewConfiguration = WebViewConfigConverter.convert(configuration);
        openIndependentContainer(context, commonWebViewConfiguration);
    }

    /**
     * 新路由窗口跳转
     */
    public void openOnlineService(Context context) {
        // A null key adds no extra parameter, and the default wrapper passes flag -1, so no flags
        // are set.
        String key = null;
        String params = null;
        startOnlineServiceDefault(context, key, params);
    }

    public void startOnlineService(Context context, int flag, String paramKey, String paramValue) {
        QYIntent intent = null;
        // mV954 picks the route: false uses the older online-service route, true the newer one.
        if (!mV954) {
            intent = new QYIntent("iqiyi://router/online_service");
        } else {
            intent = new QYIntent("iqiyi://router/online_service_new");
        }
        if (!TextUtils.isEmpty(paramKey)) {
            intent.withParams(paramKey, paramValue);
        }
        if (flag != -1) {
            intent.withFlags(flag);
        }
        ActivityRouter.getInstance().start(context, intent);
    }

    public void startOnlineServiceWithPps(Context context, int flag, String paramKey, String paramValue, int value, CommonWebViewConfiguration configuration) {
        QYIntent intent = null;
        if (!mV954) {
            intent = new QYIntent("iqiyi://router/online_service");
        } else {
            intent = new QYIntent("iqiyi://router/online_service_new");
        }
        if (!TextUtils.isEmpty(paramKey)) {
            intent.withParams(paramKey, paramValue);
        }
        // The PPS value is always added, even when paramKey is empty; the configuration goes under
        // the same navigation key that openCommonWebView uses.
        intent.withParams(PPS_PARAM_KEY, value);
        if (configuration != null) {
            intent.withParams("_$$_navigation", configuration);
        }
        if (flag != -1) {
            intent.withFlags(flag);
        }
        ActivityRouter.getInstance().start(context, intent);
    }

    public void startOnlineServiceDefault(Context context, String paramKey, String paramValue){
        startOnlineService(context, -1, paramKey, paramValue);
    }

    public void startOnlineServicePpsDefault(Context context, String paramKey, String paramValue, int value, CommonWebViewConfiguration configuration) {
        startOnlineServiceWithPps(context, -1, paramKey,paramValue, value,configuration);
    }

    /**
     * 完美版 跳转
     */
    public void openWebView(Context context, CommonWebViewConfiguration conf) {
        openWebViewWithFlags(context, conf, -1);
    }

    /**
     * 已经升级过的不要用，如果没有升级可以使用
     */
    @Deprecated
    public  void openWebViewLegacy(Context context, WebViewConfiguration cfg) {
        openWebViewLegacyWithFlags(context, cfg, -1);
    }

    /**
     * Passing true makes openCommonWebView put the code on the intent and start for result when
     * the context is an Activity.
     */
    public void openWebViewWithRequestCode(Context context, CommonWebViewConfiguration cfg, int code) {
        openCommonWebView(context, cfg, -1, true, code, null, null);
    }

    @Deprecated
    public void openWebViewLegacyWithRequestCode(Context context, WebViewConfiguration cfg, int code) {
        openLegacyWebView(context, cfg, -1, true, code, null, null);
    }

    public void openWebViewWithFlags(Context context, CommonWebViewConfiguration cfg, int flags) {
        // With destroyCagePlanB false, the -16 request code is never set on the intent.
        openCommonWebView(context, cfg, flags, false, -16, null, null);
    }

    @Deprecated
    public void openWebViewLegacyWithFlags(Context context, WebViewConfiguration cfg, int flags) {
        openLegacyWebView(context, cfg, flags, false, -16, null, null);
    }

    public void openWebViewWithParams(Context context, CommonWebViewConfiguration cfg, int flags, String paraName, String argName) {
        openCommonWebView(context, cfg, flags, false, -16, paraName, argName);
    }

    @Deprecated
    public void openWebViewLegacyWithParams(Context context, WebViewConfiguration cfg, int flags, String paraName, String argName) {
        openLegacyWebView(context, cfg, flags, false, -16, paraName, argName);
    }

    /**
     * True when the constructor's random draw is below 1.0; the sampling rate read at construction
     * sets the odds.
     */
    public boolean isSampledIn(){
        return (ppsSampleValue < 1.0);
    }

    //end for v940
}
