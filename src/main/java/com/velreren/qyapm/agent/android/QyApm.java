/*
 * Holds the agent's process-wide configuration as static fields and exposes it through static
 * setters and getters that other monitors read. Setup normally runs init with a Context to capture
 * the application context and device fields. Then setters apply switches, sample rates and
 * identity, and start runs each startup step whose switch is on, or all six when debug mode is
 * set; markStarted records that separately and stop shuts the monitors down. Sample rates arrive
 * as decimal strings that parseRate turns into numerator/denominator pairs, and the roll methods
 * draw one random number against such a pair to fix a yes/no sampling outcome. Native, memory and
 * OOM settings go straight on to xLeak, and remote command listeners to OLDebugMonitor.
 */
package com.velreren.qyapm.agent.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velreren.qyapm.agent.android.apmlog.ApmLog;
import com.velreren.qyapm.agent.android.flow.FlowTimer;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.monitor.FpsMonitorFacade;
import com.velreren.qyapm.agent.android.monitor.FrozenFrameMonitorFacade;
import com.velreren.qyapm.agent.android.monitor.MemoryMonitor;
import com.velreren.qyapm.agent.android.monitor.OLDebugMonitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

import xleak.lib.listener.LowMemoryListener;
import xleak.lib.xLeak;

public class QyApm {

    /**
     * Fallback returned by getHost for any key with no mapping in hostMap.
     */
    private static final String defaultHost = "msg.qy.net";

    /**
     * Set by init and cleared by reset; it guards init so the device fields are read only on the
     * first call after startup or after a reset.
     */
    private static boolean initialized = false;
    /**
     * Master switch: start runs a step only when this is true and that step's own flag is on,
     * unless debug mode overrides both.
     */
    private static boolean enabled = true;

    private static Context context;
    private static HashMap<String, String> hostMap = new HashMap<String, String>();

    /**
     * Changed through setDebugMode, which also adjusts logging; when true, start runs every
     * startup step regardless of the other switches.
     */
    private static boolean debugMode = false;


    private static boolean uiTraceEnabled = false;
    private static int uiSampleNumerator = 100;      // from 0/100 to 100/100: [0.00, 1.00]
    private static int uiSampleDenominator = 100;    // from 0/100 to 100/100: [0.00, 1.00]

    private static boolean crashEnabled = false;

    private static boolean lowMemEnabled = false;

    private static boolean leakTraceEnabled = false;

    private static boolean traceEnabled = false;
    /**
     * Result of the last rollSampling draw, or the value given to setSampled; false until one of
     * them runs.
     */
    private static boolean sampled = false;

    private static boolean httpEnabled = false;
    private static boolean xlogEnabled = true;
    private static boolean diagEnabled = true;

    private static boolean fpsTraceEnabled;

    /**
     * Written both by setFfcTraceEnabled and by rollFfcSampling, so whichever runs last decides
     * the value.
     */
    private static boolean ffcTraceEnabled;

    private static boolean netFlowEnabled;

    private static boolean memLeakEnabled;

    /**
     * Only rollBizTraceSampling writes this; it stays false until one of its draws succeeds.
     */
    private static boolean bizTraceSampled;

    /**
     * Grows through addExcludedKeywords, and nothing in this class clears it; repeated keywords
     * collapse because it is a set.
     */
    private static HashSet<String> excludedKeywords = new HashSet<>();

    private static HashMap<String, Object> extraInfo = new HashMap<>();

    public static final String BIZ_TRACE = "BizTrace";     // 性能事件类型：内部自定义
    public static final String MEM_LEAK = "MemLeak";    // 性能事件类型：内存泄漏事件
    public static final String FPS_TRACE = "FpsTrace";   // 性能事件类型：帧率测量事件
    public static final String FFC_TRACE = "FfcTrace";   // 性能事件类型：卡顿帧率事件
    public static final String NET_FLOW = "NetFlow";    // 性能事件类型：网络流量统计事件
    public static final String REMOTE_DBG = "RemoteDbg";    // 远程调试事件
    public static final String PAGE_START = "PageStart";    // 页面启动耗时统计事件
    public static final String FEEDBACK = "Feedback";    // 移动端反馈事件
    public static final String HTTP= "Http";    // http请求统计事件

    private static HashSet<String> hosts = new HashSet<String>();
    /**
     * Copy-on-write lists let readers iterate without locking while the synchronized setters
     * rebuild them.
     */
    private static List<String> ignoredPages = new CopyOnWriteArrayList<>();
    private static List<Pattern> urlPatterns = new CopyOnWriteArrayList<>();
    /**
     * 600 * 1000 = 600,000 ms, which is ten minutes.
     */
    private static long timeoutMillis = 600 * 1000;

    private static boolean started = false; // 控制是否已经 start

    private static String scheme = "http";

    /**
     * Default 30 * 60 * 1000 = 1,800,000 ms; setReportIntervalMinutes overwrites it with a floor
     * of ten minutes.
     */
    private static long uploadIntervalMillis =   30 * 60 * 1000;// 距离下一次上传的时间间隔(单位: ms)
    private static int reportRate = 1;

    /**
     * Written only by rollOomSampling.
     */
    private static boolean oomSampled = false;
    private static boolean fsTraceEnabled = false;
    /**
     * User, post and crash rates default to 1/10000, 1/100 and 1/10000; their setters replace each
     * pair with the output of parseRate.
     */
    private static int userSampleNumerator = 1;
    private static int userSampleDenominator = 10000;
    private static int postSampleNumerator = 1;
    private static int postSampleDenominator = 100;


    private static boolean monitorEnabled = false;  // 卡顿监控
    private static int crashSampleNumerator = 1;
    private static int crashSampleDenominator = 10000;

    private static int sampleThreshold = 700;   // 超过该时间(毫秒)视作卡顿
    /**
     * Ten minutes in milliseconds by default, replaced only through setHeartbeatIntervalMillis.
     */
    private static long heartbeatIntervalMillis = 600 * 1000;

    private static boolean memoryMonitorEnabled = false; // 内存监控, 轮询获取当前 App 占用的内存开关

    private static boolean feedbackEnabled = false;
    private static boolean pageStartEnabled = false ;
    private static boolean debugTraceEnabled = false;

    private static String appSecret = "YOUR_APP_SECRET"; // 默认密钥

    /************ 远程推送的 command  ************/
    public interface ApmXlogCommandListener {
        /**
         * Kept alongside the page-aware variant below; as interface methods, implementers must
         * still provide both.
         */
        @Deprecated
        ArrayList<String> handleXlogMessage(int type);
        ArrayList<String> handleXlogMessage(int type, String pageName);
    }
    public interface ApmDiagCommandListener {
        void handleDiagPushMessage(JSONObject jsonObject);
    }
    public interface ApmTinkerCommandListener {
        void handleTinkerPushMessage(JSONObject jsonObject);
    }
    /**
     * Handed to handleStorageScanPushMessage together with the JSON payload.
     */
    public interface StorageScanCallback {
        void onStorageScanDone(String msg);
    }
    public interface ApmStorageScanCommandListener {
        void handleStorageScanPushMessage(JSONObject jsonObject, StorageScanCallback callback);
    }


    /// 当前用户 ID
    private static String userId = "";

    //当前 imei
    private static String imei = "";

    private static String productId = "";
    private static String platform = "";
    private static String appId = "";
    private static String buildId = "";
    private static String osVersion = "";
    private static String brand = "";
    private static String model = "";
    private static String appVersionName = "";
    private static String sdkVersion = "";
    private static String networkCode = "0";    // 网络类型编码

    private static String pingbackId = "";
    private static String pageName = "";
    private static String routeId = "";

    private static String processName = "";
    private static String apkName = "";


    private static String buildVersion = "";

    private static int fatalCount = 0;  //当前启动发生的 APP-FATAL 的次数


    private static String token = "";
    private static String guid = "";

    /*** 是否是 harmony 系统，值为 "0" 或 "1" ***/
    private static String harmonyFlag = "0";

    /**
     * Returns the host registered under key via putHost, falling back to defaultHost when the key
     * is absent or was mapped to null.
     */
    public static String getHost(String key ){
        String value = hostMap.get(key);
        return value == null ? defaultHost : value;
    }

    /**
     * Forwards the listener to OLDebugMonitor; nothing is stored in this class, and the other
     * listener setters below do the same.
     */
    public static void setTinkerListener(final ApmTinkerCommandListener listener){
        OLDebugMonitor.setTinkerListener(listener);
    }

    public static synchronized void setHosts(HashSet<String> hosts) {
        HashSet<String> processedHosts = new HashSet<>();
        if (hosts != null) {
            for (String host : hosts) {
                if (host.startsWith("http://")) {
                    processedHosts.add(host.substring("http://".length()));
                } else if (host.startsWith("https://")) {
                    processedHosts.add(host.substring("https://".length()));
                } else {
                    processedHosts.add(host);
                }
            }
        }
        QyApm.hosts = processedHosts;
    }

    public static String getAppId() {
        return QyApm.appId;
    }

    public static void setXlogListener(final ApmXlogCommandListener listener) {
        OLDebugMonitor.setXlogListener(listener);
    }

    /**
     * A null or empty list is ignored and the previous pages stay. Otherwise the old list is
     * cleared first, then each entry is trimmed and kept if non-blank, so a list of only blank
     * strings leaves no ignored pages at all.
     */
    public static synchronized void setIgnoredPages(ArrayList<String> pages) {
        if (pages == null || pages.size() == 0) {
            return;
        }
        QyApm.ignoredPages.clear();

        ArrayList<String> page_array = new ArrayList<String>();
        for (String page: pages) {
            // A null entry throws on trim and is skipped by the catch.
            try {
                String pagex = page.trim();
                if(pagex.length() > 0) {
                    page_array.add(pagex);
                }
            } catch (Exception e) {
                // 非字符串的 page, 不处理
            }
        }
        if(!page_array.isEmpty()){
            QyApm.ignoredPages.addAll(page_array);
        }
    }

    /**
     * Reads the callback field once into a local so the null check and the call use the same
     * reference even if another thread swaps it; returns "-999" when no callback has been set.
     */
    public static String currentNetWorkType(){
        IGetNetWorkTypeCallback callback = netWorkTypeCallback;
        if(callback != null){
            return callback.getNetWorkType();
        }
        return "-999";
    }

    public static synchronized void setUserId(String id) {
        QyApm.userId = id;
    }

    /**
     * Draws an index uniformly from [0, denominator) and samples when it is below numerator,
     * giving probability numerator/denominator. Example: "0.25" parses to 25/100, so indexes 0 to
     * 24 set sampled to true. The result always overwrites the field, with false used if anything
     * in the draw throws.
     */
    public static synchronized void rollSampling(String sampleRate) {
        boolean sample = false;
        try {
            int[] parsed = parseRate(sampleRate);
            int numerator = parsed[0];
            int denominator = parsed[1];

            Random rand = new Random();
            int index = rand.nextInt(denominator);
            if (index < numerator) {
                sample = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        QyApm.sampled = sample;
    }

    public static long getUploadIntervalMillis() {
        return uploadIntervalMillis;
    }

    public static synchronized void setAppVersionName(String appVersionName) {
        QyApm.appVersionName = appVersionName;
    }

    public static synchronized void setSampled(boolean sampled) {
        QyApm.sampled = sampled;
    }

    public static List<Pattern> getUrlPatterns() {
        return urlPatterns;
    }

    public static synchronized void setRouteId(String routeId) {
        QyApm.routeId = routeId;
    }

    public static synchronized void setCrashEnabled(boolean enabled) {
        QyApm.crashEnabled = enabled;
    }

    public static HashSet<String> getHosts() {
        return QyApm.hosts;
    }

    public static void setFatalCount(int fatalCount) {
        QyApm.fatalCount = fatalCount;
    }

    /**
     * Null until setNetWorkTypeCallback runs; currentNetWorkType handles the null case.
     */
    private static IGetNetWorkTypeCallback netWorkTypeCallback;

    public static void setNetWorkTypeCallback(IGetNetWorkTypeCallback netWorkTypeCallback) {
        QyApm.netWorkTypeCallback = netWorkTypeCallback;
    }

    public static void setReportRate(int reportRate) {
        QyApm.reportRate = reportRate;
    }

    public static List<String> getIgnoredPages() {
        return QyApm.ignoredPages;
    }

    public static void setNetFlowEnabled(boolean enabled) {
        netFlowEnabled = enabled;
    }

    public interface IGetNetWorkTypeCallback{
        String getNetWorkType();
    }

    public static synchronized void setLowMemEnabled(boolean enabled) {
        QyApm.lowMemEnabled = enabled;
    }

    public static int getReportRate() {
        return QyApm.reportRate;
    }

    /**
     * Splits on commas without trimming and adds to the existing set: "a, b" adds "a" and " b",
     * "a,,b" also adds an empty string, and String.split drops trailing empty pieces. Null or
     * empty input adds nothing.
     */
    public static void addExcludedKeywords(String excludedKeywords) {
        if (excludedKeywords == null || excludedKeywords.isEmpty()) {
            return;
        }
        String[] array = excludedKeywords.split(",");
        if (array.length > 0) {
            QyApm.excludedKeywords.addAll(Arrays.asList(array));
        }
    }

    public static void setHarmonyFlag(String harmonyFlag) {
        QyApm.harmonyFlag = harmonyFlag;
    }
    public static String getHarmonyFlag(){
        return harmonyFlag;
    }

    /**
     * Same draw as rollSampling, but the outcome goes to bizTraceSampled.
     */
    public static void rollBizTraceSampling(String sampleRate) {
        boolean sample = false;
        try {
            int[] parsed = parseRate(sampleRate);
            int numerator = parsed[0];
            int denominator = parsed[1];

            Random rand = new Random();
            int index = rand.nextInt(denominator);
            if (index < numerator) {
                sample = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        QyApm.bizTraceSampled = sample;
    }

    public static synchronized void setOsVersion(String osVersion) {
        QyApm.osVersion = osVersion;
    }

    public static String getOsVersion() {
        return QyApm.osVersion;
    }

    /**
     * Same draw as rollSampling; the outcome overwrites ffcTraceEnabled, replacing any value set
     * through setFfcTraceEnabled.
     */
    public static void rollFfcSampling(String sampleRate) {
        boolean sample = false;
        try {
            int[] parsed = parseRate(sampleRate);
            int numerator = parsed[0];
            int denominator = parsed[1];

            Random rand = new Random();
            int index = rand.nextInt(denominator);
            if (index < numerator) {
                sample = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        QyApm.ffcTraceEnabled = sample;
    }

    public static synchronized void setSdkVersion(String sdkVersion) {
        QyApm.sdkVersion = sdkVersion;
    }
    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static void setFfcTraceEnabled(boolean enabled) {
        ffcTraceEnabled = enabled;
    }

    /**
     * true selects "https" and false "http"; getScheme returns the current choice.
     */
    public static void setSchemeHttps(boolean enabled) {
        QyApm.scheme = enabled ? "https" : "http";
    }
    public static String getScheme() {
        return scheme;
    }

    public static void setFpsTraceEnabled(boolean enabled) {
        fpsTraceEnabled = enabled;
    }

    public static synchronized void setImei(String imei) {
        QyApm.imei = imei;
    }

    public static String getImei() {
        return QyApm.imei;
    }

    public static void setMemLeakEnabled(boolean enabled) {
        memLeakEnabled = enabled;
    }

    public static synchronized void setPingbackId(String pingbackId) {
        QyApm.pingbackId = pingbackId;
    }

    public static synchronized String getPingbackId(){
        return QyApm.pingbackId;
    }

    public static synchronized void setBrand(String brand) {
        QyApm.brand = brand;
    }

    public static synchronized void setPageName(String pageName) {
        QyApm.pageName = pageName;
    }
    public static synchronized String getPageName(){
        return QyApm.pageName;
    }


    public static void setGuid(String guid){
        QyApm.guid = guid;
    }

    public static synchronized void setProductId(String productId) {
        QyApm.productId = productId;
    }
    public static String getProductId() {
        return productId;
    }

    public static synchronized void setBuildId(String buildId) {
        QyApm.buildId = buildId;
    }

    public static synchronized void setEnabled(boolean enabled) {
        QyApm.enabled = enabled;
    }

    public static String getPlatform() {
        return platform;
    }

    public static void setProcessName(String processName) {
        QyApm.processName = processName;
    }

    public static void setPlatform(String platform) {
        QyApm.platform = platform;
    }

    public static String getApkName() {
        return apkName;
    }

    public static synchronized void setNetworkCode(String networkCode){
        QyApm.networkCode = networkCode;
    }

    //Runtime oom的检测采样率
    public static void setRuntimeOomSampleRate(String oomRate){
        // Passes the rate string on unparsed; interpreting it is up to xLeak.
        xLeak.setRuntimeOOMMonitorSampleRate(oomRate);
    }

    public static String getBuildVersion() {
        return buildVersion;
    }

    /**
     * Keeps three things in step: the flag, ApmLog output, and Logger2 at level 5 when on or 3
     * when off. init sets level 1 rather than 3 when debug mode is off, so the level depends on
     * which of the two ran last.
     */
    public static synchronized void setDebugMode(boolean debugMode) {
        QyApm.debugMode = debugMode;
        ApmLog.setEnabled(debugMode);
        Logger2.setLevel(QyApm.debugMode ? 5 : 3);
    }

    //是否runtime oom的开关
    public static void setRuntimeOomSwitch(boolean open){
        xLeak.setRuntimeOOMMonitorSwitch(open);
    }

    public static int getUiSampleNumerator() {
        return uiSampleNumerator;
    }

    /**
     * Stores the parsed pair into postSampleNumerator and postSampleDenominator, which
     * getPostSample* return and start logs as post_sr.
     */
    public static synchronized void setOomSampleRate(String rate) {
        try {
            int[] sampleRate = parseRate(rate);
            QyApm.postSampleNumerator = sampleRate[0];
            QyApm.postSampleDenominator = sampleRate[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Runtime oom的检测阈值设定
    public static void setRuntimeOomThreshold(String threshold){
        // Non-numeric or null input makes parseFloat throw, and the catch skips the xLeak call.
        try {
            float th = Float.parseFloat(threshold);
            xLeak.setRuntimeOOMMonitorThreshold(th);
        }catch(Exception e){
            //do nothing
        }
    }

    public static int getUiSampleDenominator() {
        return uiSampleDenominator;
    }

    public static synchronized void setFsTraceEnabled(boolean enabled) {
        fsTraceEnabled = enabled;
    }
    public static void setApkName(String apkName) {
        QyApm.apkName = apkName;
    }

    public static String getModel() {
        return model;
    }
    /**
     * Example: "0.001" has three fraction digits, so 1/1000 is stored.
     */
    public static synchronized void setUserSampleRate(String rate) {
        try {
            int[] sampleRate = parseRate(rate);
            QyApm.userSampleNumerator = sampleRate[0];
            QyApm.userSampleDenominator = sampleRate[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setBuildVersion(String buildVersion) {
        QyApm.buildVersion = buildVersion;
    }

    /**
     * Forwards all four values unchanged to OLDebugMonitor.reportResult.
     */
    public static void sendDebugLog(String reqCode, String result, String orderNo, String remark) {
        OLDebugMonitor.reportResult(reqCode, result, orderNo, remark);
    }

    public static synchronized void setFeedbackEnabled(boolean enabled) {
        feedbackEnabled = enabled;
    }

    /**
     * Only the ratio is stored; nothing is drawn here, and start merely logs it as ui_sr.
     */
    public static synchronized void setUiSampleRate(String rate) {
        try {
            int[] sampleRate = parseRate(rate);
            QyApm.uiSampleNumerator = sampleRate[0];
            QyApm.uiSampleDenominator = sampleRate[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isStarted() {
        return started;
    }

    public static synchronized void setSampleThreshold(int threshold) {
        QyApm.sampleThreshold = threshold;
    }

    public static synchronized void setUiTraceEnabled(boolean enabled) {
        uiTraceEnabled = enabled;
    }

    /**
     * Only the first call with a non-null context does any work; later calls, or a null context,
     * just log. It keeps the application context rather than the one passed, and reads OS version,
     * brand and model from Build, overwriting anything set earlier through their setters.
     * versionName comes from the package manager, falling back to an empty string when the package
     * is not found.
     */
    public static synchronized void init(Context context) {
        Logger2.info("[QyApm]: inited");
        if (context != null && !QyApm.initialized) {
            QyApm.context = context.getApplicationContext();
            osVersion = Build.VERSION.RELEASE;
            brand = Build.BRAND;
            model = Build.MODEL;
            try {
                appVersionName = QyApm.context.getPackageManager().getPackageInfo(QyApm.context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersionName = "";
            }

            // harmony系统检测
            try {
                // If this class can be loaded the flag becomes "1"; otherwise
                // ClassNotFoundException leaves the flag as it was.
                Class.forName("ohos.aafwk.ability.Ability");
                QyApm.harmonyFlag = "1";
            } catch (ClassNotFoundException e) {
            }

            // Level 5 in debug mode, 1 otherwise.
            Logger2.setLevel(debugMode ? 5 : 1);
            QyApm.initialized = true;
        }
    }

    public static synchronized void setMonitorEnabled(boolean enabled) {
        monitorEnabled = enabled;
    }

    public static synchronized void setModel(String model) {
        QyApm.model = model;
    }

    public static boolean isDebugTraceEnabled() {
        return debugTraceEnabled;
    }

    public static synchronized void setCrashSampleRate(String rate) {
        try {
            int[] sampleRate = parseRate(rate);
            QyApm.crashSampleNumerator = sampleRate[0];
            QyApm.crashSampleDenominator = sampleRate[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The local oomSampled shadows the field; only the final assignment through QyApm writes the
     * static field, which gets false if the draw throws.
     */
    public static void rollOomSampling(String sample_rate) {
        boolean oomSampled = false;
        try {
            int[] sample_rate_array = parseRate(sample_rate);
            int numerator = sample_rate_array[0];
            int denominator = sample_rate_array[1];

            Random rand = new Random();
            int index = rand.nextInt(denominator);
            if (index < numerator) {
                oomSampled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        QyApm.oomSampled = oomSampled;
    }
    /**
     * HashMap accepts null keys and values; the same map object is returned by getExtraInfo, so
     * callers see and share later additions.
     */
    public static void putExtraInfo(String key, Object val) {
        if(null != extraInfo){
            extraInfo.put(key, val);
        }
    }

    public static boolean isNetFlowEnabled() {
        return netFlowEnabled;
    }

    public static synchronized void setHeartbeatIntervalMillis(long intervalMillis) {
        QyApm.heartbeatIntervalMillis = intervalMillis;
    }

    public static synchronized void setPageStartEnabled(boolean enabled) {
        QyApm.pageStartEnabled = enabled;
    }

    /**
     * Turns a decimal string into numerator/denominator, with the denominator 10 to the power of
     * the digit count after the point. Values above 1 clamp to 100/100; values below 0, and
     * unparsable or null input, give 0/100. Example: "0.25" has two fraction digits, so 25/100;
     * "0.5" gives 5/10; "1.0" and "3" give 100/100. It catches its own exceptions, so callers
     * always get a two-element array.
     */
    public static int[] parseRate(String sample_rate) {
        int numerator = 0;
        int denominator = 100;
        try {
            double rate = Double.parseDouble(sample_rate);
            if (rate > 1) {
                rate = 1;
            } else if (rate < 0) {
                rate = 0;
            }

            if (rate == 1) {
                numerator = denominator = 100;
            } else if (rate == 0) {
                numerator = 0;
                denominator = 100;
            } else {
                // Counts characters after the first '.', so "0.125" gives 3 and a denominator of
                // 1000.
                int fraction_width = sample_rate.length() - sample_rate.indexOf('.') - 1;
                if (fraction_width <= 0) {
                    numerator = 0;
                    denominator = 100;
                } else {
                    denominator = (int) Math.pow(10, fraction_width);
                    // The int cast truncates toward zero rather than rounding.
                    numerator = (int) (rate * denominator);
                }
            }
        } catch (Exception e) {
            numerator = 0;
            denominator = 100;
        }

        return new int[]{numerator, denominator};
    }

    public static boolean isFfcTraceEnabled() {
        return ffcTraceEnabled;
    }

    /**
     * Call init first: the page-start step passes the stored context to OLDebugMonitor.register,
     * and that context is null until init sets it. This method does not set started; markStarted
     * does that separately.
     */
    public static synchronized void start() {
        Logger2.info("[QyApm]: started");
        // Each block below uses the same rule: debug mode alone is enough, otherwise both the
        // master enabled switch and the step's own flag must be true.
        if(isDebugMode() || (isEnabled() && isLeakTraceEnabled())){
            // Only the interval is applied here; setReportIntervalMinutes is the method in this
            // class that calls the timer's start.
            final FlowTimer timer = FlowTimer.getInstance();
            timer.setInterval(QyApm.getUploadIntervalMillis());
        }

        if(isDebugMode() || (isEnabled() && isFsTraceEnabled())){
            FpsMonitorFacade.startMeasuring();
        }

        if(isDebugMode() || (isEnabled() && isMonitorEnabled())){
            FrozenFrameMonitorFacade.startSampledMonitoring();
        }

        if(isDebugMode() || (isEnabled() && isPageStartEnabled())){
            OLDebugMonitor.register(QyApm.context);
        }

        if(isDebugMode() || (isEnabled() && isDebugTraceEnabled())){
            OLDebugMonitor.setAsyncEnabled(true);
        }

        if(isDebugMode() || (isEnabled() && isMemoryMonitorEnabled())){
            MemoryMonitor.getInstance().start();
        }

        // These log lines run whatever the switches are, reporting the current flags and sample
        // ratios.
        Logger2.debug(String.format("debug: %d", isDebugMode() ? 1 : 0));
        Logger2.debug(String.format("ui: %d, ui_sr: %d/%d", isUiTraceEnabled() ? 1 : 0, getUiSampleNumerator(), getUiSampleDenominator()));
        Logger2.debug(String.format("fs: %d, user_sr: %d/%d, post_sr: %d/%d", isFsTraceEnabled() ? 1 : 0, getUserSampleNumerator(), getUserSampleDenominator(), getPostSampleNumerator(), getPostSampleDenominator()));
        Logger2.debug(String.format("fb: %d", isFeedbackEnabled() ? 1 : 0));
        Logger2.debug(String.format("mm: %d", isMemoryMonitorEnabled() ? 1 : 0));
    }

    public static void markStarted() {
        QyApm.started = true;
    }

    public static boolean isFpsTraceEnabled() {
        return fpsTraceEnabled;
    }

    public static void setToken(String token) {
        QyApm.token = token;
    }

    /**
     * Stops the timer, FPS measuring and frozen-frame monitoring and unregisters the debug
     * monitor; started and every configuration field keep their values.
     */
    public static synchronized void stop() {
        FlowTimer.getInstance().stop();
        FpsMonitorFacade.stopAndUnregister();
        FrozenFrameMonitorFacade.stopMonitoring();
        OLDebugMonitor.unregister();
    }

    public static String getAppSecret() {
        return QyApm.appSecret;
    }

    public static boolean isMemLeakEnabled() {
        return memLeakEnabled;
    }

    public static synchronized void putHost(String key, String value) {
        QyApm.hostMap.put(key, value);
    }

    /**
     * Clears only the context and the init guard so a later init can run again; all other
     * configuration keeps its values.
     */
    public static synchronized void reset() {
        QyApm.context = null;
        QyApm.initialized = false;
    }
    public static String getUserId() {
        return userId;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static synchronized void setAppId(String appId) {
        QyApm.appId = appId;
    }

    public static String getAppVersionName() {
        return appVersionName;
    }

    public static boolean isFsTraceEnabled() {
        return fsTraceEnabled;
    }

    public static void setLowMemoryListener(LowMemoryListener listener){
        xLeak.setLowMemoryListener(listener);
    }

    public static String getRouteId() {
        return routeId;
    }

    public static boolean isFeedbackEnabled() {
        return feedbackEnabled;
    }

    //设置低内存监控开关
    public static void setLowMemorySwitch(boolean open){
        xLeak.setLowMemoryMonitorSwitch(open);
    }

    public static int getFatalCount() {
        return QyApm.fatalCount;
    }

    public static boolean isMonitorEnabled() {
        return monitorEnabled;
    }

    //设置低内存监控阈值
    public static void setLowMemoryThreshold(String memSetting){
        try {
            // Unparsable or null input makes parseFloat throw, and the xLeak call is skipped.
            float memThreshold = Float.parseFloat(memSetting);
            xLeak.setLowMemoryMonitorThreshold(memThreshold);
        }catch(Exception e){
            // do nothing
        }
    }
    public static HashMap<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public static boolean isMemoryMonitorEnabled() {
        return memoryMonitorEnabled;
    }

    //设置是否延迟执行 hook
    public static void setDelayHook(boolean sync){
        xLeak.setDelayHook(sync);
    }

    public static HashSet<String> getExcludedKeywords() {
        return excludedKeywords;
    }

    public static boolean isHttpEnabled() {
        return httpEnabled;
    }

    public static synchronized void setMemoryMonitorEnabled(boolean enabled) {
        memoryMonitorEnabled = enabled;
    }

    public static boolean isBizTraceSampled() {
        return bizTraceSampled;
    }

    public static boolean isDiagEnabled() {
        return diagEnabled;
    }

    //native FD 泄漏监控是否 dump Java 堆栈
    public static void setNativeFdDumpJavaStack(boolean show){
        xLeak.setNativeFdLeaksMonitorDumpJavaStack(show);
    }

    public static String getBrand() {
        return brand;
    }

    public static boolean isTraceEnabled() {
        return traceEnabled;
    }
    //Native fd的检测采样率， 范围在（0-1之间）
    public static void setNativeFdSampleRate(String fdRateSetting){
        xLeak.setNativeFdLeaksMonitorSampleRate(fdRateSetting);
    }
    public static String getGuid() {
        return guid;
    }

    public static boolean isLeakTraceEnabled() {
        return leakTraceEnabled;
    }
    //是否native fd的开关
    public static void setNativeFdSwitch(boolean open){
        xLeak.setNativeFdLeaksMonitorSwitch(open);
    }

    public static String getBuildId() {
        return buildId;
    }

    public static boolean isXlogEnabled() {
        return xlogEnabled;
    }

    //Native fd的检测阈值设定
    public static void setNativeFdThreshold(String threshold){
        // Integer.parseInt rejects decimals, so "10.5" is ignored like any other unparsable value.
        try {
            int th = Integer.parseInt(threshold);
            xLeak.setNativeFdLeaksMonitorThreshold(th);
        }catch(Exception e){
            //do nothing
        }
    }

    /**
     * Application context captured by init, or null before init and after reset.
     */
    public static Context getContext() {
        return context;
    }

    public static boolean isSampled() {
        return sampled;
    }
    //Native Mem的检测采样率， 范围在（0-1之间）
    public static void setNativeMemSampleRate(String memRate){
        xLeak.setNativeMemLeaksMonitorSampleRate(memRate);
    }

    public static String getProcessName() {
        return processName;
    }
    public static boolean isCrashEnabled() {
        return crashEnabled;
    }

    //是否native Mem的开关
    public static void setNativeMemSwitch(boolean open){
        xLeak.setNativeMemLeaksMonitorSwitch(open);
    }

    public static String getNetworkCode() {
        return networkCode;
    }

    public static boolean isLowMemEnabled() {
        return lowMemEnabled;
    }
    //Native oom的检测采样率， 范围在（0-1之间）
    public static void setNativeOomSampleRate(String oomRate){
        xLeak.setNativeOOMMonitorSampleRate(oomRate);
    }

    public static int getPostSampleNumerator() {
        return postSampleNumerator;
    }

    public static boolean isEnabled() {
        return enabled;
    }
    //是否native oom的开关
    public static void setNativeOomSwitch(boolean open){
        xLeak.setNativeOOMMonitorSwitch(open);
    }

    public static int getPostSampleDenominator() {
        return postSampleDenominator;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    //Native oom的检测阈值设定
    public static void setNativeOomThreshold(String threshold){
        try {
            float th = Float.parseFloat(threshold);
            xLeak.setNativeOOMMonitorThreshold(th);
        }catch(Exception e){
            //do nothing
        }
    }

    public static int getUserSampleNumerator() {
        return userSampleNumerator;
    }

    public static boolean isUiTraceEnabled() {
        return uiTraceEnabled;
    }

    public static void setHttpEnabled(boolean enabled) {
        httpEnabled = enabled;
    }

    public static int getUserSampleDenominator() {
        return userSampleDenominator;
    }

    public static boolean isOomSampled() {
        return oomSampled;
    }

    public static void setDiagEnabled(boolean enabled) {
        diagEnabled = enabled;
    }

    public static int getSampleThreshold() {
        return sampleThreshold;
    }

    public static boolean isPageStartEnabled() {
        return pageStartEnabled;
    }

    public static void setTraceEnabled(boolean enabled) {
        traceEnabled = enabled;
    }

    public static int getCrashSampleNumerator() {
        return crashSampleNumerator;
    }

    public static void setDiagListener(final ApmDiagCommandListener listener) {
        OLDebugMonitor.setDiagListener(listener);
    }

    /**
     * Minutes below 10 are raised to 10, so 5 becomes 10 and gives 600,000 ms, while 30 gives
     * 1,800,000 ms. The product is computed in int before being stored as long. The new interval
     * is then passed to start on the FlowTimer singleton, independently of start() and its
     * switches.
     */
    public static synchronized void setReportIntervalMinutes(int min) {
        if (min < 10) {
            min = 10;
        }
        QyApm.uploadIntervalMillis = min * 60 * 1000;
        final FlowTimer timer = FlowTimer.getInstance();
        long interval = QyApm.getUploadIntervalMillis();
        timer.start(interval);
    }

    public static int getCrashSampleDenominator() {
        return crashSampleDenominator;
    }

    public static synchronized void setDebugTraceEnabled(boolean enabled) {
        debugTraceEnabled = enabled;
    }

    public static synchronized void setLeakTraceEnabled(boolean enabled) {
        leakTraceEnabled = enabled;
    }

    public static long getHeartbeatIntervalMillis(){
        return QyApm.heartbeatIntervalMillis;
    }

    public static synchronized void setAppSecret(String appSecret) {
        QyApm.appSecret = appSecret;
    }

    /**
     * Mirrors setIgnoredPages: null or empty input keeps the old patterns, otherwise the list is
     * cleared and rebuilt. Each trimmed, non-blank entry is compiled; an invalid expression throws
     * PatternSyntaxException and a null entry throws on trim, and both are skipped. Example: ["
     * ^/api/.* ", "", "("] keeps only ^/api/.*.
     */
    public static synchronized void setUrlPatterns(ArrayList<String> patterns) {
        if (patterns == null || patterns.size() == 0) {
            return;
        }
        QyApm.urlPatterns.clear();
        ArrayList<Pattern> pattern_array = new ArrayList<Pattern>();
        for (String pattern: patterns) {
            try {
                String patternx = pattern.trim();
                if(patternx.length() > 0) {
                    pattern_array.add(Pattern.compile(patternx));
                }
            } catch (Exception e) {
                // 非字符串 pattern，不解析
            }
        }
        // Added in one call so readers see the whole new batch at once after the clear.
        if(!pattern_array.isEmpty()){
            QyApm.urlPatterns.addAll(pattern_array);
        }
    }

    public static String getToken() {
        return QyApm.token;
    }

    public static void setStorageScanListener(final ApmStorageScanCommandListener listener){
        OLDebugMonitor.setStorageScanListener(listener);
    }

    public static void setXlogEnabled(boolean enabled) {
        xlogEnabled = enabled;
    }


}
