/*
 * Opens the Xlog writer and manages its log files. initialize validates the paths, the prefix and
 * the free space, then initXlog opens Xlog once. It applies the size and age limits, replays
 * per-module levels and console switches stored earlier, installs Xlog behind Log and sets ready,
 * which QyXlog checks on every call. release resets both flags and closes Xlog. The file helpers
 * walk logPath to list recent logs and return the newest one Base64-encoded.
 */
package com.velreren.xlog;

import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

import com.velreren.xlog.mars.Log;
import com.velreren.xlog.mars.Xlog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the logger configuration. Each setter either applies directly or, when Xlog.isOpen() returns
 * false, stores the value for initXlog to replay.
 */
public class QyXlogManager {

    /**
     * Results of initialize: 0 on success and a distinct negative value for each failed check,
     * plus -4 when opening fails.
     */
    public static final int ERROR_CODE_CACHE_PATH = -2;

    public static final int ERROR_CODE_INITIALIZATION = -4;

    public static final int ERROR_CODE_LOG_PATH = -1;

    public static final int ERROR_CODE_NO_SPACE = -5;

    public static final int ERROR_CODE_PREFIX = -3;

    public static final int ERROR_CODE_SUCCESS = 0;

    /**
     * 所有等级
     */
    public static final int LEVEL_ALL = 0;

    /**
     * Level values run from LEVEL_ALL (0) up to LEVEL_NONE (6); LEVEL_VERBOSE shares 0 with
     * LEVEL_ALL.
     */
    public static final int LEVEL_DEBUG = 1;

    public static final int LEVEL_ERROR = 4;

    public static final int LEVEL_FATAL = 5;

    public static final int LEVEL_INFO = 2;

    public static final int LEVEL_NONE = 6;

    public static final int LEVEL_VERBOSE = LEVEL_ALL;

    public static final int LEVEL_WARNING = 3;

    private static String cachePath;

    /**
     * Passed to Xlog.open only in the first initXlog after startup or after release.
     */
    private static String encryptionKey = "";

    /**
     * initialized guards the one-time Xlog.open, while ready, which is set last in initXlog, is
     * what isReady reports; release clears both.
     */
    private static boolean initialized;

    private static String logPath;

    /**
     * Held in seconds and written only while Xlog is closed; 0 means DEFAULT_MAX_ALIVE_TIME is
     * used.
     */
    private static long maxAliveTime;

    private static long maxModuleStorageSize;

    /**
     * Unlike the other limits, this one is updated even while Xlog is open, and initXlog writes
     * the default back into it.
     */
    private static long maxFileSize;

    private static String namePrefix;

    private static boolean ready;

    /**
     * 86,400,000 ms; the long type keeps expireDays * ONE_DAY_MILLIS in long arithmetic.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    private static final long LARGE_FILE_THRESHOLD = 5 * 1024 * 1024; // 5 MB

    /**
     * 31,457,280 bytes. initialize refuses to start with less free space than this, including when
     * the size lookup fails and returns -1.
     */
    private static final long MIN_STORAGE_SPACE = 30 * 1024 * 1024; // 30 MB
    
    // 默认单文件200k
    private static final long DEFAULT_MAX_FILE_SIZE = (long) (200 * 1024); // 200k
    private static final long DEFAULT_MAX_ALIVE_TIME = 5 * 24 * 60 * 60; // 五天
    private static final long DEFAULT_MODULE_STORAGE_SIZE = 1 * 1024 * 1024; // 1M的默认模块存储大小

    /**
     * Levels, and in the map below console switches, recorded while Xlog is closed, keyed by
     * module; the null key holds the value from the module-less setters.
     */
    private static HashMap<String, Integer> logLevels = new HashMap<>();

    private static HashMap<String, Boolean> consoleLogSwitches = new HashMap<>();

    /**
     * Declared to throw both so initialize can retry once on UnsatisfiedLinkError. It returns true
     * on every normal exit, so a failure shows only as an exception.
     */
    private static boolean initXlog(String logDir, String cacheDir, String namePrefix)
            throws UnsatisfiedLinkError, RuntimeException {

        // The guard keeps the one-time Xlog.open setup from repeating. The settings below are
        // reapplied on every call.
        if (!initialized) {
            if (logDir != null && !logDir.isEmpty()) {
                // Relative paths become absolute before they reach Xlog.open, and these are what
                // logPath and cachePath end up holding; null or empty values pass through
                // unchanged.
                logDir = new File(logDir).getAbsolutePath();
            }
            if (cacheDir != null && !cacheDir.isEmpty()) {
                cacheDir = new File(cacheDir).getAbsolutePath();
            }

            // The first Xlog.open argument is true only when Xlog.isOpen() returned false just
            // before this call.
            boolean isLoggingQLogEnabled = !Xlog.isOpen();
            // The level at open is LEVEL_ERROR (4); stored per-module levels are applied
            // afterwards.
            int defaultLevel = getDefaultLogLevel();

            Xlog.open(isLoggingQLogEnabled, defaultLevel, cacheDir, logDir,
                    namePrefix, encryptionKey);

            initialized = true;
        }

        // Console output for the null key is switched off first, so a stored null-key switch
        // replayed below can still turn it back on.
        Xlog.setConsoleLogOpen(null, false);

        // Zero means never set, so the default applies: a 2 MB setting passes 2,097,152 through,
        // while no setting gives 1,048,576.
        long moduleStorageSize = (maxModuleStorageSize == 0) ? DEFAULT_MODULE_STORAGE_SIZE
                : maxModuleStorageSize;
        Xlog.setMaxModuleStorageSize(moduleStorageSize);

        long maxSize = (maxFileSize == 0 ?  DEFAULT_MAX_FILE_SIZE : maxFileSize);
        maxFileSize = maxSize;
        Xlog.setMaxFileSize(maxSize);
        long maxTime = (maxAliveTime == 0) ? DEFAULT_MAX_ALIVE_TIME : maxAliveTime;
        Xlog.setMaxAliveTime(maxTime);

        // Replays levels stored while Xlog.isOpen() returned false. The maps are not cleared
        // afterwards.
        if (!logLevels.isEmpty()) {
            Iterator<String> inters = logLevels.keySet().iterator();
            while (inters.hasNext()) {
                String key = inters.next();
                Xlog.setLogLevel(key, logLevels.get(key));
            }
        }

        if (!consoleLogSwitches.isEmpty()) {
            Iterator<String> inters = consoleLogSwitches.keySet().iterator();
            while (inters.hasNext()) {
                String key = inters.next();
                Xlog.setConsoleLogOpen(key, consoleLogSwitches.get(key));
            }
        }

        // Installed before ready becomes true, so QyXlog calls get past the guard only once Log
        // has an implementation.
        Log.setLogImp(new Xlog());

        // Reached only after every Xlog call above has succeeded; if one throws, these fields keep
        // their earlier values and ready stays false.
        logPath = logDir;
        cachePath = cacheDir;
        QyXlogManager.namePrefix = namePrefix;
        ready = true;

        return true;
    }

    private static int getDefaultLogLevel() {

        return LEVEL_ERROR;
    }

    /**
     * A file of exactly 5,242,880 bytes passes; one of 5,242,881 bytes is excluded.
     */
    private static boolean exceedsSizeLimit(File file) {
        if (file.length() > LARGE_FILE_THRESHOLD) {
            return true;
        }

        return false;
    }

    // 超过5M的文件不计入日志列表
    private static boolean isOversized(File file) {
        return exceedsSizeLimit(file);
    }


    /**
     * The flags are cleared before close, so isReady is false even when Xlog.close throws; stored
     * levels, switches and limits survive for the next initialize.
     */
    static void release() {

        try {
            ready = false;
            initialized = false;

            Xlog.close();
            Log.setLogImp(null);
        } catch (Throwable s) {
            s.printStackTrace();
        }
    }

    /**
     * The checks run in order and stop at the first failure: empty log path, empty cache path,
     * empty prefix, then free space. A call after success returns 0 without reapplying anything.
     */
    static int initialize(QyXlogParameters parameters) {

        if (ready) {
            return ERROR_CODE_SUCCESS;
        }

        String logDir = parameters.getLogPath();
        if (TextUtils.isEmpty(logDir)) {
            return ERROR_CODE_LOG_PATH;
        }

        String cacheDir = parameters.getCachePath();
        if (TextUtils.isEmpty(cacheDir)) {
            return ERROR_CODE_CACHE_PATH;
        }

        String namePrefix = parameters.getNamePrefix();
        if (TextUtils.isEmpty(namePrefix)) {
            return ERROR_CODE_PREFIX;
        }

        // Example: 4,096-byte blocks with 5,000 of them free gives 20,480,000 bytes, which is
        // under 31,457,280, so -5 is returned.
        long available = getAvailableStorageSize(logDir);
        if (available < MIN_STORAGE_SPACE) {
            return ERROR_CODE_NO_SPACE;
        }

        boolean result = false;
        try {
            result = initXlog(logDir, cacheDir, namePrefix);
        } catch (UnsatisfiedLinkError e1) {
            // A single retry after UnsatisfiedLinkError; any Throwable from the retry is printed
            // and leaves result false.
            try {
                result = initXlog(logDir, cacheDir, namePrefix);
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        // release resets both initialized and ready before -4 is returned.
        if (!result) {
            release();
            return ERROR_CODE_INITIALIZATION;
        }

        return ERROR_CODE_SUCCESS;
    }

    /**
     * Has no effect while Xlog is closed; errors are printed, not thrown.
     */
    public static void flushSettings() {

        try {
            if (Xlog.isOpen()) {
                Xlog.flushSettings();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static long getAvailableStorageSize(String logDir) {

        try {
            File file = new File(logDir);
            // Walks up to the nearest existing directory, so a log path that is not yet created
            // still measures its volume; if /a/b/logs is missing but /a exists, /a is measured.
            while (file != null && !(file.exists() && file.isDirectory())) {
                file = file.getParentFile();
            }
            if (file == null || !file.exists()) {
                return -1;
            }
            String path = file.getAbsolutePath();
            StatFs stat = new StatFs(path);
            long block = (long) stat.getBlockSize();
            long availableBlocks = (long) stat.getAvailableBlocks();
            // Free bytes are block size times available blocks; the result is -1 on any error or
            // when no ancestor exists.
            return block * availableBlocks;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return -1;
    }

    public static String getCachePath() {

        return cachePath;
    }

    public static String getLastLogData(String path) {

        try {
            // Set by the last initXlog; before that it is null, and an empty string is used in its
            // place.
            String prefix = getNamePrefix();
            if (path == null) {
                return null;
            }

            File result = null;
            long timeStamp = 0;
            // Lists files up to 7 days old under logPath, not under path: path and the prefix only
            // form a substring that each file's absolute path must contain.
            ArrayList<String> list = getLogList(7, path + "/" + (prefix == null ? "" : prefix));
            if (list != null) {
                Iterator<String> it = list.iterator();
                while (it.hasNext()) {
                    String name = it.next();
                    File file = new File(name);
                    // Keeps the most recently modified file. On equal times the earlier list entry
                    // wins, and a file whose lastModified is 0 is never picked.
                    if (file.exists() && file.lastModified() > timeStamp) {
                        timeStamp = file.lastModified();
                        result = file;
                    }
                }
            }

            if (result == null || !result.exists()) {
                return null;
            }

            if (result.length() < 512 * 1024 * 1024) {
                byte[] input = IoUtils.readAllBytes(result);
                String logData = null;
                if (input != null) {
                    // NO_WRAP gives a single line with no line breaks, and the result is tagged
                    // with an xlog@ prefix; an empty file gives an empty string and so returns
                    // null.
                    logData = Base64.encodeToString(input, Base64.NO_WRAP);
                }
                if (logData != null && logData.length() > 0) {
                    return "xlog@" + logData;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    public static int getLogLevel(String module) {

        // Falls back to LEVEL_ERROR when Xlog.isOpen() is false or the query throws.
        int level = QyXlogManager.getDefaultLogLevel();
        try {
            if (Xlog.isOpen()) {
                level = Xlog.getLogLevel(module);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return level;
    }

    /**
     * Returns null when logPath is unset or on error, and an empty list when logPath is not a
     * directory; entries are absolute paths in listing order, not sorted.
     */
    public static ArrayList<String> getLogList(int expireDays, String byNamePrefix) {

        try {
            if (logPath == null) {
                return null;
            }

            File curdir = new File(logPath);
            ArrayList<String> byModifyTimeFiles = new ArrayList<>();
            if (curdir.isDirectory()) {
                getLogList(expireDays, byNamePrefix, System.currentTimeMillis(), curdir, byModifyTimeFiles);
            }

            return byModifyTimeFiles;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    /**
     * Recurses into subdirectories using the same cutoff value current, so every file is judged
     * against one moment.
     */
    public static void getLogList(int expireDays, String byNamePrefix, long current, File curdir, ArrayList<String> list) {
        File files[] = curdir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                getLogList(expireDays, byNamePrefix, current, file, list);
                continue;
            } else if (isOversized(file)) {
                continue;
            }

            // A file is kept if it is younger than expireDays days and, when a filter is given,
            // its absolute path contains the filter anywhere; expireDays 7 allows ages below
            // 604,800,000 ms.
            if (current - file.lastModified() < expireDays * ONE_DAY_MILLIS
                    && (byNamePrefix == null || byNamePrefix.isEmpty() || file.getAbsolutePath().indexOf(byNamePrefix) >= 0)) {
                list.add(file.getAbsolutePath());
            }
        }
    }

    public static String getLogPath() {

        return logPath;
    }

    public static long getMaxFileSize() {

        // Reports the default of 204,800 bytes until a size is set or initXlog runs.
        return maxFileSize == 0 ? DEFAULT_MAX_FILE_SIZE : maxFileSize;
    }

    public static String getNamePrefix() {

        return namePrefix;
    }

    public static boolean isReady() {

        return ready;
    }

    public static void setConsoleLogOpen(boolean open) {

        // A null module is passed on, and it is stored under the null key while Xlog is closed.
        QyXlogManager.setConsoleLogOpen(null, open);
    }

    public static void setConsoleLogOpen(String module, boolean open) {

        try {
            if (Xlog.isOpen()) {
                Xlog.setConsoleLogOpen(module, open);
            } else {
                consoleLogSwitches.put(module, open);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Unlike the other setters, this value is not stored while Xlog is closed, so a call made then
     * has no later effect.
     */
    public static void setEnabled(boolean isEnabled) {

        try {
            if (Xlog.isOpen()) {
                Xlog.setEnabled(isEnabled);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 设置日志加解密的key，不使用加解密时设置为空字符串
     *
     * @param key 日志存储时加密使用的key
     */
    public static void setEncryptionKey(String key) {

        // Read only by the first Xlog.open setup in initXlog, so set the key before initialize.
        encryptionKey = key;
    }

    public static void setLogLevel(int level) {

        QyXlogManager.setLogLevel(null, level);
    }

    public static void setLogLevel(String module, int level) {

        try {
            if (Xlog.isOpen()) {
                Xlog.setLogLevel(module, level);
            } else {
                // Queued for initXlog while Xlog is closed, and put replaces any earlier value for
                // the same module; while open, the level goes straight to Xlog and is not recorded
                // here.
                logLevels.put(module, level);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void setMaxAliveTime(long maxSeconds) {

        // Non-positive values are ignored, so 0 keeps its meaning of use the default.
        if (maxSeconds <= 0) {
            return;
        }

        try {
            if (Xlog.isOpen()) {
                // Applied directly while Xlog is open, without updating the field, so a later
                // initialize after release reuses whatever the field held before.
                Xlog.setMaxAliveTime(maxSeconds);
            } else {
                maxAliveTime = maxSeconds;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void setMaxFileSize(long maxSize) {

        if (maxSize <= 0) {
            return;
        }

        try {
            // The field is written before the open check, so the value is kept whether or not Xlog
            // is open.
            maxFileSize = maxSize;
            if (Xlog.isOpen()) {
                Xlog.setMaxFileSize(maxSize);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    /**
     * 设置模块存储最大值
     *
     * @param maxSize 最大byte数
     */
    public static void setMaxModuleStorageSize(long maxSize) {

        // Zero or negative sizes are ignored; while Xlog is open the value goes to Xlog only and
        // is not recorded here.
        if (maxSize <= 0) {
            return;
        }

        try {
            if (Xlog.isOpen()) {
                Xlog.setMaxModuleStorageSize(maxSize);
            } else {
                maxModuleStorageSize = maxSize;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
