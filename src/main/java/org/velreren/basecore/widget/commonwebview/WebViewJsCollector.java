/*
 * Captures page-load timing and script errors from a WebView page and posts sampled timing reports
 * over HTTP. JS_TIMING_SCRIPT, run in the page, routes window.onerror to jserror and passes
 * window.performance.timing as JSON to jstiming through window.qyJsCollector. jstiming feeds two
 * separate paths. reportWhitelistedTiming, gated by the static hostWhitelist and sampleRate, posts
 * buildTimingArray output to the qos_http endpoint. sampleAndReport, gated by WebViewUtils
 * settings, posts buildDeviceTimingArray output through sendTimingReport to the qos endpoint. Both
 * paths turn timestamps into durations, drop reports with any duration outside 0 to 30000 ms, and
 * send from a fresh thread with an asynchronous OkHttp call.
 */
package org.velreren.basecore.widget.commonwebview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.InteractTool;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.dns.HttpsDomainHelper;
import org.velreren.basecore.widget.commonwebview.webviewutils.WebViewUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppSettings;

/**
 * 采集webview 页面加载的js 错误信息以及时间
 */
public class WebViewJsCollector {
    /**
     * Serves both as the log tag and as the name of every worker thread this class starts.
     */
    private static final String TAG = "CommonJSCollector";

    /**
     * Host of both report endpoints; the URLs built below use plain http.
     */
    private static final String MSG_HOST = "stats.example";
    /**
     * 需要采集 jstiming 的网址
     */
    public static Set<String> hostWhitelist;
    /**
     * 日志上报抽样采样率
     */
    public static double sampleRate = 0.20d;

    /**
     * Supplies the version, id, network type and WebViewUtils settings; when it is null, both
     * report paths return before doing anything.
     */
    private Context context;

    /**
     * Default client, replaced in the constructor when test mode is on.
     */
    private OkHttpClient httpClient = new OkHttpClient();

    /**
     * Meant to be loaded as a javascript: URL after the page loads; each call sits in its own
     * try/catch, so a missing bridge or a null error object (error.stack throws) drops that report
     * without breaking the page. If it runs before the load event ends, loadEventEnd is still 0,
     * so the durations come out negative and isTimingValid rejects the report.
     */
    public static final String JS_TIMING_SCRIPT = "javascript:"
            + "window.onerror = function(msg,script,line,col,error){try{window.qyJsCollector.jserror(msg,script,line,col,error.stack);}catch(e){}};"
            + "try{window.qyJsCollector.jstiming(window.location.href,JSON.stringify(window.performance.timing));}catch(e){}"
            + "try{window.qyJsCollector.resourceTiming(window.location.href,JSON.stringify(window.performance.getEntries()));}catch(e){}";

    /**
     * Source of the random draws for both sampling decisions.
     */
    private Random random;

    public WebViewJsCollector(Context context) {
        // In test mode every request from this collector passes through an interceptor before
        // being sent.
        if (AppSettings.isTestMode()) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new Interceptor() {

                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Lets HttpsDomainHelper rewrite the outgoing request; the rewritten request
                    // is the one that proceeds.
                    Request req = HttpsDomainHelper.getInstance().processRequest(chain.request());
                    return chain.proceed(req);
                }
            });
            httpClient = builder.build();
        }
        this.context = context;
        random = new Random();
    }

    /**
     * Parses the performance.timing JSON and turns timestamp pairs into millisecond durations,
     * e.g. navigationStart 5000 and loadEventEnd 7500 give total_tm "2500". getLong throws
     * JSONException when a key is missing. Returns null when any duration is out of range,
     * otherwise a one-element array holding the report object.
     */
    private JSONArray buildTimingArray(String timingJson, String url) throws JSONException, UnsupportedEncodingException {

        JSONObject timingObj = new JSONObject(timingJson);
        // totalTime and leTime below are the same difference, so they always carry equal values.
        long totalTime = timingObj.getLong("loadEventEnd") - timingObj.getLong("navigationStart");
        long dnsTime = timingObj.getLong("domainLookupEnd") - timingObj.getLong("domainLookupStart");
        long tcpConnTime = timingObj.getLong("connectEnd") - timingObj.getLong("connectStart");
        long requestTime = timingObj.getLong("responseStart") - timingObj.getLong("requestStart");
        long responseTime = timingObj.getLong("responseEnd") - timingObj.getLong("responseStart");
        long domInteractiveToCompleteTime = timingObj.getLong("domComplete") - timingObj.getLong("domInteractive");
        long wsTime = timingObj.getLong("responseStart") - timingObj.getLong("navigationStart");
        long dlTime = timingObj.getLong("domLoading") - timingObj.getLong("navigationStart");
        long diTime = timingObj.getLong("domInteractive") - timingObj.getLong("navigationStart");
        long csTime = timingObj.getLong("domContentLoadedEventStart") - timingObj.getLong("navigationStart");
        long ceTime = timingObj.getLong("domContentLoadedEventEnd") - timingObj.getLong("navigationStart");
        long dcTime = timingObj.getLong("domComplete") - timingObj.getLong("navigationStart");
        long lsTime = timingObj.getLong("loadEventStart") - timingObj.getLong("navigationStart");
        long leTime = timingObj.getLong("loadEventEnd") - timingObj.getLong("navigationStart");

        // One out-of-range value discards the whole report rather than just that field.
        if (!isTimingValid(new long[]{totalTime,dnsTime,tcpConnTime,requestTime,responseTime,domInteractiveToCompleteTime,
                wsTime,dlTime,diTime,csTime,ceTime,dcTime,lsTime,leTime}))
            return null;

        JSONObject reportJson = new JSONObject();
        Uri uri = Uri.parse(url);

        // Every duration is stored as a string, not as a JSON number.
        reportJson.put("total_tm", String.valueOf(totalTime));
        reportJson.put("dns_tm",  String.valueOf(dnsTime));
        reportJson.put("tcpconn_tm",  String.valueOf(tcpConnTime));
        reportJson.put("req_tm",  String.valueOf(requestTime));
        reportJson.put("resp_tm",  String.valueOf(responseTime));
        reportJson.put("dom_tm",  String.valueOf(domInteractiveToCompleteTime));
        reportJson.put("ws_tm",  String.valueOf(wsTime));
        reportJson.put("dl_tm",  String.valueOf(dlTime));
        reportJson.put("di_tm",  String.valueOf(diTime));
        reportJson.put("cs_tm",  String.valueOf(csTime));
        reportJson.put("ce_tm",  String.valueOf(ceTime));
        reportJson.put("dc_tm",  String.valueOf(dcTime));
        reportJson.put("ls_tm",  String.valueOf(lsTime));
        reportJson.put("le_tm",  String.valueOf(leTime));
        // pingback 相关
        reportJson.put("apptt", "3");

        // The page URL is URL-encoded here before the JSON is built, while host and path go in as
        // parsed.
        reportJson.put("url", URLEncoder.encode(url, "UTF-8"));
        reportJson.put("host", uri.getHost());
        reportJson.put("path", uri.getEncodedPath());

        JSONArray array = new JSONArray();
        array.put(reportJson);

        return array;

    }

    /**
     * Computes the same durations as buildTimingArray but emits a different key set with device
     * and client-version fields. dlTime, csTime, ceTime, dcTime, lsTime and leTime take part only
     * in the validity check and are not written to the report. Returns null on invalid timing.
     */
    private JSONArray buildDeviceTimingArray(String timingJson, String url) throws JSONException, UnsupportedEncodingException {
        JSONObject timingObj = new JSONObject(timingJson);
        long totalTime = timingObj.getLong("loadEventEnd") - timingObj.getLong("navigationStart");
        long dnsTime = timingObj.getLong("domainLookupEnd") - timingObj.getLong("domainLookupStart");
        long tcpConnTime = timingObj.getLong("connectEnd") - timingObj.getLong("connectStart");
        long requestTime = timingObj.getLong("responseStart") - timingObj.getLong("requestStart");
        long responseTime = timingObj.getLong("responseEnd") - timingObj.getLong("responseStart");
        long domInteractiveToCompleteTime = timingObj.getLong("domComplete") - timingObj.getLong("domInteractive");

        long wsTime = timingObj.getLong("responseStart") - timingObj.getLong("navigationStart");
        long dlTime = timingObj.getLong("domLoading") - timingObj.getLong("navigationStart");
        long diTime = timingObj.getLong("domInteractive") - timingObj.getLong("navigationStart");

        long csTime = timingObj.getLong("domContentLoadedEventStart") - timingObj.getLong("navigationStart");
        long ceTime = timingObj.getLong("domContentLoadedEventEnd") - timingObj.getLong("navigationStart");
        long dcTime = timingObj.getLong("domComplete") - timingObj.getLong("navigationStart");
        long lsTime = timingObj.getLong("loadEventStart") - timingObj.getLong("navigationStart");
        long leTime = timingObj.getLong("loadEventEnd") - timingObj.getLong("navigationStart");
        if (!isTimingValid(new long[]{totalTime,dnsTime,tcpConnTime,requestTime,responseTime,domInteractiveToCompleteTime,
                wsTime, dlTime, diTime, csTime, ceTime, dcTime, lsTime, leTime}))
            return null;
        JSONObject reportJson = new JSONObject();
        Uri uri = Uri.parse(url);

        reportJson.put("ct", "webv");
        reportJson.put("pu", "");
        reportJson.put("p1", "2_22_222");
        reportJson.put("v", QyContext.getClientVersion(context));
        // A new formatter is created on each call, so concurrent report threads never share one;
        // the time is formatted in the device's default time zone.
        reportJson.put("stime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA).format(System.currentTimeMillis()));
        reportJson.put("t", "11");
        // The device model is URL-decoded here, while the brand below is URL-encoded.
        reportJson.put("model", java.net.URLDecoder.decode(DeviceUtil.getDeviceModel(), "UTF-8"));
        reportJson.put("osv", DeviceUtil.getOsRelease());
        reportJson.put("brand", URLEncoder.encode(DeviceUtil.getManufacturerModel(), "UTF-8"));
        reportJson.put("eschm", "");
        reportJson.put("entra", "");
        reportJson.put("mproc", "");
        reportJson.put("sttime", "");
        reportJson.put("entime", "");
        // Unlike buildTimingArray, the page URL goes in unencoded.
        reportJson.put("url", url);
        reportJson.put("tltm", String.valueOf(totalTime));
        reportJson.put("dns_tm",  String.valueOf(dnsTime));
        reportJson.put("tcptm",  String.valueOf(tcpConnTime));
        reportJson.put("reqtm",  String.valueOf(requestTime));
        reportJson.put("restm",  String.valueOf(responseTime));
        reportJson.put("dom_tm",  String.valueOf(domInteractiveToCompleteTime));
        reportJson.put("ws_tm",  String.valueOf(wsTime));
        reportJson.put("ititm",  String.valueOf(diTime));

        JSONArray array = new JSONArray();
        array.put(reportJson);

        return array;
    }

    /**
     * Builds the qos_http endpoint with app version, OS release and network type appended as they
     * are, and brand and model URL-encoded.
     */
    private String buildQosHttpUrl() throws UnsupportedEncodingException {
        StringBuffer url = new StringBuffer();
        url.append("http://")
                .append(MSG_HOST)
                .append("/v5/mbd/qos_http?p1=2_22_222&apptt=3")
                .append("&v=").append(AppUtils.getVersionName(context))
                .append("&os=").append(DeviceUtil.getOsRelease())
                .append("&brand=").append(URLEncoder.encode(Build.BRAND, "UTF-8"))
                .append("&ua_model=").append(URLEncoder.encode(DeviceUtil.getDeviceModel(), "UTF-8"))
                .append("&net_work=").append(NetWorkTypeUtils.getBiNetworkType(context));
        return url.toString();
    }

    /**
     * Builds the qos endpoint whose only query parameter, u, comes from QyContext.getQiyiId.
     */
    private String buildQosUrl(String url) throws UnsupportedEncodingException {
        StringBuffer urlLog = new StringBuffer();
        urlLog.append("http://")
                .append(MSG_HOST)
                .append("/qos?")
                .append("u=").append(QyContext.getQiyiId(context));
        return urlLog.toString();
    }

    /**
     * Called on the bridge thread by the page's onerror handler; all arguments arrive as strings.
     * The location is folded into one string, e.g. uri "a.js", line "12", col "5" gives "uri =
     * a.js: line12, col5".
     */
    @JavascriptInterface public void jserror(final String msg, final String uri, final String line, final String col,
                                   final String stack) {
        DebugLog.log( TAG, "js error occured. msg = ", msg, ", uri = ", uri,
                ": line", line, ", col", col, ", stack = ", stack);

        InteractTool.reportError(msg, stack, "uri = " + uri
                + ": line" + line
                + ", col" + col);
    }

    // 此处的回调在 非主线程中
    @JavascriptInterface public void jstiming(final String url, final String timing) {
        // Runs on a non-main thread, as the note above says, so the work below must not touch
        // views.
        DebugLog.log( TAG, "jscollector: url = ", url, ", timing = ", timing);

        // The two paths sample independently, so one page load can be reported to both endpoints,
        // one, or neither.
        reportWhitelistedTiming(url, timing);
        sampleAndReport(url, timing);

    }

    @JavascriptInterface public void resourceTiming(final String url, final String resourceTiming) {
        //Resource Timing API, 以文字格式存储
    }

    /**
     * 针对白名单中的子网页进行详细的数据采集
     * @param url
     * @param timing
     */
    private void reportWhitelistedTiming(final String url, final String timing) {
        if (httpClient == null || context == null || random == null) {
            return;
        }
        // nextDouble is in [0, 1), so with sampleRate 0.20 about 20 percent of calls continue. A
        // rate of 1 or more always passes. The draw happens on the calling thread before the host
        // check.
        if (random.nextDouble() > sampleRate) {
            return;
        }

        // Parsing and building run on a new thread per report; the HTTP call itself is then queued
        // asynchronously.
        new Thread(TAG) {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(url);
                    // A null or empty whitelist drops every report, and only exact host matches
                    // pass.
                    if (hostWhitelist == null || hostWhitelist.isEmpty() || !hostWhitelist.contains(uri.getHost())) {
                        return;
                    }
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = buildTimingArray(timing, url);
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 support is required on every Java platform, so this catch is not
                        // reached in practice.
                        e.printStackTrace();
                    }
                    if (jsonArray == null)
                        return;
                    // The JSON array follows "msg=" unencoded in a form-urlencoded body.
                    RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),   "msg=" + jsonArray.toString());
                    String urlQos = null;
                    try {
                        urlQos = buildQosHttpUrl();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The outcome is ignored; failures are swallowed silently.
                    httpClient.newCall(new Request.Builder().url(urlQos).post(body).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Closing the response releases its connection back to the client's
                            // pool.
                            response.close();
                        }
                    });
                } catch (AssertionError | JSONException | IllegalArgumentException e) {
                    // Covers a missing timing key and request-building errors; the exception is
                    // logged and the thread ends.
                    ExceptionUtils.logThrowable(e);
                }
            }
        }.start();
    }

    /**
     * Gated by WebViewUtils settings read from the context. The report is sent when the full URL
     * is in the host whitelist, or the host is in the timing URL list, or a random draw is at or
     * below the timing rate.
     */
    private void sampleAndReport(final String url, final String timing) {

        if (httpClient == null || context == null || random == null) {
            return;
        }
        // Any value other than 1 turns this path off entirely.
        if (WebViewUtils.getFailRetry(context) != 1) {
            return;
        }

        Uri uri = Uri.parse(url);
        // Short-circuiting means a random number is drawn only when both list checks fail. The
        // first check matches the whole URL, and the second matches only the host. For example,
        // with a timing rate of 0.05 and no list match, about 5 percent of loads are sent.
        if (!WebViewUtils.isInArray(url, WebViewUtils.getHostWhiteList(context))
                && !WebViewUtils.isInArray(uri.getHost(), WebViewUtils.getTimingUrls(context))
                && !(random.nextDouble() <= WebViewUtils.getTimingRate(context))) {
            return;
        }

        sendTimingReport(url, timing);
    }

    /**
     * Accepts only durations in 0 to 30000 ms inclusive: 30000 passes, 30001 or -1 fails. Any
     * single failure rejects the whole set.
     */
    private boolean isTimingValid(long[] timings) {
        for (int i = 0; i < timings.length; i++) {
            if (timings[i] < 0 || timings[i] > 30000)
                return false;
        }
        return true;
    }

    /**
     * Builds and posts the device timing report on a new thread; an invalid timing ends the thread
     * without a request.
     */
    private void sendTimingReport(final String url, final String timing){
        new Thread(TAG) {
            @Override
            public void run() {
                try {
                    JSONArray jsonArray = buildDeviceTimingArray(timing, url);
                    if (jsonArray == null)
                        return;
                    // Same form body layout as the qos_http path: "msg=" followed by the raw JSON
                    // array.
                    RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),   "msg=" + jsonArray.toString());
                    String urlQos = buildQosUrl(url);
                    httpClient.newCall(new Request.Builder().url(urlQos).post(body).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            DebugLog.logException(TAG, e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The status code is only logged; the response body is never read
                            // before closing.
                            DebugLog.d(TAG, "response code = " + response.code());
                            response.close();
                        }
                    });
                } catch (JSONException | UnsupportedEncodingException | IllegalStateException e) {
                    // Covers malformed timing JSON and encoding or request state errors; the
                    // exception is logged and nothing is sent.
                    DebugLog.logException(TAG, e);
                }
            }
        }.start();
    }
}
