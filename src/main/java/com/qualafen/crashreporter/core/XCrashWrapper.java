/*
 * Turns Java crash, native crash and ANR logs written by the xcrash library into reports and
 * uploads them. init sets up the library with three callbacks that all lead into handleCrash.
 * handleCrash parses the log and applies a per-type cap kept in CrashCounterFile. It also asks the
 * host app's callback for extra data on a worker pool, then either posts the report at once or
 * leaves the log on disk with report fields appended. sendPendingReports later runs
 * processCrashFiles on a background thread, which rebuilds each leftover report from those fields
 * and sends it, and both paths end in handleSendResult. init must run first; the other entry
 * points return early while mInited is false.
 */
package com.qualafen.crashreporter.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.bean.AnrStatistics;
import com.qualafen.crashreporter.bean.NativeCrashStatistics;
import com.qualafen.crashreporter.core.block.BlockHandler;
import com.qualafen.crashreporter.generic.CrashConfig;
import com.qualafen.crashreporter.generic.ICrashCallback;
import com.qualafen.crashreporter.utils.AppUtils;
import com.qualafen.crashreporter.utils.CrashReportUtils;
import com.qualafen.crashreporter.utils.FileUtils3;
import com.qualafen.crashreporter.utils.NetworkUtils2;
import com.qualafen.crashreporter.utils.ReportUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import xcrash.TombstoneParser;
import xcrash.g;

/**
 * Process-wide singleton that holds the Context, config and counters-related state shared by the
 * crash callbacks and the pending-report sender. The suppression covers the static instance
 * keeping a Context.
 */
@SuppressLint("StaticFieldLeak")
public final class XCrashWrapper
{
    private final String TAG = "xcrash.wrapper";

    /**
     * Created eagerly at class load and shared through getInstance; it does nothing useful until
     * init sets mInited.
     */
    private static final XCrashWrapper mInstance = new XCrashWrapper();

    /**
     * Selects the key column in tombstoneFieldMap, the CrashCounterFile counter, the *_last file
     * name and whether handleSendResult posts a form or JSON.
     */
    enum CrashType
    {
        JAVA,
        NATIVE,
        ANR
    }

    /**
     * Tells putCrashField how to convert a value: INT parses an integer, STR copies as is, STR_KB
     * turns a trailing " kB" count into bytes, and STR_URL_ENC URL-encodes.
     */
    enum DataType
    {
        INT,
        STR,
        STR_KB,
        STR_URL_ENC
    }

    /**
     * One row of tombstoneFieldMap: the JSON key per crash type, where null drops the field for
     * that type, and whether the field goes into the nested AppData object instead of the report
     * root. javaHidden governs both Java and native reports; anrHidden governs only ANR.
     */
    private static class TombstoneField
    {
        /**
         * Shorthand for rows where one flag places the field the same way for every crash type.
         */
        TombstoneField(String javaKey, String nativeKey, String anrKey, DataType dataType, boolean javaAndAnrHidden)
        {
            this.javaKey = javaKey;
            this.nativeKey = nativeKey;
            this.anrKey = anrKey;
            this.dataType = dataType;
            this.javaHidden = javaAndAnrHidden;
            this.anrHidden = javaAndAnrHidden;
        }

        /**
         * Used where ANR placement differs, as for "other threads", which is nested in AppData for
         * Java and native but stays at the root, as "traces", for ANR.
         */
        TombstoneField(String javaKey, String nativeKey, String anrKey, DataType dataType, boolean javaHidden, boolean anrHidden)
        {
            this.javaKey = javaKey;
            this.nativeKey = nativeKey;
            this.anrKey = anrKey;
            this.dataType = dataType;
            this.javaHidden = javaHidden;
            this.anrHidden = anrHidden;
        }

        String javaKey;
        String nativeKey;
        String anrKey;
        DataType dataType;
        boolean javaHidden;
        boolean anrHidden;
    }

    /**
     * handleCrash writes these keys into a log that was not sent, through g.appendField.
     * processCrashFiles looks them up in the parsed map with getMapValue, so a log sent later
     * carries the settings from the time of its crash.
     */
    private static final String URL_PCHV_KEY = "url__pchv";
    private static final String URL_CRPO_KEY = "url__crpo";
    private static final String URL_CRPLG_KEY = "url__crplg";
    private static final String URL_CRPLGV_KEY = "url__crplgv";
    private static final String URL_ARCH_KEY = "url__arch";
    /**
     * With the section__ prefix, buildJsonReport routes these to the report root with the prefix
     * stripped; for example section__TotalDisk becomes TotalDisk.
     */
    private static final String SEC_BV_KEY = "section__bv";
    private static final String SEC_TOTALDISK_KEY = "section__TotalDisk";
    private static final String SEC_USEDDISK_KEY = "section__UsedDisk";
    private static final String SEC_TOTALSDCARD_KEY = "section__TotalSdcard";
    private static final String SEC_USEDSDCARD_KEY = "section__UsedSdcard";
    private static final String SEC_CRASHCOUNT_KEY = "section__CrashCount";
    private static final String APPDATA_PARSEREX_KEY = "ParserEx";
    /**
     * File names inside mLogDir for the copy of the last log of each type that was sent
     * successfully.
     */
    private static final String JAVA_CRASH_LAST_FILE = "java_crash_last";
    private static final String NATIVE_CRASH_LAST_FILE = "native_crash_last";
    private static final String ANR_LAST_FILE = "anr_last";
    /**
     * Values must be strictly shorter than 512000 characters (500 × 1024) to be merged into
     * AppData or appended to the log. Longer ones are dropped whole, not cut.
     */
    private static final int MAX_FIELD_LENGTH = 500 * 1024;
    /**
     * Maps a tombstone section name, as found in the parsed map, to its output key per crash type.
     * putCrashField drops keys missing from this map.
     */
    private static final Map<String, TombstoneField> tombstoneFieldMap;

    static
    {
        // Wrapped unmodifiable at the end so the table is fixed after class init. Every row uses
        // INT, STR or STR_URL_ENC. A null column skips the field for that type; for example signal
        // and backtrace appear only in native reports.
        Map<String, TombstoneField> aMap = new HashMap<>();
        aMap.put("Tombstone maker", new TombstoneField("XcrashVer", "XcrashVer", "sdkv", DataType.STR, false));
        aMap.put("Start time", new TombstoneField("StartTime", "StartTime", "sttm", DataType.STR, false));
        aMap.put("Crash time", new TombstoneField("CrashTime", "CrashTime", "crtm", DataType.STR, false));
        aMap.put("Rooted", new TombstoneField("Rooted", "Rooted", "Rooted", DataType.STR, true));
        aMap.put("API level", new TombstoneField("ApiLevel", "ApiLevel", "apilevel", DataType.STR, false));
        aMap.put("Kernel version", new TombstoneField("KernelVersion", "KernelVersion", "KernelVersion", DataType.STR, true));
        aMap.put("ABI list", new TombstoneField("AbiList", "AbiList", "AbiList", DataType.STR, true));
        aMap.put("Build fingerprint", new TombstoneField("Fingerprint", "Fingerprint", "fingerp", DataType.STR, false));
        aMap.put("pid", new TombstoneField("Pid", "Pid", "pid", DataType.INT, false));
        // tid and tname have no ANR key, so ANR reports omit them.
        aMap.put("tid", new TombstoneField("Tid", "Tid", null, DataType.INT, false));
        aMap.put("pname", new TombstoneField("Pname", "Pname", "pname", DataType.STR, false));
        aMap.put("tname", new TombstoneField("Tname", "Tname", null, DataType.STR, false));
        aMap.put("signal", new TombstoneField(null, "Signal", null, DataType.STR, false));
        aMap.put("code", new TombstoneField(null, "SignalCode", null, DataType.STR, false));
        aMap.put("fault addr", new TombstoneField(null, "FaultAddr", null, DataType.STR, false));
        aMap.put("Abort message", new TombstoneField(null, "AbortMessage", null, DataType.STR, true));
        aMap.put("registers", new TombstoneField(null, "Registers", null, DataType.STR, false));
        aMap.put("backtrace", new TombstoneField(null, "Backtrace", null, DataType.STR, false));
        aMap.put("build id", new TombstoneField("BuildId", "BuildId", null, DataType.STR, true));
        aMap.put("stack", new TombstoneField(null, "Stack", null, DataType.STR, false));
        aMap.put("memory near", new TombstoneField(null, "MemoryAndCode", null, DataType.STR, false));
        aMap.put("memory map", new TombstoneField(null, "MemoryMap", "MemoryMap", DataType.STR, true));
        // Logcat text is URL-encoded before it goes into the JSON; for ANR it is stored under
        // "log".
        aMap.put("logcat", new TombstoneField("Logcat", "Logcat", "log", DataType.STR_URL_ENC, false));
        aMap.put("open files", new TombstoneField("OpenFiles", "OpenFiles", "OpenFiles", DataType.STR, true));
        aMap.put("memory info", new TombstoneField("MemInfo", "MemInfo", "MemInfo", DataType.STR, true));
        aMap.put("other threads", new TombstoneField("OtherThreads", "OtherThreads", "traces", DataType.STR, true, false));
        aMap.put("java stacktrace", new TombstoneField("CrashMsg", "JavaBacktrace", null, DataType.STR, false));
        // for error debugging
        aMap.put("xcrash error", new TombstoneField("BacktraceDebug", "BacktraceDebug", null, DataType.STR, false));
        aMap.put("xcrash error debug", new TombstoneField("xCrashDebug", "xCrashDebug", null, DataType.STR, true));
        aMap.put("foreground", new TombstoneField("Foreground", "Foreground", "Foreground", DataType.STR, true));
        aMap.put("network info", new TombstoneField("NetworkInfo", "NetworkInfo", "NetworkInfo", DataType.STR, true));
        tombstoneFieldMap = Collections.unmodifiableMap(aMap);
    }

    /**
     * Set once by init and read by the crash callbacks and the sender thread; none of these fields
     * are synchronized.
     */
    private Context mContext;
    private CrashConfig mCrashConfig;
    private String mAppPkg;
    /**
     * Cap for each crash type, compared with that type's CrashCounterFile counter. Once a counter
     * reaches it, new logs of that type are deleted unsent.
     */
    private int mCrashLimit;
    private ICrashCallback mICrashCb;
    private xcrash.ICrashCallback mXCrashCb;
    /**
     * Init time in milliseconds. Crashes within 10 s of it are counted as startup events, and
     * native crashes within 60 s are sent at once.
     */
    private long mStartTime;
    private String mLogDir;
    private boolean mInited;
    /**
     * Two-thread pool that runs the host app's callbacks, so a slow callback can be abandoned
     * after its timeout.
     */
    private ExecutorService executor;

    private XCrashWrapper()
    {
        mInited = false;
    }

    /**
     * Returns the absolute path of the *_last copy for the type when it exists. Otherwise it
     * returns the last entry of the library's tombstone list for that type, or null when the list
     * is empty; which entry counts as last follows the order g returns.
     */
    private String findLastCrashPath(CrashType crashType)
    {
        String filepath;
        String tarFileName = null;
        if (crashType == CrashType.JAVA)
        {
            tarFileName = JAVA_CRASH_LAST_FILE;
        }
        else if (crashType == CrashType.NATIVE)
        {
            tarFileName = NATIVE_CRASH_LAST_FILE;
        }
        else
        {
            tarFileName = ANR_LAST_FILE;
        }
        File tarFile = new File(mLogDir + "/" + tarFileName);
        if (tarFile.exists())
        {
            filepath = tarFile.getAbsolutePath();
            return filepath;
        }

        File[] files;
        if (crashType == CrashType.JAVA)
        {
            files = g.getJavaTombstones();
        }
        else if (crashType == CrashType.NATIVE)
        {
            files = g.getNativeTombstones();
        }
        else
        {
            files = g.getAnrTombstones();
        }
        if (files.length > 0)
        {
            filepath = files[files.length - 1].getAbsolutePath();
            return filepath;
        }
        return null;
    }

    /**
     * Returns the first non-blank value among the trimmed map value, def1 and def2, else "".
     * Example: a map value of "  " with def1 "1.2" gives "1.2". def1 and def2 are trimmed once
     * reached, so they must be non-null.
     */
    private String getMapValue(Map<String, String> map, String key, String def1, String def2)
    {
        String value = null;
        if (map.containsKey(key))
        {
            value = map.get(key);
            if (value != null)
            {
                value = value.trim();
            }
        }
        if (TextUtils.isEmpty(value))
        {
            value = def1.trim();
        }
        if (TextUtils.isEmpty(value))
        {
            value = def2.trim();
        }
        if (TextUtils.isEmpty(value))
        {
            value = "";
        }

        return value;
    }

    public static XCrashWrapper getInstance()
    {
        return mInstance;
    }


    /**
     * Callbacks handed to the library in init. Each tags the log with its crash type and runs
     * handleCrash on the thread the library calls back on.
     */
    private void onJavaCrash(String logPath, String emergency)
    {
        handleCrash(logPath, emergency, CrashType.JAVA);
    }

    private void onNativeCrash(String logPath, String emergency)
    {
        handleCrash(logPath, emergency, CrashType.NATIVE);
    }

    private void onAnr(String logPath, String emergency)
    {
        handleCrash(logPath, emergency, CrashType.ANR);
    }

    /**
     * Runs the host callback's onCrash on the executor and waits at most 1500 ms. Whether the call
     * finishes, throws or times out, the future is cancelled with interruption so the crash path
     * never waits longer, and errors are swallowed.
     */
    private void notifyCrash(JSONObject appData, int errorType)
    {
        if (mICrashCb == null)
        {
            return;
        }
        final JSONObject data = appData;
        final int type = errorType;
        Callable<Void> c = new Callable<Void>()
        {
            @Override
            public Void call()
            {
                mICrashCb.onCrash(data, type, "");
                return null;
            }
        };

        Future<Void> f = executor.submit(c);
        try
        {
            f.get(1500, TimeUnit.MILLISECONDS);
        }
        catch (Exception e)
        {
        }
        finally
        {
            f.cancel(true);
        }
    }

    /**
     * Same pattern as notifyCrash with a 2500 ms limit. Returns the callback's JSON, or null when
     * no callback is set, when the call throws or when it times out.
     */
    private JSONObject fetchAppData(String pname, boolean addSystemInfo, int errorType)
    {
        if (mICrashCb == null)
        {
            return null;
        }
        final String packageName = pname;
        final boolean systemInfo = addSystemInfo;
        final int type = errorType;

        Callable<JSONObject> c = new Callable<JSONObject>()
        {
            @Override
            public JSONObject call()
            {
                return mICrashCb.getAppData(packageName, systemInfo, type);
            }
        };
        Future<JSONObject> f = executor.submit(c);
        JSONObject res = null;
        try
        {
            res = f.get(2500, TimeUnit.MILLISECONDS);
        }
        catch (Exception e)
        {
        }
        finally
        {
            f.cancel(true);
        }
        return res;
    }

    /**
     * Posts the report as a single form field: "msg=" plus a begin marker, the encoded content and
     * an end marker. Returns true only for HTTP 200. Any exception or OutOfMemoryError is printed
     * and gives false, and the stream and connection are closed in all cases.
     */
    private boolean postReport(String url, String content)
    {
        boolean success = false;

        HttpURLConnection connection = null;
        OutputStream out = null;
        try
        {
            URL url1 = new URL(url);
            connection = (HttpURLConnection) url1.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            byte[] part0 = "msg=----------XCRASH_BEGIN----------".getBytes();
            String encoded = CrashReportUtils.encodePayload(content);
            byte[] part1 = encoded.getBytes();
            byte[] part2 = "----------XCRASH_END----------".getBytes();
            // Fixed-length mode needs the exact byte count before writing, so all three parts are
            // encoded first; with 100 encoded bytes the length is 36 + 100 + 30 = 166.
            connection.setFixedLengthStreamingMode(part0.length + part1.length + part2.length);
            out = connection.getOutputStream();
            out.write(part0);
            out.write(part1);
            out.write(part2);
            out.flush();

            // getResponseCode waits for the reply; any status other than 200, other 2xx codes
            // included, counts as failure.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                success = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception ignored)
                {
                }
            }
            if (connection != null)
            {
                try
                {
                    connection.disconnect();
                }
                catch (Exception ignored)
                {
                }
            }
        }

        return success;
    }

    /**
     * Called from handleSendResult once a log is sent or force-deleted. JAVA records event B,
     * NATIVE records D and ANR records A, matching the getCounterB, getCounterD and getCounterA
     * reads used for the cap.
     */
    private void onJavaSent()
    {
        CrashCounterFile.getInstance().recordEventB();
    }

    private void onNativeSent()
    {
        CrashCounterFile.getInstance().recordEventD();
    }

    private void onAnrSent()
    {
        CrashCounterFile.getInstance().recordEventA();
    }

    /**
     * Reached from handleCrash only for a crash within 10 s of init. It also records only when the
     * configured package equals the running context's package.
     */
    private void notifyJavaIfSamePackage()
    {
        String averageResponsePkg = mAppPkg;
        if (averageResponsePkg.equals(mContext.getPackageName()))
        {
            CrashCounterFile.getInstance().recordEventC();
        }
    }

    private void notifyAnrIfSamePackage()
    {
        String targetData = mAppPkg;
        if (targetData.equals(mContext.getPackageName()))
        {
            CrashCounterFile.getInstance().recordEventE();
        }
    }


    /**
     * Runs after each processCrashFiles pass and removes files ending in .dmp, .xc or .xca
     * directly inside mLogDir. Any exception, including a failed listing, is printed and ignored.
     */
    private void deleteDumpFiles()
    {
        try
        {
            File dir = new File(mLogDir);
            if (dir.exists())
            {
                File[] dumpFiles = dir.listFiles(new FilenameFilter()
                {
                    @Override
                    public boolean accept(File dir, String name)
                    {

                        return name.endsWith(".dmp") || name.endsWith(".xc") || name.endsWith(".xca");
                    }
                });

                for (File f : dumpFiles)
                {
                    f.delete();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Current count for each type from CrashCounterFile; handleCrash and processCrashFiles compare
     * these with mCrashLimit.
     */
    private int getJavaCrashCount()
    {
        return CrashCounterFile.getInstance().getCounterB();
    }

    private int getNativeCrashCount()
    {
        return CrashCounterFile.getInstance().getCounterD();
    }

    private int getAnrCrashCount()
    {
        return CrashCounterFile.getInstance().getCounterA();
    }

    /**
     * Byte counts as decimal strings, taken once per crash and used both in the immediate report
     * and in the fields appended to the log.
     */
    private class StorageInfo
    {
        String totalDisk;
        String usedDisk;
        String totalSdcard;
        String usedSdcard;

        StorageInfo(String totalDisk, String usedDisk, String totalSdcard, String usedSdcard)
        {
            this.totalDisk = totalDisk;
            this.usedDisk = usedDisk;
            this.totalSdcard = totalSdcard;
            this.usedSdcard = usedSdcard;
        }
    }

    /**
     * For the data partition and the external storage root, total is block size × block count and
     * used is block size × (count − available). The long casts keep the product from overflowing
     * int: 4096 × 2 000 000 blocks gives 8 192 000 000 bytes.
     */
    private StorageInfo collectStorageInfo()
    {
        String totalDisk = null;
        String usedDisk = null;
        String totalSdcard = null;
        String usedSdcard = null;
        // disk
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        totalDisk = Long.toString(stat.getBlockSize() * (long) stat.getBlockCount());
        usedDisk = Long.toString(stat.getBlockSize() * ((long) stat.getBlockCount() - stat.getAvailableBlocks()));
        // sdcard
        File extRoot = Environment.getExternalStorageDirectory();
        stat = new StatFs(extRoot.getPath());
        totalSdcard = Long.toString(stat.getBlockSize() * (long) stat.getBlockCount());
        usedSdcard = Long.toString(stat.getBlockSize() * ((long) stat.getBlockCount() - stat.getAvailableBlocks()));

        return new StorageInfo(totalDisk, usedDisk, totalSdcard, usedSdcard);
    }

    /**
     * Builds the report root with an empty AppData object inside. Keys are trimmed, and blank keys
     * or values are skipped. section__X entries go to the root as X, appdata__X entries go into
     * AppData as X, and any other key goes through putCrashField. If attaching AppData fails,
     * appData is null and the section__ and appdata__ entries are dropped as well.
     */
    private JSONObject buildJsonReport(Map<String, String> map, CrashType crashType)
    {
        JSONObject root = new JSONObject();
        JSONObject appData = new JSONObject();
        try
        {
            root.put("AppData", appData);
        }
        catch (Exception e)
        {
            appData = null;
        }
        Set<Map.Entry<String, String>> set = map.entrySet();
        for (Map.Entry<String, String> entry : set)
        {
            String key = entry.getKey().trim();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            {
                continue;
            }
            if (key.startsWith("section__") && key.length() > "section__".length())
            {
                try
                {
                    if (appData != null)
                    {
                        root.put(key.substring("section__".length()), value.trim());
                    }
                }
                catch (Exception ignored)
                {
                }
            }
            else if (key.startsWith("appdata__") && key.length() > "appdata__".length())
            {
                try
                {
                    if (appData != null)
                    {
                        appData.put(key.substring("appdata__".length()), value.trim());
                    }
                }
                catch (Exception ignored)
                {
                }
            }
            else
            {
                putCrashField(crashType, root, appData, key, value);
            }
        }

        return root;
    }

    // main logic
    private void handleCrash(String logPath, String emergency, CrashType crashType)
    {
        // Steps in order: parse, startup accounting, stopping BlockHandler, the cap check,
        // choosing whether to send now, building and enriching the report, sending, then appending
        // report fields to a log that is still present so processCrashFiles can rebuild it later.
        long timeNow = new Date().getTime();
        Map<String, String> crashInfoMap;
        String parserEx = null;
        try
        {
            // A parse failure does not abort. The map stays empty, and the stack trace text is
            // added to the app data as ParserEx further down.
            crashInfoMap = TombstoneParser.parse(logPath, emergency);
        }
        catch (Exception e)
        {
            crashInfoMap = new HashMap<>();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            parserEx = stringWriter.toString();
        }

        if (crashType != CrashType.ANR)
        {
            try
            {
                // Only a clean parse within 10 000 ms of init counts: init at t with a crash at
                // t+9 s qualifies, t+11 s does not. The first comparison keeps a clock that moved
                // back from producing a negative difference.
                if (parserEx == null && timeNow >= mStartTime
                && (timeNow - mStartTime < 10 * 1000L))
                {
                    String pkgName = crashInfoMap.get("pname");
                    String averageResponsePkg = mContext.getPackageName();
                    if (!TextUtils.isEmpty(averageResponsePkg) && !TextUtils.isEmpty(pkgName) && averageResponsePkg.equals(pkgName))
                    {
                        if (crashType == CrashType.JAVA)
                        {
                            notifyJavaIfSamePackage();
                        }
                        else
                        {
                            notifyAnrIfSamePackage();
                        }
                    }
                }
            }
            catch (Exception ignored)
            {
            }
        }

        try
        {
            // Stopped before the report is built; any failure is ignored so the crash path goes
            // on.
            BlockHandler.getInstance().stop();
        }
        catch (Exception ignored)
        {
        }

        int errorCount;
        if (crashType == CrashType.JAVA)
        {
            errorCount = getJavaCrashCount();
        }
        else if (crashType == CrashType.NATIVE)
        {
            errorCount = getNativeCrashCount();
        }
        else
        {
            errorCount = getAnrCrashCount();
        }
        // Each crash type has its own cap. Once the counter reaches mCrashLimit, the log is passed
        // to g.deleteTombstone and nothing is sent or appended. Counters only advance in
        // handleSendResult, after a successful send or a forced delete.
        if (errorCount >= mCrashLimit)
        {
            // The path may be empty. Deleting an over-cap log keeps it from waiting on disk for
            // processCrashFiles.
            if (!TextUtils.isEmpty(logPath))
            {
                File logfile = new File(logPath);
                if (logfile.exists())
                {
                    g.deleteTombstone(logfile);
                }
            }

            return;
        }

        boolean isPendingSend = false;
        // Sending now needs a network and then any of these: an emergency string, a Java or ANR
        // crash, or a crash within 60 s of init. A native crash at t+90 s without emergency is
        // left on disk for processCrashFiles.
        if (NetworkUtils2.isNetworkAvailable(mContext))
        {
            if (emergency != null || crashType == CrashType.JAVA || crashType == CrashType.ANR
                    || (timeNow >= mStartTime && timeNow - mStartTime < 60 * 1000L))
            {
                isPendingSend = true;
            }
        }
        else
        {
            isPendingSend = false;
        }
        String shouldSend = isPendingSend ? "true" : "false";
        String sendMsg = "send immediately = " + shouldSend;

        // Read from the parsed map for the report URL; it is null when the parser gave no such
        // field.
        String appVerValue = crashInfoMap.get("App version");
        StorageInfo storageInfo = collectStorageInfo();

        JSONObject appData = null;
        JSONObject dataFromApp = null;
        // The report is built only if it will be sent or passed to the callback. Otherwise appData
        // stays null and only the log append below runs.
        if (isPendingSend || mICrashCb != null)
        {
            appData = buildJsonReport(crashInfoMap, crashType);
            // callback
            if (mICrashCb != null)
            {
                int errorType = 0; // unknown
                if (crashType == CrashType.ANR)
                {
                    errorType = 2; // anr
                }
                else if (crashType == CrashType.JAVA)
                {
                    errorType = 3; // java
                }
                else if (crashType == CrashType.NATIVE)
                {
                    errorType = 1; // native
                }

                try
                {
                    // onCrash sees the report before the app data is fetched. The two timeouts
                    // bound the callback's delay on this thread to about 4 s.
                    notifyCrash(appData, errorType);
                    dataFromApp = fetchAppData(mAppPkg, true, errorType);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // A missing or timed-out app reply still gets the common and extra fields, so dataFromApp
        // is never null from here on.
        if (dataFromApp == null)
        {
            dataFromApp = new JSONObject();
        }
        ReportUtils.addCommonFields(mContext, dataFromApp);
        ReportUtils.addExtraFields(dataFromApp);

        if (crashType == CrashType.JAVA)
        {
            // DeadSystemException means the system server has died, so the system log buffer is
            // captured: the last 100 entries at warning level or above, in threadtime format, with
            // stderr merged in. Failures are ignored.
            String crashMsg = crashInfoMap.get("java stacktrace");
            if (!TextUtils.isEmpty(crashMsg) && crashMsg.contains("DeadSystemException"))
            {
                // collect logs
                try {
                    ProcessBuilder pb;
                    {
                        List<String> command = new ArrayList<>();
                        command.add("/system/bin/logcat");
                        command.add("-b");
                        command.add("system");
                        command.add("-d");
                        command.add("-v");
                        command.add("threadtime");
                        command.add("-t");
                        command.add("100");
                        command.add("*:W");

                        pb = new ProcessBuilder()
                            .command(command)
                            .redirectErrorStream(true);
                    }
                    Process p = pb.start();
                    String logs = AppUtils.readStream(p.getInputStream());
                    dataFromApp.put("SystemLog", logs);
                }
                catch (Exception e) {
                }
            }
        }

        if (!TextUtils.isEmpty(parserEx))
        {
            try
            {
                dataFromApp.put(APPDATA_PARSEREX_KEY, parserEx);
            }
            catch (Exception ignored)
            {
            }
        }
        // Shows the count this crash will have once recorded: a counter of 2 with a limit of 5
        // reads "Crash Count: 3" and "Limited Crash Count: 5".
        String crashCountStr = "Crash Count each day: \nCrash Count: " + (errorCount + 1) + "\nLimited Crash Count: " + mCrashLimit;
        try
        {
            dataFromApp.put("CrashCount", crashCountStr);
        }
        catch (Exception ignored)
        {
        }

        if (isPendingSend)
        {
            try
            {
                // appData is the report root here, so these become root keys. They match what
                // buildJsonReport makes of the section__ fields when a log is sent later.
                appData.put("TotalDisk", storageInfo.totalDisk);
                appData.put("UsedDisk", storageInfo.usedDisk);
                appData.put("TotalSdcard", storageInfo.totalSdcard);
                appData.put("UsedSdcard", storageInfo.usedSdcard);
                appData.put("bv", mCrashConfig.getBuildId());
            }
            catch (Exception ignored)
            {
            }
            try
            {
                // Merges the app's data into the nested AppData object without overwriting keys
                // the tombstone already set. Values of 512000 characters or more are skipped, and
                // one failing key ends the whole merge.
                JSONObject dst = appData.getJSONObject("AppData");
                if (dst != null)
                {
                    Iterator<String> itr = dataFromApp.keys();
                    while (itr.hasNext())
                    {
                        String key = (String) itr.next();
                        if (!dst.has(key)) {
                            if (dataFromApp.getString(key).length() < MAX_FIELD_LENGTH) {
                                dst.put(key, dataFromApp.getString(key));
                            }
                        }
                    }
                }
            }
            catch (Exception ignored)
            {
            }
            String url;
            // Java and native reports use a URL built from the current config. ANR uses
            // AnrStatistics for the URL, and appendStatistics also receives the report root.
            if (crashType == CrashType.JAVA || crashType == CrashType.NATIVE)
            {
                url = buildDefaultNativePayload(appVerValue, crashType == CrashType.JAVA);
            }
            else
            {
                AnrStatistics statistics = new AnrStatistics(mCrashConfig.getSdkVersion(), mCrashConfig.getExtraTag(),
                        "", CrashReporter.getInstance().getUploadKey());
                url = CrashReportUtils.buildReportUrl(mContext, statistics, appVerValue);
                CrashReportUtils.appendStatistics(mContext, appData, statistics);
            }
            final String tarUrl = url;
            final String tarBody = appData.toString();
            final String tarLinePath = logPath;
            // A log from emergency mode is deleted even if its send fails, because deleteAnyway is
            // set for handleSendResult.
            final boolean alwaysDelete = emergency != null;
            final CrashType finalCrashType = crashType;
            // Android forbids network I/O on the main thread, so the send runs on a temporary
            // thread, and join blocks until it ends. The send therefore finishes before the append
            // step, so a log that was sent or force-deleted no longer exists and is skipped there.
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                Thread t = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        handleSendResult(tarUrl, tarBody, tarLinePath, finalCrashType, alwaysDelete);
                    }
                }, "CrashReporter tmp sender");
                t.start();
                try
                {
                    t.join();
                }
                catch (Exception ignored)
                {
                }
            }
            else
            {
                handleSendResult(tarUrl, tarBody, tarLinePath, finalCrashType, alwaysDelete);
            }
        }
        // append report fields to the log file
        if (!TextUtils.isEmpty(logPath))
        {
            // Only a log still on disk gets these fields: one not sent now, or one whose send
            // failed without deleteAnyway. processCrashFiles later looks up these values, so a
            // retry uses this crash's config instead of the config in force at retry time.
            File f = new File(logPath);
            if (f.exists())
            {
                g.appendField(logPath, URL_PCHV_KEY, CrashReporter.getInstance().getUploadKey());
                g.appendField(logPath, URL_CRPO_KEY, mCrashConfig.getSdkVersion());
                g.appendField(logPath, URL_CRPLG_KEY, mCrashConfig.getExtraTag());
                g.appendField(logPath, URL_CRPLGV_KEY, mCrashConfig.getExtraValue());
                g.appendField(logPath, URL_ARCH_KEY, mCrashConfig.getCustomInfo());
                // misc
                g.appendField(logPath, SEC_BV_KEY, mCrashConfig.getBuildId());
                g.appendField(logPath, SEC_TOTALDISK_KEY, storageInfo.totalDisk);
                g.appendField(logPath, SEC_USEDDISK_KEY, storageInfo.usedDisk);
                g.appendField(logPath, SEC_TOTALSDCARD_KEY, storageInfo.totalSdcard);
                g.appendField(logPath, SEC_USEDSDCARD_KEY, storageInfo.usedSdcard);
                g.appendField(logPath, SEC_CRASHCOUNT_KEY, crashCountStr);

                // Each app value under 512000 characters is appended with the appdata__ prefix,
                // which buildJsonReport routes back into AppData on a later pass. A failing key is
                // printed and the loop goes on.
                Iterator<String> iter = dataFromApp.keys();
                while (iter.hasNext())
                {
                    try
                    {
                        String key = iter.next();
                        String value = dataFromApp.getString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)
                                && value.length() < MAX_FIELD_LENGTH)
                        {
                            g.appendField(logPath, "appdata__" + key, value);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Java and native reports go out as a form POST, and ANR reports as JSON. Only on success is
     * the log copied to the *_last file, which findLastCrashPath prefers. On success, or when
     * deleteAnyway is set, the log goes to g.deleteTombstone and the per-type counter is recorded.
     */
    private void handleSendResult(String url, String content,
                                  String logPath, CrashType crashType, boolean deleteAnyway)
    {
        boolean sendSuccess = false;
        if (crashType == CrashType.NATIVE || crashType == CrashType.JAVA)
        {
            sendSuccess = postReport(url, content);
        }
        else
        {
            sendSuccess = CrashReportUtils.postJson(content, url);
        }
        if (sendSuccess || deleteAnyway)
        {
            if (!TextUtils.isEmpty(logPath))
            {
                if (sendSuccess)
                {
                    File src = new File(logPath);
                    File dst = null;
                    String tarFileName = null;
                    if (crashType == CrashType.JAVA)
                    {
                        tarFileName = JAVA_CRASH_LAST_FILE;
                    }
                    else if (crashType == CrashType.NATIVE)
                    {
                        tarFileName = NATIVE_CRASH_LAST_FILE;
                    }
                    else
                    {
                        tarFileName = ANR_LAST_FILE;
                    }
                    dst = new File(mLogDir + "/" + tarFileName);
                    // The copy must come before deleteTombstone removes the source;
                    // findLastCrashPath then finds this copy first.
                    FileUtils3.copyFile(src, dst);
                }
                g.deleteTombstone(logPath);
            }
            // The counter also advances for a force-deleted log, so an emergency log that failed
            // to send still uses one slot of the cap.
            if (crashType == CrashType.JAVA)
            {
                onJavaSent();
            }
            else if (crashType == CrashType.NATIVE)
            {
                onNativeSent();
            }
            else
            {
                onAnrSent();
            }
        }
    }

    /**
     * Used for logs sent later: version and the other values come from the stored log, with config
     * fallbacks, instead of the current config. The fourth argument is "0" for Java crashes and
     * "1" otherwise.
     */
    private String buildNativeCrashPayload(String version, String crpo, String pchv,
                                   String crplg, String crplgv, boolean disablePrinter)
    {
        NativeCrashStatistics statistics = new NativeCrashStatistics("5", "2", crpo,
                (disablePrinter ? "0" : "1"), crplg, "", crplgv, pchv);
        return CrashReportUtils.buildReportUrl(mContext, statistics, version);
    }

    /**
     * Variant for a live crash that takes every value from the current config and the current
     * upload key.
     */
    private String buildDefaultNativePayload(String version, boolean disablePrinter)
    {
        NativeCrashStatistics statistics = new NativeCrashStatistics("5", "0",
                        mCrashConfig.getSdkVersion(), (disablePrinter ? "0" : "1"), mCrashConfig.getExtraTag(), "",
                        mCrashConfig.getExtraValue(), CrashReporter.getInstance().getUploadKey());
        return CrashReportUtils.buildReportUrl(mContext, statistics, version);
    }

    /**
     * Runs on the thread started by sendPendingReports. For each stored log it first decides
     * whether to discard it, then rebuilds and sends the report. Counters are read once before the
     * loop.
     */
    private void processCrashFiles()
    {
        if (!mInited)
        {
            return;
        }
        File[] files = g.getAllTombstones();
        if (files.length == 0)
        {
            return;
        }

        long lastTime = 0;
        long timeNow = new Date().getTime();
        // A log modified less than 15 000 ms after the one before it is discarded, as is any log
        // more than 172 800 000 ms (two days) from now in either direction. For example, with
        // files at 100 000 and 110 000 ms, the second differs by 10 000 ms and is deleted.
        final long ONE_MINUTE = 15 * 1000L;
        final long SAVE_PERIOD_THRESHOLD = 2 * 24 * 60 * 60 * 1000L;

        int errorCountJava = getJavaCrashCount();
        int errorCountNative = getNativeCrashCount();
        int errorCountAnr = getAnrCrashCount();
        for (File f : files)
        {
            try
            {
                CrashType logType;
                // Anything the library does not identify as Java or native is handled as an ANR.
                if (g.isJavaTombstone(f))
                {
                    logType = CrashType.JAVA;
                }
                else if (g.isNativeTombstone(f))
                {
                    logType = CrashType.NATIVE;
                }
                else
                {
                    logType = CrashType.ANR;
                }
                long tLast = f.lastModified();
                // lastTime is updated in every branch, so each file is compared with the one just
                // before it in the array, kept or deleted. A run of files 10 s apart keeps only
                // its first file.
                if ((logType == CrashType.JAVA && errorCountJava >= mCrashLimit)
                        || (logType == CrashType.NATIVE && errorCountNative >= mCrashLimit)
                        || (logType == CrashType.ANR && errorCountAnr >= mCrashLimit))
                {
                    lastTime = tLast;
                    g.deleteTombstone(f);
                    continue;
                }
                else if (Math.abs(tLast - lastTime) < ONE_MINUTE
                        || Math.abs(timeNow - tLast) > SAVE_PERIOD_THRESHOLD)
                {
                    lastTime = tLast;
                    g.deleteTombstone(f);
                    continue;
                }
                else
                {
                    lastTime = tLast;
                }

                Map<String, String> map;
                String parserEx = null;
                try
                {
                    // A parse failure still produces a report, built from an empty map plus the
                    // ParserEx text.
                    map = TombstoneParser.parse(f);
                }
                catch (Exception ex)
                {
                    map = new HashMap<>();
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stringWriter);
                    ex.printStackTrace(printWriter);
                    parserEx = stringWriter.toString();
                }

                // The nested AppData object of the rebuilt report receives the parser error and
                // the app's data.
                JSONObject root = buildJsonReport(map, logType);
                JSONObject dataFromApp = null;
                try
                {
                    dataFromApp = root.getJSONObject("AppData");
                }
                catch (Exception e)
                {
                    dataFromApp = null;
                }

                if (!TextUtils.isEmpty(parserEx) && dataFromApp != null)
                {
                    // put may throw. The outer catch then passes the file to g.deleteTombstone.
                    dataFromApp.put(APPDATA_PARSEREX_KEY, parserEx);
                }

                // A missing pname becomes "" before it is passed to the callback.
                String pkgName = map.get("pname");
                if (null == pkgName) {
                    pkgName = "";
                }
                int errorType = 0; // unknown
                if (mICrashCb != null && dataFromApp != null)
                {
                    if (logType == CrashType.ANR)
                    {
                        errorType = 2; // anr
                    }
                    else if (logType == CrashType.JAVA)
                    {
                        errorType = 3; // java
                    }
                    else if (logType == CrashType.NATIVE)
                    {
                        errorType = 1; // native
                    }
                    JSONObject retrievedData = null;
                    try
                    {
                        // addSystemInfo is false here, unlike the live path. An exception from the
                        // fetch or from addCommonFields is printed, and the merge below is skipped
                        // if nothing came back.
                        retrievedData = fetchAppData(pkgName, false, errorType);
                        ReportUtils.addCommonFields(mContext, retrievedData);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Keys already in AppData keep their tombstone values. Values of 512000
                    // characters or more are skipped, and the first failing key stops the merge.
                    if (retrievedData != null)
                    {
                        Iterator<String> itr = retrievedData.keys();
                        while (itr.hasNext())
                        {
                            String key = (String) itr.next();
                            try
                            {
                                if (!dataFromApp.has(key))
                                {
                                    if (retrievedData.getString(key).length() < MAX_FIELD_LENGTH)
                                    {
                                        dataFromApp.put(key, retrievedData.getString(key));
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                break;
                            }
                        }
                    }
                }
                String sendMsg = "send " + f.getAbsolutePath();
                // Each value prefers the field appended to the log at crash time, then the current
                // config, then the last default. For example, a log without url__crpo and with an
                // empty SDK version in the config gives crpo "0".
                String appVerValue = getMapValue(map, "App version", mCrashConfig.getPackageName(), "");
                String pchv = getMapValue(map, URL_PCHV_KEY, CrashReporter.getInstance().getUploadKey(), "");
                String crpo = getMapValue(map, URL_CRPO_KEY, mCrashConfig.getSdkVersion(), "0");
                String crplg = getMapValue(map, URL_CRPLG_KEY, "", "");
                String crplgv = getMapValue(map, URL_CRPLGV_KEY, "", "");
                String url;
                if (logType == CrashType.NATIVE || logType == CrashType.JAVA)
                {
                    boolean disablePrinter = logType == CrashType.JAVA;
                    url = buildNativeCrashPayload(appVerValue, crpo, pchv, crplg, crplgv, disablePrinter);
                }
                else
                {
                    AnrStatistics statistics = new AnrStatistics(crpo, crplg, "", pchv);
                    url = CrashReportUtils.buildReportUrl(mContext, statistics, appVerValue);
                    CrashReportUtils.appendStatistics(mContext, root, statistics);
                }
                // deleteAnyway is false, so a failed send leaves the file for the next pass, where
                // the time checks above may discard it.
                handleSendResult(url, root.toString(),
                    f.getAbsolutePath(), logType, false);
            }
            catch (Exception e)
            {
                // Any file whose handling throws is passed to g.deleteTombstone, and the loop
                // continues with the next file.
                g.deleteTombstone(f);
                e.printStackTrace();
            }
        }

        // Skipped when the library reported no logs, because of the early return above.
        deleteDumpFiles();
    }

    /**
     * Looks up the tombstone key, takes the column for the crash type, and writes the converted
     * value to the root or to AppData according to the hidden flag. The first value for a JSON key
     * wins. A conversion error, such as a non-numeric pid, is printed and the field is dropped.
     */
    private static void putCrashField(CrashType crashType, JSONObject root,
                                     JSONObject appData, String key, String value) {
        try {
            TombstoneField field = tombstoneFieldMap.get(key);
            if (field == null) {
                return;
            }
            // map key
            String mapKey = null;
            if (crashType == CrashType.JAVA) {
                mapKey = field.javaKey;
            } else if (crashType == CrashType.NATIVE) {
                mapKey = field.nativeKey;
            } else {
                mapKey = field.anrKey;
            }
            // A null column, such as the ANR key of "signal", drops the field for that type.
            if (TextUtils.isEmpty(mapKey)) {
                return;
            }
            // hidden
            JSONObject targetObj = null;
            // Native reports also use javaHidden, since only ANR has its own flag.
            if (crashType == CrashType.ANR) {
                targetObj = field.anrHidden ? appData : root;
            } else {
                targetObj = field.javaHidden ? appData : root;
            }
            // targetObj is null only when AppData could not be attached; the has check keeps the
            // first value written.
            if (targetObj == null || targetObj.has(mapKey)) {
                return;
            }
            // value
            switch (field.dataType) {
                case INT:
                    targetObj.put(mapKey, Integer.parseInt(value.trim()));
                    break;
                case STR_URL_ENC:
                    targetObj.put(mapKey, URLEncoder.encode(value));
                    break;
                case STR_KB:
                    // For example "2048 kB" splits to "2048" and is stored as the string
                    // "2097152"; a value without the suffix is kept as is.
                    if (value.endsWith(" kB")) {
                        String[] strs = value.split(" ");
                        targetObj.put(mapKey, "" + Long.parseLong(strs[0]) * 1024);
                    } else {
                        targetObj.put(mapKey, value);
                    }
                    break;
                case STR:
                default:
                    targetObj.put(mapKey, value);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the snapshot CrashCounterFile loads, typed as CrashReporterConfig.
     */
    public CrashReporterConfig getCrashHandler() {
        return CrashCounterFile.getInstance().loadSnapshot();
    }

    /**
     * @param maxLogFile          max log file
     * @param crashConfig         upload config structure
     */
    public void init(Context context, int maxLogFile, int jHighLimit,
                     final CrashConfig crashConfig) {
        // State the callbacks read is stored before the library is set up, so a crash raised
        // during xcrash.j.init already finds it set.
        mContext = context;
        mCrashLimit = maxLogFile;
        mCrashConfig = crashConfig;
        mAppPkg = crashConfig.getPackageName();
        mICrashCb = crashConfig.getJavaCallback();
        mXCrashCb = crashConfig.getXCallback();
        mStartTime = new Date().getTime();
        // Logs, counters and the *_last copies all live under filesDir/app/crash.
        mLogDir = context.getFilesDir() + "/app/crash";
        // Serves notifyCrash and fetchAppData; a task abandoned after its timeout may still hold
        // one of the two threads.
        executor = Executors.newFixedThreadPool(2);
        // Counters must be ready before any callback checks the cap.
        CrashCounterFile.getInstance().init(mLogDir);

        // maxLogFile is capped at 2 before it goes to x, O and l, and jHighLimit goes unchanged to
        // z, Q and the second o call. The three crash callbacks forward into onJavaCrash,
        // onNativeCrash and onAnr, and mXCrashCb is passed through as is.
        final xcrash.j.Parameters parameters = new xcrash.j.Parameters();
        parameters.setPackageName(crashConfig.getPackageName()) //package name
                .setLogDir(mLogDir) //set log dir
                .E(0)
                .T(6)
                .U(128)
                .B(crashConfig.getEnableLogcat())
                .x(maxLogFile > 2 ? 2 : maxLogFile)
                .A(50).y(50)
                .z(jHighLimit)
                .s(false)
                .setJavaCrashCallback(new xcrash.ICrashCallback() {
                    @Override
                    public void onCrash(String logPath, String emergency) {
                        //java crash callback
                        onJavaCrash(logPath, emergency);
                    }
                })
                .S(crashConfig.getEnableLogcat())
                .O(maxLogFile > 2 ? 2 : maxLogFile)
                .R(50).P(50)
                .Q(jHighLimit)
                .L(true).setAnrMonitorEnabled(crashConfig.getEnableAnrMonitor())
                .setZipLogsEnabled(crashConfig.getEnableZipLogs())
                .setMaxLogFiles(crashConfig.getMaxLogFiles())
                .setBannedPackages(crashConfig.getBannedPackages())
                .setNativeCrashCallback(new xcrash.ICrashCallback() {
                    @Override
                    public void onCrash(String logPath, String emergency) {
                        //native crash callback
                        onNativeCrash(logPath, emergency);
                    }
                })
                .p(true).l(maxLogFile > 2 ? 2 : maxLogFile)
                .o(50).m(50)
                .o(jHighLimit)
                .setAnrCallback(new xcrash.ICrashCallback() {
                    @Override
                    public void onCrash(String logPath, String emergency) {
                        //ANR callback
                        onAnr(logPath, emergency);
                    }
                })
                .setCrashCallback(mXCrashCb);

        // d is chosen only on API 21 or later with backtrace enabled; every other case calls a.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && crashConfig.getEnableBacktrace()) {
            parameters.d();
        } else {
            parameters.a();
        }
        xcrash.j.init(context, parameters);

        // Set last, so sendPendingReports and processCrashFiles do nothing until the library is
        // set up.
        mInited = true;
    }

    /**
     * synchronized covers only the checks and the thread start. Each call that passes the checks
     * starts a new thread running processCrashFiles. Without a network the pass is skipped, not
     * queued.
     */
    public synchronized void sendPendingReports() {
        if (!mInited) {
            return;
        }

        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                processCrashFiles();
            }
        }, "CrashReporter Thread").start();
    }

    /**
     * Lifecycle hooks that forward to CrashCounterFile: foreground saves counters, background
     * resets startup slots, and exit saves and clears.
     */
    public void onAppForegroundEvent() {
        CrashCounterFile.getInstance().saveCounters();
    }

    public void onAppBackgroundEvent() {
        CrashCounterFile.getInstance().resetStartupSlots();
    }

    public void onAppExitEvent() {
        CrashCounterFile.getInstance().saveAndClear();
    }

    /**
     * Package-private lookups for the latest log of each type, preferring the *_last copy of the
     * last one sent.
     */
    String getLastAnrPath() {
        return findLastCrashPath(CrashType.ANR);
    }

    String getLastJavaPath() {
        return findLastCrashPath(CrashType.JAVA);
    }

    String getLastNativePath() {
        return findLastCrashPath(CrashType.NATIVE);
    }
}
