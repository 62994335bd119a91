/*
 * Reports finished downloads to the business log on a background executor. submitDownloadLog
 * filters by business type, and types of 1000 and above first get a JSON network-error context
 * attached to the object under "plugin". That context is built synchronously on the caller's
 * thread. XlogRecordTask then formats each accepted object into one comma-separated BizLog line.
 * Building the context resolves the IPs of the original and download hosts, reading and filling a
 * shared host-to-IP cache that clearIpCache empties. isBizTypeAllowed is public and is also used
 * by the QoS pingback.
 */
package com.iqiyi.video.download.filedownload.stats;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.pool.DownloadThreadPools;
import com.iqiyi.video.download.filedownload.util.DownloadLogger;
import com.iqiyi.video.download.filedownload.util.DownloadUtils;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.velreren.android.corejar.bizlog.BizLog;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Records download results and network error context to the business log
 */
public class DownloadErrorReporter {
    
    public static final String EMPTY = "";
    /**
     * These constants define three inclusive business-type ranges accepted by isBizTypeAllowed:
     * 1–100, 1000–1100 and 2000–2100.
     */
    public static final int BIZ_TYPE_RANGE1_MIN = 1;
    public static final int BIZ_TYPE_RANGE1_MAX = 100;
    public static final int BIZ_TYPE_RANGE2_MIN = 1000;
    public static final int BIZ_TYPE_RANGE2_MAX = 1100;
    public static final int BIZ_TYPE_RANGE3_MIN = 2000;
    public static final int BIZ_TYPE_RANGE3_MAX = 2100;
    private static final String TAG = EMPTY;
    private static final String SEPARATOR = ",";
    /**
     * Maps a host to its resolved IP and is shared by all reports. It is written only after a
     * non-empty IP is found and is kept until clearIpCache. All reads and writes go through
     * synchronized static methods.
     */
    private static volatile ConcurrentHashMap<String, String> IP_CACHE = new ConcurrentHashMap<>();
    /**
     * Checked before the ranges, so any type listed here is rejected even inside an allowed range.
     * It starts empty.
     */
    private static int[] BLACK_LIST_BIZ_TYPES = new int[]{};
    
    private static synchronized void putIpCache(String host, String ip) {
        IP_CACHE.put(host, ip);
    }
    
    /**
     * Produces "<status>-<type>(<trafficSufficient>,<trafficParams>)". With no interceptor and no
     * traffic provider, the bracketed part is "(false,unknown)". Note the comma inside the
     * brackets.
     */
    private static String buildNetworkInfo(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean trafficSufficient = false;
        if (FileDownloadAgent.getFileDownloadInterceptor() != null) {
            trafficSufficient = FileDownloadAgent.getFileDownloadInterceptor().isTrafficSufficient();
        }
        String method_trafficparams = "unknown";
        if (FileDownloadAgent.getTrafficProvider() != null) {
            method_trafficparams = FileDownloadAgent.getTrafficProvider().getTrafficParams();
        }
        NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatus(context);
        String networkType = NetWorkTypeUtils.getNetworkTypeName(context);
        stringBuilder.append(networkStatus).append("-").append(networkType).append("(")
                .append(EMPTY).append(trafficSufficient).append(SEPARATOR)
                .append(EMPTY).append(method_trafficparams).append(")");
        return stringBuilder.toString();
    }
    
    public static synchronized void clearIpCache() {
        if (IP_CACHE != null) {
            IP_CACHE.clear();
        }
    }
    
    public static void submitDownloadLog(FileDownloadObject fileDownloadObject) {
        try {
            int bizType = fileDownloadObject.getDownloadConfig().type;
            // Types from 1000 upward take this branch without isBizTypeAllowed, so 5000 is still
            // logged while 150 is dropped by the check below.
            if (isPluginBizType(bizType)) {
                // The context, including any host ping, is built here on the calling thread, not
                // on the executor.
                fileDownloadObject.putHashMap("plugin", buildNetworkErrorContext(fileDownloadObject));
                DownloadThreadPools.EXECUTOR.submit(
                        new XlogRecordTask(fileDownloadObject), TAG
                );
            } else if (isBizTypeAllowed(bizType)) {
                DownloadThreadPools.EXECUTOR.submit(
                        new XlogRecordTask(fileDownloadObject), TAG
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, e.getMessage());
        }
    }
    
    /**
     * Returns a JSON string with time (to the minute), name, errCode, errInfo, net, the object's
     * id as orignalUrl, downloadUrl and, when resolvable, originalIp and downloadIp. A failure
     * part way stops filling keys, but the keys put so far are still returned.
     */
    private static String buildNetworkErrorContext(FileDownloadObject fileDownloadObject) {
        String statusCode = fileDownloadObject.getErrorCode();
        String statusInfo = fileDownloadObject.getErrorInfo();
        String mUrl = fileDownloadObject.getId();
        String downloadUrl = fileDownloadObject.getDownloadUrl();
        String fileName = fileDownloadObject.getFileName();
        long crashTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            Context context = QyContext.getAppContext();
            String network = NetWorkTypeUtils.getNetworkTypeName(context);
            jsonObject.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(crashTime));
            jsonObject.put("name", fileName);
            jsonObject.put("errCode", statusCode);
            jsonObject.put("errInfo", statusInfo);
            jsonObject.put("net", network);
            jsonObject.put("orignalUrl", mUrl);
            String mHost = StringUtils.getHost(mUrl);
            if (!TextUtils.isEmpty(mHost)) {
                String mIp;
                // Lookup order: a host already accepted by isIpAddress, then the cache, then a
                // ping whose output is passed through extractIp. The download host below follows
                // the same order.
                if (isIpAddress(mHost)) {
                    mIp = mHost;
                    DownloadLogger.log(TAG, "get original ip from host:", mIp);
                } else if (hasCachedIp(mHost)) {
                    mIp = getCachedIp(mHost);
                    DownloadLogger.log(TAG, "get original ip from cache:", mIp);
                } else {
                    mIp = DownloadUtils.pingHost(mHost);
                    mIp = DownloadUtils.extractIp(mIp);
                    DownloadLogger.log(TAG, "get original ip from ping:", mIp);
                }
                // Only non-empty results are cached, so a host whose ping gave nothing is pinged
                // again on its next report.
                if (!TextUtils.isEmpty(mIp)) {
                    jsonObject.put("originalIp", mIp);
                    putIpCache(mHost, mIp);
                }
            }
            jsonObject.put("downloadUrl", downloadUrl);
            String downHost = StringUtils.getHost(downloadUrl);
            if (!TextUtils.isEmpty(downHost)) {
                String downIp;
                if (isIpAddress(downHost)) {
                    downIp = downHost;
                    DownloadLogger.log(TAG, "get download ip from host:", downIp);
                } else if (hasCachedIp(downHost)) {
                    downIp = getCachedIp(downHost);
                    DownloadLogger.log(TAG, "get download ip from cache:", downIp);
                } else {
                    downIp = DownloadUtils.pingHost(downHost);
                    downIp = DownloadUtils.extractIp(downIp);
                    DownloadLogger.log(TAG, "get download ip from ping:", downIp);
                }
                if (!TextUtils.isEmpty(downIp)) {
                    jsonObject.put("downloadIp", downIp);
                    putIpCache(downHost, downIp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadLogger.log(TAG, "network erro context:", jsonObject.toString());
        return jsonObject.toString();
    }
    
    private static synchronized String getCachedIp(String host) {
        return IP_CACHE.get(host);
    }
    
    /**
     * Examples: 1050 and 2000 pass; 0, 150 and 1200 fail; -999 is accepted as a special case
     * outside the ranges.
     */
    public static boolean isBizTypeAllowed(int bizType) {
        for (int i = 0; i < BLACK_LIST_BIZ_TYPES.length; i++) {
            if (BLACK_LIST_BIZ_TYPES[i] == bizType) {
                DebugLog.v(TAG, "black list biz type:" + bizType);
                return false;
            }
        }
        if (bizType >= BIZ_TYPE_RANGE2_MIN && bizType <= BIZ_TYPE_RANGE2_MAX) {
            return true;
        } else if (bizType >= BIZ_TYPE_RANGE1_MIN && bizType <= BIZ_TYPE_RANGE1_MAX) {
            return true;
        } else if (bizType >= BIZ_TYPE_RANGE3_MIN && bizType <= BIZ_TYPE_RANGE3_MAX) {
            return true;
        } else if (bizType == -999) {
            return true;
        }
        DebugLog.v(TAG, "illegal biz type:" + bizType);
        return false;
    }
    
    private static synchronized boolean hasCachedIp(String host) {
        return IP_CACHE.containsKey(host);
    }
    
    /**
     * Delegates to matchesRegex with the pattern given here. Null or empty input is false.
     */
    public static boolean isIpAddress(CharSequence input) {
        return matchesRegex("", input);
    }
    
    public static boolean matchesRegex(String pattern, CharSequence input) {
        // Pattern.matches requires the whole input to match, not a substring. The null and length
        // checks short-circuit before any matching.
        return input != null && input.length() > 0 && Pattern.matches(pattern, input);
    }
    
    /**
     * Any value of 1000 or more counts, including values outside the 1000–1100 and 2000–2100
     * ranges.
     */
    private static boolean isPluginBizType(int bizType) {
        return bizType >= 1000;
    }
    
    /**
     * Formats one line with these fields in order: file name, type, status, size, download time,
     * download way, mobile flag, network info, error code, error info, id. The network info
     * contains its own comma, so splitting on commas gives one extra field there. Commas inside
     * names or error text shift later fields too.
     */
    private static class XlogRecordTask implements Runnable {
        
        private FileDownloadObject downloadObject;
        
        public XlogRecordTask(FileDownloadObject downloadObject) {
            this.downloadObject = downloadObject;
        }
        
        @Override
        public void run() {
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append(downloadObject.getFileName());
            logBuilder.append(SEPARATOR);
            logBuilder.append(downloadObject.getDownloadConfig().type);
            logBuilder.append(SEPARATOR);
            logBuilder.append(downloadObject.getStatus());
            logBuilder.append(SEPARATOR);
            logBuilder.append(downloadObject.getFileSzie());
            logBuilder.append(SEPARATOR);
            logBuilder.append(downloadObject.getDownloadTime());
            logBuilder.append(SEPARATOR);
            logBuilder.append(downloadObject.getDownWay());
            logBuilder.append(SEPARATOR);
            logBuilder.append(downloadObject.isAllowInMobile());
            logBuilder.append(SEPARATOR);
            // Network state is read when the task runs on the executor, not when the report was
            // submitted.
            logBuilder.append(DownloadErrorReporter.buildNetworkInfo(QyContext.getAppContext()));
            logBuilder.append(SEPARATOR);
            logBuilder.append(DownloadErrorReporter.EMPTY);
            logBuilder.append(downloadObject.getErrorCode());
            logBuilder.append(SEPARATOR);
            logBuilder.append(DownloadErrorReporter.EMPTY);
            logBuilder.append(downloadObject.getErrorInfo());
            logBuilder.append(SEPARATOR);
            logBuilder.append(downloadObject.getId());
            BizLog.error(
                    "DOWNLOAD", "filedownload", logBuilder.toString()
            );
            DebugLog.v(TAG, "file download xlog record:" + logBuilder.toString());
        }
    }
}
