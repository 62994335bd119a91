/*
 * Static helpers for the file downloader. They look up hosts and IPs by DNS, by running ping and
 * by reading system properties, check free space, compute retry back-off, rename, delete and
 * repair file paths, add traffic parameters to requests, and build or report error results. The
 * free-space checks share three static fields: checkSpaceForced refreshes the answer that
 * checkSpaceCached reuses, and both call checkStorageSpace, which overwrites the stored available
 * size. Error delivery goes from deliverErrorCode or deliverErrorToObject into deliverObject,
 * which passes the status to QoS reporting. fixDownloadPath builds missing paths through
 * getDownloadPath and getDownloadDir.
 */
package com.iqiyi.video.download.filedownload.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.constant.DownloadConstants;
import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;
import com.iqiyi.video.download.filedownload.stats.DownloadErrorReporter;
import com.iqiyi.video.download.filedownload.stats.DownloadQosPingback;
import com.iqiyi.video.download.filedownload.verify.FileVerifier;
import com.iqiyi.video.download.filedownload.verify.ZipUtils;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.IoUtils;
import org.velreren.basecore.storage.StorageInfo;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * All members are static; the only state is the space-check cache in the three fields below.
 */
public class DownloadUtils {

    private static final String TAG = "FileDownloadAgent";
    /**
     * Wall-clock ms of the last real space check; it starts at 0, so the first cached check always
     * runs a real one.
     */
    private static long lastSpaceCheckTime = 0;
    /**
     * Last answer from checkStorageSpace, which checkSpaceCached returns while its cache is fresh;
     * it is false until the first check.
     */
    private static boolean hasEnoughSpace = false;
    /**
     * Last available-size reading in bytes, written only inside checkStorageSpace when a storage
     * entry is read; checkSpaceCached compares it with 512 MB to decide whether to check again.
     */
    private static long availableSpace = 0;

    /**
     * Return values of verifyFile; MODE_NONE (0) means verification was not configured for the
     * object.
     */
    public final static int MODE_NONE = 0;
    public final static int MODE_ONE = 1;
    public final static int MODE_SUCCESS = 2;
    /**
     * Status that both error-delivery helpers pass to deliverObject and on to QoS reporting.
     */
    public final static int DELIVER_ERROR = 6;

    public static final String IP_PATTERN = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";

    /**
     * Resolves the URL's host through InetAddress.getByName and returns the address as text; a
     * malformed URL or an unresolved host prints the stack trace and gives "".
     */
    public static String resolveHostAddress(String strURL) {
        try {
            URI uri = new URI(strURL);
            InetAddress inetAddress = InetAddress.getByName(uri.getHost());
            return inetAddress.getHostAddress();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the host itself when it is already an IP literal; otherwise returns the first IPv4
     * address in four-packet ping output for that host. An empty host gives "".
     */
    public static String getOriginalIp (String url){
        String originalIp = "";
        String domain = StringUtils.getHost(url);
        if (!TextUtils.isEmpty(domain)) {
            if (DownloadErrorReporter.isIpAddress(domain)) {
                DownloadLogger.log(TAG, "get original ip from host:", domain);
                originalIp = domain;
            } else {
                originalIp = extractIp(pingHost(domain));
                DownloadLogger.log(TAG, "get original ip from ping:", originalIp);
            }
        }
        return originalIp;
    }

    public static String extractIp(String pingOut) {
        if (TextUtils.isEmpty(pingOut)) {
            return "";
        }
        String ipStr="";
        Pattern pattern = Pattern.compile(IP_PATTERN);
        Matcher matcher = pattern.matcher(pingOut);
        if (matcher.find()) {
            ipStr = matcher.group();
            DownloadLogger.log(TAG, ipStr);
        }
        return ipStr;
    }

    public static String getNetworkName(Context context){
        return NetWorkTypeUtils.getNetworkTypeName(context);
    }

    /**
     * Walks up from path to the nearest existing directory, so a save directory not created yet
     * still reports the space of its volume; e.g. /a/b/c with only /a present measures /a. Returns
     * {available, total} in bytes, or null when no ancestor exists.
     */
    public static long[] getStorageSpace(String path){
        File dir = new File(path);
        while (dir != null){
            if(dir.exists()
                    && dir.isDirectory()){
                break;
            }else{// some times dir not exsit which will cause that get space failed
                dir = dir.getParentFile();
            }
        }

        //if dir not exists,return null
        if (dir == null || !dir.exists()){
            DownloadLogger.log(TAG, "路径", path, "不存在！");
            return null;
        }

        String filePath = dir.getAbsolutePath();
        StatFs stat = new StatFs(filePath);
        // blockSize is a long, so the products below are computed in long and do not overflow int
        // on large volumes.
        long blockSize = stat.getBlockSize();
        long totalSize = stat.getBlockCount() * blockSize;
        long availableSpace = stat.getAvailableBlocks() * blockSize;
        DownloadLogger.log(TAG, "路径:", filePath, "的总容量:", totalSize,"，剩余容量:", availableSpace);
        return new long[]{availableSpace, totalSize};
    }

    /**
     * The delay grows by 5 s per retry, plus a 5-10 s base from nextInt(6) + 5; e.g. retryCount 2
     * gives 15-20 s, returned as 15000-20000 ms. There is no upper bound.
     */
    public static int calcRetryDelay(Random random, int retryCount) {
        int delaySec = random.nextInt(6) + 5 + retryCount * 5;
        return delaySec * 1000;
    }

    /**
     * Returns -1 once retryCount reaches limit. Otherwise the step (retryCount % 6 + 1) cycles
     * 1..6, giving 10-35 s plus 0-5 s jitter; e.g. retry 0 gives 10-15 s and retry 7 (step 2)
     * gives 15-20 s.
     */
    public static int calcRetryDelayWithLimit(Random random, int retryCount, int limit) {
        if (retryCount >= limit) {
            return -1;
        }
        int delaySec = 5 + (retryCount % 6 + 1) * 5 + random.nextInt(6);
        return delaySec * 1000;
    }

    /**
     * Returns a new int; the caller must use the result, since flags itself is an int passed by
     * value.
     */
    public static int addMarshmallowFlag(int flags) {
        // API 23 及以上追加 0x4000000 标志位
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return flags | 0x4000000;
        }
        return flags;
    }

    /**
     * Reads the stream to its end in 1 KB chunks and returns all the bytes. It returns null for a
     * null stream, or on IOException after logging it. Both streams are closed in finally, so the
     * caller's stream is closed after this call even on success.
     */
    public static byte[] readStreamToBytes(InputStream is) {
        if (is == null) {
            return null;
        }

        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            DownloadExceptionLogger.log(e);
            return null;
        } finally {
            IoUtils.close(bos);
            IoUtils.close(is);
        }
    }

    /**
     * False unless both the switch provider and the cube provider are registered and the
     * "switch_cube_download" config lists bizType. The config is "off" or a comma list of type
     * numbers; e.g. "1,5,9" with bizType 5 returns true, and with bizType 4 returns false. mId is
     * only logged.
     */
    public static boolean isCubeDownload(String mId, int bizType) {
        DebugLog.log(TAG, mId, ",业务类型:", bizType);
        // 外部未实现开关接口
        if (FileDownloadAgent.getSwitchProvider() == null) {
            DebugLog.v(TAG, "开关接口实现为空");
            return false;
        }
        // 请求cube下载接口未实现
        if (null == FileDownloadAgent.getCubeDownloadProvider()) {
            DebugLog.v(TAG, "cube下载接口未实现");
            return false;
        }
        String cubeDownloadConfig = FileDownloadAgent.getSwitchProvider().getCommonSwitch(true, "switch_cube_download");
        DebugLog.log(TAG, "cubeDownloadConfig:", cubeDownloadConfig);
        if (TextUtils.isEmpty(cubeDownloadConfig)) {
            // 云控没有配置时默认关闭
            DebugLog.v(TAG, "云控没有配置开关");
            return false;
        } else {
            if (cubeDownloadConfig.equals("off")) {
                // 云控关闭
                DebugLog.v(TAG, "云控开关关闭");
                return false;
            } else {
                boolean isFind = false;
                String[] configArray = cubeDownloadConfig.split(",");
                if(null != configArray && configArray.length > 0) {
                    for(String configStr : configArray) {
                        if (NumberUtils.toInt(configStr) == bizType) {
                            isFind = true;
                            DebugLog.log(TAG, "isCubeDownload:", isFind);
                            return isFind;
                        }
                    }
                }
                DebugLog.log(TAG, "isCubeDownload:", isFind);
                return isFind;
            }
        }
    }

    /**
     * Exact, case-sensitive match of the code against eleven fixed code strings; null or empty
     * returns false. The table is rebuilt on every call.
     */
    public static boolean isSpecialErrorCode(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return false;
        }

        String SPECIAL_ERROR_CODES[] = new String[] {
                "10007", "10008", "10010", "10012", "10013", "10014",
                "10016", "10018", "10019", "10020", "10021"
        };
        int length = SPECIAL_ERROR_CODES.length;
        for (int i = 0 ; i < length ; i++) {
          if (SPECIAL_ERROR_CODES[i].equals(errorCode)) {
              return true;
          }
        }

        return false;
    }

    /**
     * True only when path resolves to an existing directory or ancestor whose free space is at or
     * below limit. An empty path, or one with no existing ancestor, returns false, so missing data
     * never counts as low storage.
     */
    public static boolean isLowStorage(String path, long limit) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        boolean lowStorage = false;
        long[] storageSpace = getStorageSpace(path);
        if (storageSpace != null) {
            if (storageSpace[0] <= limit) {
                lowStorage = true;
            }
        }
        return lowStorage;
    }

    /**
     * Queries storage again only when the last reading was below 512 MB (536870912 bytes) or 10 s
     * have passed since the last check; otherwise it returns the cached answer. This check uses
     * the last-known size rather than a realtime one. A task with no save directory returns false.
     */
    public static <T extends ITaskBean> boolean checkSpaceCached(T task) {
        if (task == null || TextUtils.isEmpty(task.getSaveDir())) {
            return false;
        }
        if (availableSpace < 536870912L // < 512MB
                || System.currentTimeMillis() - lastSpaceCheckTime >= 10000) { // > 10 sec
            hasEnoughSpace = checkStorageSpace(task.getSaveDir(), DownloadConstants.MAX_SEGMENT_SIZE, false);
            lastSpaceCheckTime = System.currentTimeMillis();
        }
        return hasEnoughSpace;
    }

    /**
     * Always reads realtime free space, then stores the answer and the time. checkSpaceCached
     * reuses that answer for the next 10 s unless the stored reading is below 512 MB.
     */
    public static <T extends ITaskBean> boolean checkSpaceForced(T task) {
        if (task == null || TextUtils.isEmpty(task.getSaveDir())) {
            return false;
        }
        hasEnoughSpace = checkStorageSpace(task.getSaveDir(), DownloadConstants.MAX_SEGMENT_SIZE, true);
        lastSpaceCheckTime = System.currentTimeMillis();
        return hasEnoughSpace;
    }

    /**
     * While a task downloads: its storage is full by the cached check. A task without a save
     * directory is never full.
     */
    public static <T extends ITaskBean> boolean isSDFullWhenDownloading(T task) {
        // A null task also counts as not full; otherwise this call may refresh the shared cache
        // through checkSpaceCached.
        return task != null && !TextUtils.isEmpty(task.getSaveDir()) && !checkSpaceCached(task);
    }

    /**
     * Before a task is added: its storage is full by a fresh check.
     */
    public static <T extends ITaskBean> boolean isSDFull(T task) {
        // Each call replaces the cached answer and restarts the 10 s window that
        // isSDFullWhenDownloading relies on.
        return task != null && !TextUtils.isEmpty(task.getSaveDir()) && !checkSpaceForced(task);
    }

    /**
     * Runs the system ping with four packets and returns its standard output, each line ending in
     * "\n". A value starting with "http" is first reduced to its host. Empty input returns "", a
     * URL with no host returns null, and any exception returns "". The process is destroyed in
     * finally.
     */
    public static String pingHost(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return "";
        }

        if (domain.startsWith("http")) {
            domain = StringUtils.getHost(domain);

        }
        if (TextUtils.isEmpty(domain)) {
            return null;
        }

        Process process = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        String line = null;
        StringBuilder builder = new StringBuilder();
        try {
            String cmd = "ping -c 4 " + domain;
            DownloadLogger.log(TAG, "[cmd]: ", cmd);
            // The arguments go as separate array items, so the domain reaches ping as one argument
            // and no shell parses it; cmd above only feeds the log.
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "4", domain});

            inputStream = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            // Output is read to end of stream before waitFor, so the child process does not block
            // on a full output pipe.
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }

            process.waitFor();
            return builder.toString();
        } catch (Exception e) {

        } finally {
            IoUtils.close(reader);
            IoUtils.close(inputStream);
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                }
            }
        }
        return "";
    }

    /**
     * A missing source with an existing destination counts as already renamed and returns true;
     * otherwise, when the source exists, the result is renameTo's. When neither file exists the
     * result is false.
     */
    public static boolean renameFile(File srcFile, File destFile) {
        boolean success;
        if (srcFile != null && srcFile.exists()) {
            success = srcFile.renameTo(destFile);
            DownloadLogger.log(TAG, "rename to:", destFile.getAbsolutePath());
        } else if(destFile != null && destFile.exists()){
            success = true;
            DownloadLogger.log(TAG, "file exist,do not need rename:",destFile.getAbsolutePath());
        }else{
            success = false;
            if(destFile != null) {
                DownloadLogger.log(TAG, "rename error:", destFile.getAbsolutePath());
            }
        }
        return success;
    }

    /**
     * While condition is true, sleeps in one-second steps at most timeoutMillis / 1000 times; e.g.
     * 3500 ms gives three sleeps. A false condition returns at once. An interrupt restores the
     * thread's interrupt flag and leaves early.
     */
    public static void waitWhile(boolean condition, long timeoutMillis) {
        long duration = 1000L;
        int waitSeconds = 0;
        while (condition && waitSeconds < timeoutMillis / duration) {
            try {
                Thread.sleep(duration);
                waitSeconds++;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * Unzips the file only when the object's config enables it, honoring keepZipDirectory. Returns
     * true when the object is null or no unzip is configured; otherwise returns the unzip result.
     */
    public static boolean checkUnzip(FileDownloadObject object, File segmentFile) {
        boolean unzipResult = true;
        if (object != null && object.getDownloadConfig().supportUnzip) {
            boolean keepZipDirectory = object.getDownloadConfig().keepZipDirectory;
            unzipResult = ZipUtils.unzip(segmentFile.getAbsolutePath(), keepZipDirectory);

            DownloadLogger.log(TAG, object.getFileName(), " zip result:", unzipResult);
        }
        return unzipResult;
    }

    //校验成功返回1，校验失败返回2
    public static int verifyFile(FileDownloadObject object, File originFile, File dstFile) {
        // The original file is preferred, with the destination file as fallback; if neither
        // exists, the verifier gets an empty path. When the config is absent or needVerify is
        // false, verification is skipped and MODE_NONE is returned.
        if (object.mDownloadConfig != null && object.mDownloadConfig.needVerify) {
            String path = "";
            if (originFile != null && originFile.exists()) {
                path = originFile.getAbsolutePath();
            } else if (dstFile != null && dstFile.exists()) {
                path = dstFile.getAbsolutePath();
            }
            boolean verifyResult = FileVerifier.verify(
                    object.mDownloadConfig.verifyWay,
                    path,
                    object.mDownloadConfig.verifySign
            );
            DownloadLogger.log(TAG, object.getFileName(), " verify path  = ", path);
            DownloadLogger.log(TAG, object.getFileName(), " verify way   = ", object.mDownloadConfig.verifyWay);
            DownloadLogger.log(TAG, object.getFileName(), " verify sign  = ", object.mDownloadConfig.verifySign);
            DownloadLogger.log(TAG, object.getFileName(), " verify result = ", verifyResult);
            return verifyResult ? MODE_ONE : MODE_SUCCESS;
        }

        return MODE_NONE;
    }

    /**
     * Adds the traffic provider's parameters as request headers, only on a mobile network or for a
     * multi-link download. The string is split at "userid=": the part from there on becomes one
     * header, and the part before it, minus its last character, becomes another. E.g.
     * "k=v&userid=42" adds userid: 42 and k: v.
     */
    public static void addTrafficHeader(Context context, HttpURLConnection httpURLConnection, boolean isMultiLink) {
        boolean isMobileNetwork = NetWorkTypeUtils.isMobileNetwork(context);
        DebugLog.log(TAG, "isMobileNetwork:", isMobileNetwork);
        DebugLog.log(TAG, "isMultiLink:", isMultiLink);
        if (!isMobileNetwork && !isMultiLink) {
            return ;
        }

        if (httpURLConnection != null) {
            String trafficParams = FileDownloadAgent.getTrafficProvider() != null
                    ? FileDownloadAgent.getTrafficProvider().getTrafficParams()
                    : "";
            if (!TextUtils.isEmpty(trafficParams)) {
                DownloadLogger.log(TAG, "trafficParams:", trafficParams);
                int index = trafficParams.indexOf("userid=");
                if (index != -1) {
                    // index - 1 drops the single separator character before "userid="; when
                    // "userid=" starts the string, there is no other pair.
                    String header = index > 0 ? trafficParams.substring(0, index - 1) : "";
                    String userid = trafficParams.substring(index);
                    if (!TextUtils.isEmpty(userid)) {
                        String[] userIDValues = userid.split("=");
                        // A userid part that does not split into exactly two pieces, such as a
                        // value containing "=", adds no header.
                        if (userIDValues.length == 2) {
                            httpURLConnection.addRequestProperty(userIDValues[0], userIDValues[1]);
                            DownloadLogger.log(TAG, "key:", userIDValues[0], "  value:", userIDValues[1]);
                        }
                    }
                    trafficParams = header;
                }

                if (!TextUtils.isEmpty(trafficParams)) {
                    DownloadLogger.log(TAG, "trafficValue:", trafficParams);
                    String[] trafficValues = trafficParams.split("=");
                    // Only an exact key=value pair is added. Two pairs still joined, such as
                    // "a=b&c=d", split into three parts, so they are logged as a failure and not
                    // added.
                    if (trafficValues != null && trafficValues.length == 2) {
                        httpURLConnection.addRequestProperty(trafficValues[0], trafficValues[1]);
                        DownloadLogger.log(TAG, "key:", trafficValues[0], "  value:", trafficValues[1]);
                    } else {
                        DownloadLogger.log(TAG, "addTrafficParamsToHeader:split traffic value failed");
                    }
                } else {
                    DownloadLogger.log(TAG, "addTrafficParamsToHeader:parse traffic value failed");
                }
            } else {
                DownloadLogger.log(TAG, "addTrafficParamsToHeader:get traffic params failed");
            }
        }
    }

    /**
     * Parses the same way as addTrafficHeader but puts the pairs into paramsMap, replacing any
     * entry with the same key. It runs only on a mobile network; there is no multi-link case.
     */
    public static void addTrafficParams(Context context, HashMap<String, String> paramsMap) {        boolean isMobileNetwork = NetWorkTypeUtils.isMobileNetwork(context);
        DownloadLogger.log(TAG, "isMobileNetwork:", isMobileNetwork);
        if (!isMobileNetwork) {
            return ;
        }

        if (paramsMap != null) {
            String trafficParams = FileDownloadAgent.getTrafficProvider() != null
                    ? FileDownloadAgent.getTrafficProvider().getTrafficParams()
                    : "";
            if (!TextUtils.isEmpty(trafficParams)) {
                DownloadLogger.log(TAG, "trafficParams:", trafficParams);
                int index = trafficParams.indexOf("userid=");
                if (index != -1) {
                    String header = index > 0 ? trafficParams.substring(0, index - 1) : "";
                    String userid = trafficParams.substring(index);
                    if (!TextUtils.isEmpty(userid)) {
                        String[] userIDValues = userid.split("=");
                        if (userIDValues.length == 2) {
                            paramsMap.put(userIDValues[0], userIDValues[1]);
                            DownloadLogger.log(TAG, "key:", userIDValues[0], "  value:", userIDValues[1]);
                        }
                    }
                    trafficParams = header;
                }

                if (!TextUtils.isEmpty(trafficParams)) {
                    DownloadLogger.log(TAG, "trafficValue:", trafficParams);
                    String[] trafficValues = trafficParams.split("=");
                    if (trafficValues != null && trafficValues.length == 2) {
                        paramsMap.put(trafficValues[0], trafficValues[1]);
                        DownloadLogger.log(TAG, "key:", trafficValues[0], "  value:", trafficValues[1]);
                    } else {
                        DownloadLogger.log(TAG, "addTrafficParamsToHeader:split traffic value failed");
                    }
                } else {
                    DownloadLogger.log(TAG, "addTrafficParamsToHeader:parse traffic value failed");
                }
            } else {
                DownloadLogger.log(TAG, "addTrafficParamsToHeader:get traffic params failed");
            }
        }
    }


    /**
     * Wraps the object in a FileDownloadExBean constructed with 2000 and stores option as its
     * priority.
     */
    public static FileDownloadExBean createErrorBean(FileDownloadObject object, int option) {
        FileDownloadExBean result = new FileDownloadExBean(2000);
        result.setPriority(option);
        result.setDownloadObject(object);
        return result;
    }

    /**
     * Constructed with 2001; the URL is carried in the save-path field, and the priority is 1 for
     * a backup URL, 0 otherwise.
     */
    public static FileDownloadExBean createUrlBean(String url, boolean isBackup) {
        FileDownloadExBean result = new FileDownloadExBean(2001);
        result.setPriority(isBackup ? 1 : 0);
        result.setSavePath(url);
        return result;
    }


    /**
     * Returns true when the reading is 0, when it is above threshold, or when no storage entry's
     * path prefixes filePath; it returns false only for a nonzero reading at or below threshold.
     * With a single storage entry, filePath is never consulted. Both callers keep the result as
     * hasEnoughSpace.
     */
    private static boolean checkStorageSpace(String filePath, long threshold, boolean isEnforce) {
        boolean lowStorage = false;

        // Iterates over a copy of StorageManager.storageItems, so the loop reads a fixed snapshot
        // of the list.
        List<StorageInfo> totalList = new ArrayList<>(StorageManager.storageItems);
        if (totalList.size() == 1) {
            StorageInfo info = totalList.get(0);
            if (isEnforce) {
                availableSpace = info.getAvailableSizeRealtime();
            } else {
                availableSpace = info.getAvailableSize();
            }
            if (availableSpace == 0) {
                return true;
            }
            if (availableSpace > threshold){// more than threshold
                return true;
            }
            return lowStorage;
        }

        for (StorageInfo info : totalList) {
            DebugLog.v(TAG, "item:" + info.toString());
            // Matches by plain string prefix, so the first entry in list order whose path begins
            // filePath decides the answer.
            if (filePath.startsWith(info.path)){
                if (isEnforce) {
                    availableSpace = info.getAvailableSizeRealtime();
                } else {
                    availableSpace = info.getAvailableSize();
                }

                if(availableSpace==0){
                    return true;
                }
                if(availableSpace>threshold){// more than threshold
                    return true;
                }
                return lowStorage;
            }
        }
        return true;
    }

    /**
     * Deletes through deleteFileSafely only when the file exists; a null or missing file is
     * ignored.
     */
    public static void deleteFileIfExists(File segmentStore) {
        if (segmentStore != null
                && segmentStore.exists()) {
            deleteFileSafely(segmentStore.getAbsolutePath());
        }
    }

    public static void deleteFilePath(String filePath) {
        deleteFileIfExists(new File(filePath));
    }

    public static String fixUrlScheme(String url) {
        String fixUrl = "";
        if (url == null) {
            return fixUrl;
        }
        if (url.startsWith("http")) {
            fixUrl = url;
        } else if(url.startsWith("ttp://")) {
            fixUrl = "h" + url;
        } else if(url.startsWith("://")) {
            fixUrl = "http" + url;
        } else if(url.startsWith("//")) {
            fixUrl = "http:"+ url;
        } else {
            fixUrl = url;
        }
        return fixUrl;
    }

    /**
     * Object with a fixed URL and code -999; deliverErrorCode uses it when an error has no task
     * object of its own.
     */
    public static FileDownloadObject createDefaultObject() {
        return new FileDownloadObject.Builder()
                .url("http://www.media.example")
                .code(-999)
                .build();
    }

    /**
     * Returns the result of mkdirs, which is false when the directory already exists as well as
     * when creation fails.
     */
    public static boolean makeDirs(String dirPath) {
        File dir = new File(dirPath);
        return dir.mkdirs();
    }

    /**
     * True only when a new file was created, false if one already existed; a missing parent
     * directory makes createNewFile throw IOException.
     */
    public static boolean createFile(String fullName) throws IOException, SecurityException {
        File file = new File(fullName);
        return file.createNewFile();
    }

    /**
     * Renames the file to path + ".del" before deleting, so the original path is freed even if the
     * delete then fails and leaves the .del file behind. If the rename fails, the original is
     * deleted in place. An empty path or a missing file counts as success.
     */
    public static boolean deleteFileSafely(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        File file = new File(filePath);
        if (file != null && !file.exists()) {
            return true;
        }
        String delPath = filePath + ".del";
        File delFile = new File(delPath);
        if (file.renameTo(delFile)){
            file = delFile;
        } else {
            DownloadLogger.log(TAG, filePath, " rename file failed");
        }

        boolean success = file.delete();
        if (!success) {
            DownloadLogger.log(TAG, filePath, " delete file failed");
        }
        return success;
    }

    /**
     * Reports an error that has no task: fills a default object with the code and info, then
     * delivers it with DELIVER_ERROR.
     */
    public static void deliverErrorCode(Context context, String errorCode, String errorInfo) {
        FileDownloadObject object = createDefaultObject();
        object.setErrorCode(errorCode);
        object.setErrorInfo(errorInfo);
        DebugLog.log(TAG, "deliver exception errorcode:", errorCode," error info:", errorInfo);
        deliverObject(context, object, DELIVER_ERROR);
    }

    /**
     * Overwrites the object's error code and info before delivering, so the caller's object keeps
     * them afterwards; object must not be null.
     */
    public static void deliverErrorToObject(Context context, FileDownloadObject object, String errorCode, String errorInfo) {
        object.setErrorCode(errorCode);
        object.setErrorInfo(errorInfo);
        DebugLog.log(TAG, "deliver exception by object:", errorCode," error info:", errorInfo);
        deliverObject(context, object, DELIVER_ERROR);
    }

    /**
     * Delivery here is only a QoS report carrying the given status.
     */
    public static void deliverObject(Context context, FileDownloadObject object, int deliverStatus) {
        DownloadQosPingback.reportQos(deliverStatus, object);
    }

    /**
     * Fills an empty download path inside the app download directory. The name comes, in order,
     * from the file name, the last "/" segment of the id, or "unknown_<0-9999>_<ms>". E.g. id
     * "a/b/c.apk" with no file name gives <dir>/c.apk. An existing path is left unchanged; getId
     * must be non-null when the file name is empty.
     */
    public static void fixDownloadPath(Context context, FileDownloadObject object) {
        if (object == null) {
            return ;
        }
        if (TextUtils.isEmpty(object.getDownloadPath())) {
            if (!TextUtils.isEmpty(object.getFileName())) {
                object.setDownloadPath(getDownloadPath(context, object.getFileName()));
            } else {
                int sIndex = object.getId().lastIndexOf("/");
                if (sIndex != -1) {
                    object.setDownloadPath(getDownloadPath(context, object.getId().substring(sIndex + 1)));
                } else {
                    object.setDownloadPath(getDownloadPath(context, "unknown_" + new Random().nextInt(10000) + "_" + System.currentTimeMillis()));
                }
            }
            DownloadLogger.log(TAG, "fix file download path:", object.getDownloadPath());
        }
    }

    /**
     * Applies fixDownloadPath to each entry; null entries are skipped there, but the list itself
     * must not be null.
     */
    public static void fixDownloadPaths(Context context, List<FileDownloadObject> objects) {
        for (FileDownloadObject object : objects) {
            fixDownloadPath(context, object);
        }
    }

    /**
     * Appends " / " after every element, including the last; {"a","b"} gives "a / b / ", and null
     * gives "".
     */
    public static String joinStrings(String[] array) {
        StringBuffer sb = new StringBuffer();
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                sb.append(array[i]);
                sb.append(" / ");
            }
        }
        return sb.toString();
    }

    /**
     * Runs getprop, whose lines look like "[name]: [value]", and keeps values whose names end in
     * .dns or .dns1 to .dns4. Each value goes through InetAddress.getByName, so a literal comes
     * back in normal form. Any exception ends the scan but keeps the servers found so far; finding
     * none gives an empty array.
     */
    public static String[] getSystemDnsServers() {
        LinkedList<String> servers = new LinkedList<String> ();

        try {
            java.lang.Process process =  Runtime.getRuntime().exec("getprop");
            InputStream inputStream = process.getInputStream();
            LineNumberReader lnr = new LineNumberReader(new InputStreamReader(inputStream));
            String line = null;
            int left = -1;
            int right = -1;
            while ((line = lnr.readLine()) != null) {
                left = line.indexOf("]: [");
                if (left == -1) {
                    continue;
                }

                String name = line.substring(1, left);
                String value = line.substring(left + 4, line.length() - 1);
                if (name.endsWith(".dns")
                        || name.endsWith(".dns1")
                        || name.endsWith(".dns2")
                        || name.endsWith(".dns3")
                        || name.endsWith(".dns4")) {
                    DebugLog.d("CommonFileDownload", line);
                    InetAddress ip = InetAddress.getByName(value);
                    if (ip == null) {
                        continue;
                    }

                    value = ip.getHostAddress();
                    if (value == null || value.length() == 0) {
                        continue;
                    }

                    servers.add(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return servers.isEmpty() ? new String[0] : servers.toArray(new String[servers.size()]);
    }

    /**
     * Collects the DNS servers of every network whose type matches the active network's type, so
     * several such networks all contribute and duplicates can appear. It needs API 21+ and a
     * non-null context; otherwise, or with no active network, it returns an empty array.
     */
    @SuppressLint("MissingPermission")
    public static String[] getActiveNetworkDnsServers(Context context) {
        LinkedList<String> dnsServers = new LinkedList<String>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo =  cm != null ? cm.getActiveNetworkInfo() : null;
            Network[] networks = activeNetInfo != null ? cm.getAllNetworks() : null;
            if (activeNetInfo != null && networks != null) {
                for (Network network : networks) {
                    NetworkInfo netInfo = cm.getNetworkInfo(network);
                    if (netInfo == null) {
                        continue;
                    }

                    if (netInfo.getType() == activeNetInfo.getType()) {
                        LinkProperties linkProperties = cm.getLinkProperties(network);
                        if (linkProperties != null) {
                            for (InetAddress inetAddress : linkProperties.getDnsServers()) {
                                dnsServers.add(inetAddress.getHostAddress());
                            }
                        }
                    }
                }
            }
        }

        return dnsServers.isEmpty() ? new String[0] : dnsServers.toArray(new String[dnsServers.size()]);
    }

    /**
     * Uses the internal-storage "Download" folder, falling back to the app files directory when
     * StorageManager returns null.
     */
    public static File getDownloadDir(Context context) {
        File file = StorageManager.getInternalStorageFilesDir(context, "Download");
        if (file == null) {
            file = context.getFilesDir();
        }

        return file;
    }

    /**
     * A File's string form is its path, so the result is that path, then "/", then name.
     */
    public static String getDownloadPath(Context context, String name) {
        return getDownloadDir(context) + "/" + name;
    }

    /**
     * Null or empty text is returned unchanged; "x" becomes "[x]".
     */
    public static String wrapInBrackets(String text) {
        if (!TextUtils.isEmpty(text)){
            text = "[" + text + "]";
        }
        return text;
    }

    /**
     * E.g. "[Tid-main]" on a thread named main.
     */
    public static String getThreadTag() {
        return wrapInBrackets("Tid-" + Thread.currentThread().getName());
    }

    /**
     * Milliseconds elapsed since timeStamp, e.g. "(+250)"; a future timeStamp gives a negative
     * number.
     */
    public static String getElapsedTime(long timeStamp) {
        long curTimeStamp = System.currentTimeMillis();
        return "(+" + (curTimeStamp - timeStamp) + ")";
    }

    /**
     * Truncates toward zero: 1 of 3 gives 33, total <= 0 gives 0, and count above total gives more
     * than 100.
     */
    public static int calcPercent(long count, long total) {
        if (total <= 0) {
            return 0;
        }

        return (int) (((double)count / total) * 100);
    }
}
