/*
 * Receives page performance data through methods called from the WebView's JavaScript and turns it
 * into two kinds of output. On jstiming, one path samples by sampleRate and checks the host
 * against hostWhitelist. It then computes phase durations that must each lie within 0 to 30000 ms
 * and posts them as a form body to a stats endpoint on a background thread. The other path is
 * gated by settings read through WebViewUtils and writes durations, user, app and network data
 * into the HostCacheEntry the registry already holds for the page. resourceTiming sorts resource
 * entries slowest first and stores summaries of the top three resources and the top three .js
 * files in that same entry, and a non-empty overrideUrl replaces the page URL as the registry key
 * for every entry write.
 */
package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webcontainer.dependent.WebDelegateRegistry;
import com.iqiyi.webview.logging.LogUtils2;
import com.iqiyi.webview.performance.cache.WebCacheManager;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.InteractTool;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import host.cache.data.model.HostCacheEntry;

/**
 * JavaScript bridge object for the page. The page calls jserror, jstiming and resourceTiming. A
 * jstiming call feeds two separate timing paths: a sampled HTTP upload, and a fill-in of the
 * HostCacheEntry kept in WebDelegateRegistry.
 */
public class JsCollector {
    /**
     * Log tag, also used as the name of the upload thread started in reportTiming.
     */
    private static final String TAG ="CommonJSCollector";
    /** 指标采集服务地址 */
    private static final String HOST = "stats.example";

    /**
     * Script for the page, which expects this object to be exposed as window.qyJsCollector. It
     * sets window.onerror to forward to jserror, then passes performance.timing,
     * performance.navigation and performance.getEntries() as JSON strings to jstiming and
     * resourceTiming. Each call sits in its own try/catch, so a missing bridge or a null error
     * object fails quietly in the page.
     */
    public static final String TIMING_SCRIPT = "window.onerror = function(msg,script,line,col,error){try{"
            + "window.qyJsCollector.jserror(msg,script,line,col,error.stack);"
            + "}catch(e){}};try{window.qyJsCollector.jstiming(window.location.href,"
            + "JSON.stringify(window.performance.timing),JSON.stringify(window.performance.navigation));"
            + "}catch(e){}"+"try{window.qyJsCollector.resourceTiming(window.location.href,"
            + "JSON.stringify(window.performance.getEntries()));"
            + "}catch(e){}";

    /** 指标采集比例 */
    public static double sampleRate = 0.2;

    /**
     * Static and shared by every instance; reportTiming uploads only when the parsed host is in
     * this set, so while it is null or empty nothing is uploaded.
     */
    public static Set<String> hostWhitelist;
    // OkHttp用来上报数据
    private OkHttpClient client;

    private Random random ;
    private Context context;

    /**
     * Per instance, the first filled HostCacheEntry gets loadSource "", and every later one gets
     * "self".
     */
    private boolean firstSend = true;

    /**
     * When non-empty, replaces the page URL as the key for WebDelegateRegistry.getCoreInfo in
     * buildJsItem and in both summary setters; buildJsItem still writes the page URL itself into
     * the entry's url field.
     */
    private String overrideUrl;

    /**
     * A null context makes reportTiming and maybeReportTiming return at once, because both check
     * it first.
     */
    public JsCollector(Context context){
        this.client = new OkHttpClient();
        this.context = context;
        this.random = new Random();
    }

    /**
     * Computes fifteen durations from the Navigation Timing JSON and returns a one-element array
     * holding them as strings, plus the encoded URL, host and path; it returns null when a range
     * check fails, and a missing key makes getLong throw JSONException. Example: navigationStart
     * 1000, responseStart 1300 and domComplete 2500 give ws_tm 300 and total_tm 1500.
     */
    private JSONArray buildTimingArray(String timing, String url) throws JSONException, UnsupportedEncodingException {
        JSONObject obj = new JSONObject(timing);
        // 网页加载的各个阶段指标
        long navigationStart = obj.getLong("navigationStart");
        long domainLookupStart = obj.getLong("domainLookupStart");
        long domainLookupEnd = obj.getLong("domainLookupEnd");
        long connectStart = obj.getLong("connectStart");
        long connectEnd = obj.getLong("connectEnd");
        long requestStart = obj.getLong("requestStart");
        long responseStart = obj.getLong("responseStart");
        long responseEnd = obj.getLong("responseEnd");
        long domComplete = obj.getLong("domComplete");
        long domLoading = obj.getLong("domLoading");
        long domInteractive = obj.getLong("domInteractive");
        long domContentLoadedEventStart = obj.getLong("domContentLoadedEventStart");
        long domContentLoadedEventEnd = obj.getLong("domContentLoadedEventEnd");
        long loadEventStart = obj.getLong("loadEventStart");
        long loadEventEnd = obj.getLong("loadEventEnd");

        long totaltm = domComplete - navigationStart;//总耗时
        long dnstm = domainLookupEnd - domainLookupStart;//DNS解析耗时
        long tcpconntm = connectEnd - connectStart;//TCP链接耗时
        long reqtm = responseStart - requestStart;//HTTP请求耗时
        long resptm = responseEnd - responseStart;//HTTP响应耗时
        long domtm = domComplete - domLoading;//DOM渲染耗时
        long loadtm = loadEventEnd - loadEventStart;//页面加载资源耗时
        long wstm = responseStart - navigationStart;
        long dltm = domLoading - navigationStart;
        long ditm = domInteractive - navigationStart;
        long cstm = domContentLoadedEventStart - navigationStart;
        long cetm = domContentLoadedEventEnd - navigationStart;
        long dctm = domComplete - navigationStart;
        long lstm = loadEventStart - navigationStart;
        long letm = loadEventEnd - navigationStart;

        // 各阶段的时间必须>=0 且<=30000
        boolean isWithinRange = isAllWithinRange(new long[]{
                totaltm,dnstm,tcpconntm,reqtm,resptm,domtm,
                wstm,dltm,ditm,cstm,cetm,dctm,lstm,letm});

        // loadtm is left out of the check, so only the other fourteen decide; a page whose load
        // event has not ended, with loadEventEnd 0 and navigationStart 1000, gives le_tm -1000 and
        // drops the whole report.
        if (!isWithinRange) {
            // 不符合数据上报范围的,不让上报
            return null;
        }

        JSONArray array = new JSONArray();
        JSONObject item = new JSONObject();

        Uri uri = Uri.parse(url);


        // total_tm and dc_tm carry the same difference, domComplete minus navigationStart.
        item.put("total_tm", String.valueOf(totaltm));
        item.put("dns_tm", String.valueOf(dnstm));
        item.put("tcpconn_tm", String.valueOf(tcpconntm));
        item.put("req_tm", String.valueOf(reqtm));
        item.put("resp_tm", String.valueOf(resptm));
        item.put("dom_tm", String.valueOf(domtm));
        item.put("loadtm", String.valueOf(loadtm));
        item.put("ws_tm", String.valueOf(wstm));
        item.put("dl_tm", String.valueOf(dltm));
        item.put("di_tm", String.valueOf(ditm ));
        item.put("cs_tm", String.valueOf(cstm ));
        item.put("ce_tm", String.valueOf(cetm ));
        item.put("dc_tm", String.valueOf(dctm ));
        item.put("ls_tm", String.valueOf(lstm ));
        item.put("le_tm", String.valueOf(letm ));

        // Matches the apptt=3 parameter that buildQosUrl puts on the request URL.
        item.put("apptt", "3");
        item.put("url", URLEncoder.encode(url, "UTF-8"));
        // The full URL is percent-encoded, while host and path come from the parsed Uri; if
        // getHost returns null, JSONObject.put removes the key instead of storing it.
        item.put("host", uri.getHost());
        item.put("path", uri.getEncodedPath());
        array.put(item);

        return array;
    }

    @JavascriptInterface
    public void jserror(String msg, String uri, String line, String col, String stack) {
        // Reached from the window.onerror hook in TIMING_SCRIPT; the location string passed on is
        // built from uri, line and col.
        LogUtils2.verbose(TAG, "js error occured. msg = ", msg, ", uri = ", uri, ": line", line, ", col", col, ", stack = ", stack);
        InteractTool.reportJsError(msg, stack, "uri = "+uri+": line"  + line + ", col"+col);
    }

    /**
     * Only navigation type 0 (a normal navigate, not a reload or back/forward) is recorded; other
     * types return at once. This method writes no data; it only fills HostCacheEntry fields in place.
     */
    private void buildJsItem(String timing,String url,String navigationJson) throws JSONException {
        // A navigation object without a type key counts as 0 and is recorded.
        int type = new JSONObject(navigationJson).optInt("type", 0);
        if(type != 0){
            return;
        }
        JSONObject obj = new JSONObject(timing);
        long navigationStart = obj.getLong("navigationStart");
        long domComplete = obj.getLong("domComplete");
        // Zero means the page has not reached this point yet, so the current wall-clock time is
        // used and durations run up to this call; for example, navigationStart 1000 with the clock
        // at 6000 gives totalTime 5000.
        if(domComplete < 1){
            domComplete = System.currentTimeMillis();
        }
        long domInteractive = obj.getLong("domInteractive");
        if(domInteractive < 1){
            domInteractive = System.currentTimeMillis();
        }
        long domainLookupStart = obj.getLong("domainLookupStart");
        long domainLookupEnd = obj.getLong("domainLookupEnd");
        long connectStart = obj.getLong("connectStart");
        long connectEnd = obj.getLong("connectEnd");
        long requestStart = obj.getLong("requestStart");
        long responseStart = obj.getLong("responseStart");
        long responseEnd = obj.getLong("responseEnd");
        long domLoading = obj.getLong("domLoading");
        long loadEventStart = obj.getLong("loadEventStart");
        long loadEventEnd = obj.getLong("loadEventEnd");

        // Unlike buildTimingArray, nothing here is range-checked, so negative or very large values
        // are stored as computed.
        long totaltm = domComplete - navigationStart;//总耗时
        long dnstm = domainLookupEnd - domainLookupStart;//DNS解析耗时
        long tcpconntm = connectEnd - connectStart;//TCP链接耗时
        long reqtm = responseStart - requestStart;//HTTP请求耗时
        long resptm = responseEnd - responseStart;//HTTP响应耗时
        long domtm = domComplete - domLoading;//DOM渲染耗时
        long loadtm = loadEventEnd - loadEventStart;//页面加载资源耗时
        long domInteractivetm = domInteractive - navigationStart;//交互时间
        // Computed the same way as domInteractivetm, so contentStartTime and domInteractiveTime
        // always hold equal values.
        long csetm = domInteractive - navigationStart;//交互时间

        // 总耗时超过60秒时打印原始数据
         if (totaltm > 60 * 1000) {
             LogUtils2.warn(TAG, "buildJsItem:url=" , url);
             LogUtils2.warn(TAG, "buildJsItem:timing=" , timing);
             LogUtils2.warn(TAG, "buildJsItem:navigation=" , navigationJson);
         }

        // 优先使用外部设置的 URL
        String realUrl = StringUtils.isNotEmpty(overrideUrl) ? overrideUrl : url;
        // Nothing is recorded unless the registry already holds a HostCacheEntry for this key.
        if (WebDelegateRegistry.getInstance().getCoreInfo(realUrl) == null) return;
        HostCacheEntry coreInfo = WebDelegateRegistry.getInstance().getCoreInfo(realUrl);
        coreInfo.url = url;
        // Asks the passport module with PassportExBean 101; with no user info or no login
        // response, userId becomes the empty string.
        UserInfo userinfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        String uid = userinfo != null && userinfo.getLoginResponse() != null ? userinfo.getLoginResponse().getUserId() : "";
        coreInfo.userId = uid;
        coreInfo.appVersion = AppUtils.getVersionName(context);
        coreInfo.qiyiId = QyContext.getQiyiId(context);
        coreInfo.networkType = NetWorkTypeUtils.getBiNetworkType(context);
        coreInfo.totalTime = String.valueOf(totaltm);
        coreInfo.dnsTime = String.valueOf(dnstm );
        coreInfo.tcpConnectTime = String.valueOf(tcpconntm );
        coreInfo.requestTime = String.valueOf(reqtm );
        coreInfo.responseTime = String.valueOf(resptm );
        coreInfo.domTime = String.valueOf(domtm );
        coreInfo.loadTime = String.valueOf(loadtm );
        coreInfo.domInteractiveTime = String.valueOf(domInteractivetm);
        coreInfo.contentStartTime = String.valueOf(csetm);

        // 是否H5内核缓存命中条件判断
        if(WebCacheManager.getInstance().isHitCache(realUrl)) {
            coreInfo.cacheHit = 1;
        }
        // firstSend flips only once an entry has actually been filled; the early returns above
        // leave it true for the next call.
        coreInfo.loadSource = firstSend ? "":"self";
        firstSend = false;
    }

    /**
     * Joins "name,duration" pairs for up to the first three entries with "||", with durations at
     * one decimal. Example: a.js at 120.46 and b.js at 30 give "a.js,120.5||b.js,30.0".
     */
    private void setJsResourceSummary(String url, List<JSONObject> resourcejs) {
        //取前三个，如果有的话
        if (resourcejs.isEmpty()) return;
        StringBuilder build = new StringBuilder();
        if (resourcejs.size() >= 1) {
            build.append(resourcejs.get(0).optString("name", ""));
            build.append(",");
            double duration = resourcejs.get(0).optDouble("duration", 0.0);
            build.append(String.format(Locale.CHINA, "%.1f", duration));
            build.append("||");
        }

        if (resourcejs.size() >= 2) {
            build.append(resourcejs.get(1).optString("name", ""));
            build.append(",");
            double duration = resourcejs.get(1).optDouble("duration", 0.0);
            build.append(String.format(Locale.CHINA, "%.1f", duration));
            build.append("||");
        }
        if (resourcejs.size() >= 3) {
            build.append(resourcejs.get(2).optString("name", ""));
            build.append(",");
            double duration = resourcejs.get(2).optDouble("duration", 0.0);
            build.append(String.format(Locale.CHINA, "%.1f", duration));
        }

        String summary = build.toString();
        // With one or two entries the last pair still ends in "||", which is cut here; the third
        // block adds no separator.
        if (summary.endsWith("||")) {
            summary = summary.substring(0, summary.length() - 2);
        }
        // 优先使用外部设置的 URL
        String realUrl = StringUtils.isNotEmpty(overrideUrl) ? overrideUrl : url;
        if (WebDelegateRegistry.getInstance().getCoreInfo(realUrl) != null) {
            WebDelegateRegistry.getInstance().getCoreInfo(realUrl).jsResourceSummary = summary;
        }
    }

    /**
     * Unlike the .js summary, this writes nothing unless there are at least three resources, and
     * then uses exactly the first three.
     */
    private void setResourceSummary(String url, List<JSONObject> resources) {

        if (resources.isEmpty()) return;
        if (resources.size() >= 3) {
            StringBuilder build = new StringBuilder();
            build.append(resources.get(0).optString("name", ""));
            build.append(",");
            double duration = resources.get(0).optDouble("duration", 0.0);
            build.append(String.format(Locale.CHINA, "%.1f", duration));
            build.append("||");

            build.append(resources.get(1).optString("name", ""));
            build.append(",");
            duration = resources.get(1).optDouble("duration", 0.0);
            build.append(String.format(Locale.CHINA, "%.1f", duration));
            build.append("||");

            build.append(resources.get(2).optString("name", ""));
            build.append(",");
            duration = resources.get(2).optDouble("duration", 0.0);
            build.append(String.format(Locale.CHINA, "%.1f", duration));

            // 优先使用外部设置的 URL
            String realUrl = StringUtils.isNotEmpty(overrideUrl) ? overrideUrl : url;
            if (WebDelegateRegistry.getInstance().getCoreInfo(realUrl) != null) {
                WebDelegateRegistry.getInstance().getCoreInfo(realUrl).resourceSummary = build.toString();
            }
        }
    }

    /**
     * Fills one list with entries whose name ends in .js and another with every entry; both are
     * sorted slowest first before the summaries are written. The suffix test is case-sensitive, so
     * a name with a query string after .js is left out. A non-object element makes the cast throw
     * ClassCastException, which reaches the catch in resourceTiming.
     */
    private void handleResourceTiming(String url, JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        List<JSONObject> resourcejs = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = (JSONObject) array.get(i);
            String name = item.optString("name", "");
            LogUtils2.debug(TAG,"url = " + url + " ,name = " + name + ", duration = " + item.optString("duration", ""));
            if (name.endsWith(".js")) {
                resourcejs.add((JSONObject) array.get(i));
            }
        }

        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        sortByDuration(list);
        setResourceSummary(url, list);

        sortByDuration(resourcejs);
        setJsResourceSummary(url, resourcejs);
    }

    /**
     * Sorts in place with the largest duration first by inverting Double.compare. A missing
     * duration counts as 0, and since Collections.sort is stable, equal durations keep page order.
     */
    private void sortByDuration(List<JSONObject> list) {
        if (list.size() == 0) return;
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject entry1, JSONObject entry2) {
                double duration1 = entry1.optDouble("duration", 0);
                double duration2 = entry2.optDouble("duration", 0);
                int result = Double.compare(duration1, duration2);

                return result == 1 ? -1 : result == -1 ? 1 : 0;
            }
        });
    }

    private void reportTiming(final String url, final String timing) {
        // The sampling draw happens on the calling thread; the whitelist check, payload build and
        // upload run on a new thread.
        if (client == null || context == null || random == null) return;
        // Example: with sampleRate 0.2, a draw of 0.35 skips the report and a draw of 0.1 goes on,
        // so about one call in five proceeds.
        if ( random.nextDouble() > sampleRate) {
            return;
        }
        new Thread(TAG) {
            @Override
            public void run() {
                Uri uri = Uri.parse(url);
                // Only the parsed host is matched against the whitelist, not the full URL.
                if(hostWhitelist == null || hostWhitelist.isEmpty() || !hostWhitelist.contains(uri.getHost())) {
                    return;
                }
                JSONArray array = null;
                try {
                    array = buildTimingArray(timing, url);
                } catch (JSONException e)  {
                    LogUtils2.error(TAG, e);
                } catch (UnsupportedEncodingException e) {
                    LogUtils2.error(TAG, e);
                }

                if (array == null) {
                    return;
                }

                MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/x-www-form-urlencoded");
                RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, "msg=" + array.toString());
                String qosUrl = null;
                try {
                    qosUrl = buildQosUrl();
                } catch (UnsupportedEncodingException e) {
                    LogUtils2.error(TAG, e);
                }
                if (StringUtils.isEmpty(qosUrl)) return;

                okhttp3.Request request = new Request.Builder()
                        .url(qosUrl)
                        .post(body)
                        .build();
                // enqueue sends on OkHttp's own dispatcher threads; both callbacks are empty, so
                // the outcome has no effect.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                    }
                });
            }
        }.start();
    }

    /**
     * Plain-HTTP endpoint with fixed parameters, followed by app version, OS release, URL-encoded
     * brand and model, and network type; version, OS release and network type are appended without
     * encoding.
     */
    private String buildQosUrl() throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        sb.append("http://").append(HOST).append("/v5/mbd/qos_http?p1=2_22_222&apptt=3");
        sb.append("&v=").append(AppUtils.getVersionName(context));
        sb.append("&os=").append(DeviceUtil.getOsRelease());
        sb.append("&brand=").append(URLEncoder.encode(Build.BRAND, "UTF-8"));
        sb.append("&ua_model=").append(URLEncoder.encode(DeviceUtil.getDeviceModel(), "UTF-8"));
        sb.append("&net_work=").append(NetWorkTypeUtils.getBiNetworkType(context));
        return sb.toString();
    }

    /**
     * Needs getFailRetry to return 1, then any one of three checks: the full URL found by
     * isInArray in the host whitelist array, the host found in the timing URL list, or a random
     * draw of at most the timing rate. Exceptions from buildJsItem are logged and not passed back
     * to the page.
     */
    private void maybeReportTiming(final String url, String timing,String navigation) {
        if(client == null || context == null || random == null) {
            return;
        }
        // 当前手机不允许重试
        if(org.velreren.basecore.widget.commonwebview.webviewutils.WebViewUtils.getFailRetry(context) != 1) {
            return;
        }


        Uri uri = Uri.parse(url);
        if(org.velreren.basecore.widget.commonwebview.webviewutils.WebViewUtils.isInArray(url, org.velreren.basecore.widget.commonwebview.webviewutils.WebViewUtils.getHostWhiteList(context))
                || org.velreren.basecore.widget.commonwebview.webviewutils.WebViewUtils.isInArray(uri.getHost(), org.velreren.basecore.widget.commonwebview.webviewutils.WebViewUtils.getTimingUrls(context))
                || random.nextDouble() <= org.velreren.basecore.widget.commonwebview.webviewutils.WebViewUtils.getTimingRate(context)) {
            LogUtils2.debug(TAG,"should send timing pingback");
            // Runs as soon as the gate passes, even when buildJsItem then returns early or throws.
            WebDelegateRegistry.getInstance().setInited(true);
            try {
                buildJsItem(timing,url,navigation);
            } catch (Exception e) {
                LogUtils2.error(TAG,e);
            }
        }

    }


    @JavascriptInterface
    public void jstiming(String url, String timing,String navigation) {
        LogUtils2.verbose(TAG,"jscollector: url = ", url, ", timing = ", timing);
        reportTiming(url, timing);
        maybeReportTiming(url, timing,navigation);
    }

    /**
     * Bounds are inclusive: 0 and 30000 pass, -1 and 30001 fail, and an empty array passes.
     */
    private boolean isAllWithinRange(long[] dates){

        for( int i=0; i<dates.length;i++){
            if( dates[i]< 0 || dates[i]>30000){
                return false;
            }
        }
        return true;
    }

    /**
     * Null or an empty string switches lookups back to the page URL, because each reader tests
     * this field with StringUtils.isNotEmpty.
     */
    public void setOverrideUrl(String url) {
        this.overrideUrl = url;
    }

    @JavascriptInterface
    public void resourceTiming(String url, String timing) {
        // Each call starts its own thread named resourceTiming. Bad JSON or an empty array ends it
        // without touching the registry, and any exception is printed and dropped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray array = new JSONArray(timing);
                    if (array.length() <= 0) {
                        return;
                    }
                    handleResourceTiming(url, array);
                    LogUtils2.verbose(TAG, "jscollector: url = ", url, ", timing = ", timing);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, "resourceTiming").start();
    }
}
