package com.velreren.baselib.privacy.provider;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.privacy.PrivacyInfoFetcher;

import java.net.SocketException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class QiyiApiProvider extends ContentProvider {
    /**
     * Path constants for the non-string codes; each path's first segment picks the UriMatcher code
     * registered in initUriMatcher, and the last segment becomes the cursor column name.
     */
    public static final String PMDES_PATH = "pmdes/getPhPmDes";
    public static final String INSPKG_PATH = "inspkg/getPhInsPkg";
    public static final String INSALI_PATH = "insali/getPhInsAli";
    public static final String PKGINFO_PATH = "pkginfo/getPhPkgInfo";
    public static final String SCENE_STATE_PATH = "string/getSceneState";

    /**
     * Pieces for building a query onto a function path, e.g. DEVICE_ID_INDEX_PATH + QUERY_START +
     * INDEX_KEY + QUERY_EQUALS + 1 gives "string/getDeviceIdIndex?index=1"; the key values match
     * the parameter names read with getQueryParameter below.
     */
    public  static  final  String QUERY_START = "?" ;
    public  static  final  String QUERY_EQUALS = "=" ;
    public  static  final  String INTERFACE_NAME_KEY = "interfaceName" ;
    public  static  final  String INDEX_KEY = "index" ;
    public  static  final  String FLAG_KEY = "flag" ;
    public  static  final  String TYPE_KEY = "type" ;

    /**
     * Method names passed to ContentResolver.call by obtain and compared in call; the two sides
     * must use the same strings.
     */
    private static final String PM_CLIP_METHOD = "getPhPmClip";
    private static final String PM_DES_METHOD = "getPhPmDes";
    private static final String INS_PKG_METHOD = "getPhInsPkg";
    private static final String INS_ALI_METHOD = "getPhInsAli";
    private static final String PKG_INFO_METHOD = "getPhPkgInfo";
    /**
     * Bundle key under which call stores each result and obtain reads it back.
     */
    private static final String RESULT_KEY = "result";

    private static final String TAG = "PrivacyApi_" + QiyiApiProvider.class.getSimpleName();
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Lets at most 10 threads run the body of obtain at once; each extra caller blocks in acquire
     * until a permit is released in obtain's finally block.
     */
    private static final Semaphore querySemaphore = new Semaphore(10);

    public static Uri buildUri(@NonNull Context context, String funcName) {
        return Uri.parse("content://" + context.getPackageName() + ".qyapi/" + funcName);
    }

    /**
     * All paths starting "string/" match code 1 and are served by queryStringInfo, which compares
     * the full path against each constant. PM_CLIP_PATH uses the "pmclip/" prefix, so it matches
     * code 2 instead.
     */
    public static final  String  DEV_ID_PATH="string/getPhDevId";
    public static final  String  DEVICE_ID_INDEX_PATH="string/getDeviceIdIndex";
    public static final  String  SOFTWARE_VERSION_PATH="string/getPhDevSoftwareVersion";
    public static final  String  IME_PATH="string/getPhIme";
    public static final  String  IME_INDEX_PATH="string/getPhImeIndex";
    public static final  String  LINE_NUM_PATH="string/getPhLineNum";
    public static final  String  MEI_PATH="string/getPhMei";
    public static final  String  MEI_INDEX_PATH="string/getPhMeiIndex";
    public static final  String  SIM_SERIAL_PATH="string/getPhSimSerialNum";
    public static final  String  SUB_ID_PATH="string/getPhSubId";
    public static final  String  SUB_ID_INDEX_PATH="string/getPhSubIdIndex";
    public static final  String  VOICE_MAIL_PATH="string/getPhVoiceMailNum";
    public static final  String  WIFI_MAC_PATH="string/getPhWifiMac";
    public static final  String  AND_ID_PATH="string/getPhAndId";
    public static final  String  MAC_PATH="string/getPhMac";
    public static final  String  WHITE_MAC_PATH="string/getPhWhiteMac";
    public static final  String  NET_TYPE_PATH="string/getPhNetType";
    public static final  String  GPS_PATH="string/getPhGps";
    public static final  String  BD_GPS_PATH="string/getPhBdGps";
    public static final  String  SSID_PATH="string/getSSID";
    public static final  String  BSSID_PATH="string/getBSSID";
    public static final  String   PM_CLIP_PATH="pmclip/getPhPmClip";


    private Cursor queryStringInfo(Context context, Uri uri) {
        String row = "";
        //path=/string/getPhDevId
        String path = uri.getPath();
        // getPath starts with '/', while the constants do not; removing that slash lets the equals
        // checks below match.
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        DebugLog.logVerbose(TAG, "uri=", uri, ", path=", path);
        //lastPathSegment=getPhDevId
        String lastPathSegment = uri.getLastPathSegment();
        MatrixCursor ret = new MatrixCursor(new String[]{lastPathSegment});
        // The row is created before the path is known, so every branch below adds exactly one
        // value to it. The null return for an unknown path drops this cursor.
        MatrixCursor.RowBuilder builder = ret.newRow();
        if (DEV_ID_PATH.equals(path)) {
            row = PrivacyInfoFetcher.getPhDevId(context);
            builder.add(row);
        } else if (DEVICE_ID_INDEX_PATH.equals(path)) {
            //获取设备标识符
            String indexStr = uri.getQueryParameter("index");
            // A missing "index" parameter makes parseInt(null) throw, and so does a non-numeric
            // one; both are caught, and index stays 0, the first slot.
            int index = 0;
            try {
                index = Integer.parseInt(indexStr);
            } catch (Exception e) {
                ExceptionUtils.logException(e);
            }
            row = PrivacyInfoFetcher.getPhDevIdIndex(context, index);
            builder.add(row);
        } else if (SOFTWARE_VERSION_PATH.equals(path)) {
            row = PrivacyInfoFetcher.getPhDevSoftwareVersion(context);
            builder.add(row);
        } else if (IME_PATH.equals(path)) {
            row = PrivacyInfoFetcher.getPhIme(context);
            builder.add(row);
        } else if (IME_INDEX_PATH.equals(path)) {
            String indexStr = uri.getQueryParameter("index");
            int index = 0;
            try {
                index = Integer.parseInt(indexStr);
            } catch (Exception e) {
                ExceptionUtils.logException(e);
            }
            row = PrivacyInfoFetcher.getPhImeIndex(context, index);
            builder.add(row);
        } else if (LINE_NUM_PATH.equals(path)) {
            //获取电话号码
            row = PrivacyInfoFetcher.getPhLine1Number(context);
            builder.add(row);
        } else if (MEI_PATH.equals(path)) {
            row = PrivacyInfoFetcher.getPhMei(context);
            builder.add(row);
        } else if (MEI_INDEX_PATH.equals(path)) {
            String indexStr = uri.getQueryParameter("index");
            int index = 0;
            try {
                index = Integer.parseInt(indexStr);
            } catch (Exception e) {
                ExceptionUtils.logException(e);
            }
            row = PrivacyInfoFetcher.getPhMeiIndex(context, index);
            builder.add(row);
        } else if (SIM_SERIAL_PATH.equals(path)) {
            //获取SIM序列号
            row = PrivacyInfoFetcher.getSimSerialNumber(context);
            builder.add(row);
        } else if (SUB_ID_PATH.equals(path)) {
            row = PrivacyInfoFetcher.getPhSubId(context);
            builder.add(row);
        } else if (SUB_ID_INDEX_PATH.equals(path)) {
            String indexStr = uri.getQueryParameter("index");
            int index = 0;
            try {
                index = Integer.parseInt(indexStr);
            } catch (Exception e) {
                ExceptionUtils.logException(e);
            }
            row = PrivacyInfoFetcher.getPhSubIdIndex(context, index);
            builder.add(row);
        } else if (VOICE_MAIL_PATH.equals(path)) {
            row = PrivacyInfoFetcher.getPhVoiceMail(context);
            builder.add(row);
        } else if (WIFI_MAC_PATH.equals(path)) {
            row = PrivacyInfoFetcher.getWifiMacAddress(context);
            builder.add(row);
        } else if (AND_ID_PATH.equals(path)) {
            row = PrivacyInfoFetcher.getPhAndId(context);
            builder.add(row);
        } else if (MAC_PATH.equals(path)) {
            //获取Mac地址
            String interfaceName = uri.getQueryParameter("interfaceName");
            // If the fetcher throws SocketException, row keeps its initial "" and that empty
            // string is still added as the result.
            try {
                row = PrivacyInfoFetcher.getEmptyInterfaceMac(interfaceName);
            } catch (SocketException e) {
                ExceptionUtils.logException(e);
            }
            builder.add(row);
        } else if (WHITE_MAC_PATH.equals(path)) {
            //获取Mac地址
            String interfaceName = uri.getQueryParameter("interfaceName");
            try {
                row = PrivacyInfoFetcher.getWhiteMacAddress(context, interfaceName);
            } catch (SocketException e) {
                ExceptionUtils.logException(e);
            }
            builder.add(row);
        } else if (NET_TYPE_PATH.equals(path)) {
            //当前手机的网络类型
            row = PrivacyInfoFetcher.getPhNetType(context) + "";
            builder.add(row);
        } else if (GPS_PATH.equals(path)) {
            //系统获取当前地理位置
            row = PrivacyInfoFetcher.getSystemLocation(context);
            builder.add(row);
        } else if (BD_GPS_PATH.equals(path)) {
            row = PrivacyInfoFetcher.getBiLocation(context);
            builder.add(row);
        } else if (SSID_PATH.equals(path)) {
            //获取Wifi热点名称
            row = PrivacyInfoFetcher.getSsid(context);
            builder.add(row);
        } else if (BSSID_PATH.equals(path)) {
            //获取Wifi热点BSSID
            row = PrivacyInfoFetcher.getWifiBssid(context);
            builder.add(row);
        } else if (path.equals(SCENE_STATE_PATH)) {
            //获取当前场景状态
            String type = uri.getQueryParameter("type");
            row = PrivacyInfoFetcher.getSceneTypeState(context, type);
            builder.add(row);
        } else {
            return null;
        }
        return ret;
    }

    private Cursor queryInstalledApps(Context context, Uri uri) {
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        DebugLog.logVerbose(TAG, "uri=", uri, ", path=", path);
        String lastPathSegment = uri.getLastPathSegment();
        MatrixCursor ret = new MatrixCursor(new String[]{lastPathSegment});
        MatrixCursor.RowBuilder builder = ret.newRow();
        if (INSALI_PATH.equals(path)) {
            try {
                String flagStr = uri.getQueryParameter("flag");
                int flag = Integer.parseInt(flagStr);
                List<ApplicationInfo> result = PrivacyInfoFetcher.getInstalledApplications(context, flag);
                builder.add(result);
            } catch (Exception e) {
                ExceptionUtils.logException(e);
                return null;
            }
        } else {
            return null;
        }
        return ret;
    }

    private Cursor queryInstalledPackages(Context context, Uri uri) {
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        DebugLog.logVerbose(TAG, "uri=", uri, ", path=", path);
        String lastPathSegment = uri.getLastPathSegment();
        MatrixCursor ret = new MatrixCursor(new String[]{lastPathSegment});
        MatrixCursor.RowBuilder builder = ret.newRow();
        if (INSPKG_PATH.equals(path)) {
            try {
                String flagStr = uri.getQueryParameter("flag");
                int flag = Integer.parseInt(flagStr);
                List<PackageInfo> packages = PrivacyInfoFetcher.getInstalledPackages(context, flag);
                builder.add(packages);
            } catch (Exception e) {
                ExceptionUtils.logException(e);
                return null;
            }
        } else {
            return null;
        }
        return ret;
    }

    /**
     * Expects "flag" in the form "packageName,flags". For example, "com.example.app,64" gives
     * packageName "com.example.app" and flag 64. If there is no comma, indexing flags[1] throws,
     * and the catch returns null.
     */
    private Cursor queryPackageInfo(Context context, Uri uri) {
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        DebugLog.logVerbose(TAG, "uri=", uri, ", path=", path);
        String lastPathSegment = uri.getLastPathSegment();
        MatrixCursor ret = new MatrixCursor(new String[]{lastPathSegment});
        MatrixCursor.RowBuilder builder = ret.newRow();
        if (PKGINFO_PATH.equals(path)) {
            try {
                String flagStr = uri.getQueryParameter("flag");
                String[] flags = flagStr.split(",");
                String packageName = flags[0];
                int flag = Integer.parseInt(flags[1]);
                PackageInfo packageInfo = PrivacyInfoFetcher.getPackageInfo(context, packageName, flag);
                builder.add(packageInfo);
            } catch (Exception e) {
                ExceptionUtils.logException(e);
                return null;
            }
        } else {
            return null;
        }
        return ret;
    }

    private Cursor queryClipData(Context context, Uri uri) {
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        DebugLog.logVerbose(TAG, "uri=", uri, ", path=", path);
        String lastPathSegment = uri.getLastPathSegment();
        MatrixCursor ret = new MatrixCursor(new String[]{lastPathSegment});
        MatrixCursor.RowBuilder builder = ret.newRow();
        if (PM_CLIP_PATH.equals(path)) {
            ClipData clipdata = PrivacyInfoFetcher.getPrimaryClip(context);
            builder.add(clipdata);
        } else {
            return null;
        }
        return ret;
    }

    /**
     * Same shape as queryClipData, but for the ClipDescription on the pmdes path.
     */
    private Cursor queryClipDescription(Context context, Uri uri) {
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        DebugLog.logVerbose(TAG, "uri=", uri, ", path=", path);
        String lastPathSegment = uri.getLastPathSegment();
        MatrixCursor ret = new MatrixCursor(new String[]{lastPathSegment});
        MatrixCursor.RowBuilder builder = ret.newRow();
        if (PMDES_PATH.equals(path)) {
            ClipDescription description = PrivacyInfoFetcher.getPrimaryClipDescription(context);
            builder.add(description);
        } else {
            return null;
        }
        return ret;
    }

    /**
     * Treats a null cursor, an empty cursor, and a cursor whose moveToFirst throws a
     * RuntimeException all as having no data. This lets obtain go straight to reading column
     * values when the result is true.
     */
    private static boolean hasFirstRow(Cursor c) {
        if (c == null) {
            return false;
        }
        try {
            return c.moveToFirst();
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Client entry point. T is an unchecked cast, so the caller must ask for the type its code
     * produces: String for code 1, ClipData or ClipDescription for 2 and 3, a List for 4 and 5,
     * PackageInfo for 6. Returns null when nothing could be fetched, including when the URI
     * matches no code.
     */
    @Nullable
    public static <T> T obtain(@NonNull Context context, String uriFunc) {
        if (context == null) {
            return null;
        }
        // The matcher must be filled before match is called. Calling init here covers processes
        // where onCreate of this provider has not run, and init returns at once after the first
        // run.
        initUriMatcher(context);
        Cursor c = null;
        Uri uri = buildUri(context, uriFunc);
        DebugLog.logDebug(TAG, "obtain:", uriFunc, " uri:", uri);
        T ret = null;
        try {
            querySemaphore.acquire();
            ContentResolver contentResolver = context.getContentResolver();
            // UriMatcher compares only the path, so a query string does not change the code. For
            // example, "string/getPhImeIndex?index=1" still gives 1.
            int match = uriMatcher.match(uri);
            DebugLog.logDebug(TAG, "match:", match, " uri:", uri);
            switch (match) {
                case 1:
                    // The provider returns a cursor whose column is named after the last path
                    // segment, so the column is looked up by that same segment here.
                    c = queryResolver(contentResolver, uri);
                    if (hasFirstRow(c)) {
                        String columnName = uri.getLastPathSegment();
                        DebugLog.logVerbose(TAG, "columnName=", columnName);
                        if (!TextUtils.isEmpty(columnName)) {
                            ret = (T) c.getString(c.getColumnIndex(columnName));
                            DebugLog.logVerbose(TAG, "obtain ret=", ret);
                        }
                    }
                    break;
                case 2:
                    // Codes 2 to 6 use call, which returns a Bundle; no cursor is involved. A null
                    // or failed call leaves ret null, which triggers the direct fallback below.
                    try {
                        DebugLog.logInfo(TAG, "get clip data");
                        Bundle bundle = contentResolver.call(uri, PM_CLIP_METHOD, "", new Bundle());
                        if (bundle != null) {
                            // The class loader is set before getParcelable so the Bundle can
                            // rebuild the ClipData it holds.
                            bundle.setClassLoader(ClipData.class.getClassLoader());
                            ret = (T) bundle.getParcelable(RESULT_KEY);
                        }
                    } catch (Exception e) {
                        ExceptionUtils.logException(e);
                    }
                    if (ret == null) {
                        //继续尝试主动访问
                        ret = (T) PrivacyInfoFetcher.getPrimaryClip(context);
                    }
                    break;
                case 3:
                    try {
                        DebugLog.logInfo(TAG, "get clip description");
                        Bundle bundle = contentResolver.call(uri, PM_DES_METHOD, "", new Bundle());
                        if (bundle != null) {
                            bundle.setClassLoader(ClipDescription.class.getClassLoader());
                            ret = (T) bundle.getParcelable(RESULT_KEY);
                        }
                    } catch (Exception e) {
                        ExceptionUtils.logException(e);
                    }
                    if (ret == null) {
                        //继续尝试主动访问
                        ret = (T) PrivacyInfoFetcher.getPrimaryClipDescription(context);
                    }
                    break;
                case 4:
                    try {
                        DebugLog.logInfo(TAG, "get install pkgs");
                        String flag = uri.getQueryParameter("flag");
                        // The raw "flag" text is sent as the call argument, and the provider side
                        // runs Integer.parseInt on it.
                        Bundle bundle = contentResolver.call(uri, INS_PKG_METHOD, flag, new Bundle());
                        if (bundle != null) {
                            bundle.setClassLoader(PackageInfo.class.getClassLoader());
                            // The provider sends an array because Bundle stores Parcelable arrays,
                            // not lists. Casting it back to PackageInfo[] and wrapping it with
                            // Arrays.asList gives the same List shape that the fallback returns.
                            ret = (T) Arrays.asList((PackageInfo[]) bundle.getParcelableArray(RESULT_KEY));
                        }
                    } catch (Exception e) {
                        ExceptionUtils.logException(e);
                    }
                    if (ret == null) {
                        try {
                            //继续尝试主动访问
                            ret = (T) PrivacyInfoFetcher.getInstalledPackages(context, Integer.parseInt(uri.getQueryParameter("flag")));
                        } catch (Exception e) {
                            ExceptionUtils.logException(e);
                        }
                    }
                    break;
                case 5:
                    try {
                        DebugLog.logInfo(TAG, "get install applications");
                        String flag = uri.getQueryParameter("flag");
                        Bundle bundle = contentResolver.call(uri, INS_ALI_METHOD, flag, new Bundle());
                        if (bundle != null) {
                            bundle.setClassLoader(ApplicationInfo.class.getClassLoader());
                            ret = (T) Arrays.asList((ApplicationInfo[]) bundle.getParcelableArray(RESULT_KEY));
                        }
                    } catch (Exception e) {
                        ExceptionUtils.logException(e);
                    }
                    if (ret == null) {
                        try {
                            //继续尝试主动访问
                            ret = (T) PrivacyInfoFetcher.getInstalledApplications(context, Integer.parseInt(uri.getQueryParameter("flag")));
                        } catch (Exception e) {
                            ExceptionUtils.logException(e);
                        }
                    }
                    break;
                case 6:
                    try {
                        DebugLog.logInfo(TAG, "get pkginfo");
                        // The "packageName,flags" text is split and parsed on the client first.
                        // The flag is then sent in the form "packageName," + flag, so
                        // "com.example.app,064" reaches the provider as "com.example.app,64".
                        String flagStr = uri.getQueryParameter("flag");
                        String[] flags = flagStr.split(",");
                        String packageName = flags[0];
                        int flag = Integer.parseInt(flags[1]);
                        Bundle bundle = contentResolver.call(uri, PKG_INFO_METHOD, packageName + "," + flag, new Bundle());
                        if (bundle != null) {
                            bundle.setClassLoader(PackageInfo.class.getClassLoader());
                            ret = (T) bundle.getParcelable(RESULT_KEY);
                        }
                    } catch (Exception e) {
                        ExceptionUtils.logException(e);
                    }
                    if (ret == null) {
                        try {
                            // The same split is repeated, because the variables from the try block
                            // above are out of scope here.
                            String flagStr = uri.getQueryParameter("flag");
                            String[] flags = flagStr.split(",");
                            String packageName = flags[0];
                            int flag = Integer.parseInt(flags[1]);
                            //继续尝试主动访问
                            ret = (T) PrivacyInfoFetcher.getPackageInfo(context, packageName, flag);
                        } catch (Exception e) {
                            ExceptionUtils.logException(e);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception that reaches this block sets the current thread's interrupt flag,
            // including the InterruptedException that acquire can throw.
            Thread.currentThread().interrupt();
            ExceptionUtils.logException(e);
            DebugLog.logError(TAG, "obtain error:", uriFunc);
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                }
            }
            querySemaphore.release();
        }
        if (ret == null) {
            DebugLog.logWarning(TAG, uriFunc + ": ret is null");
        } else {
            DebugLog.logDebug(TAG, uriFunc + ": ret is ", ret);
        }
        return ret;
    }

    @Nullable
    private static Cursor queryResolver(ContentResolver contentResolver, Uri uri) {
        try {
            return contentResolver.query(uri, null, null, null, null);
        } catch (NullPointerException ex) {
            ExceptionUtils.logException(ex);
        } catch (SecurityException ex) {
            ExceptionUtils.logException(ex);
        } catch (RuntimeException ex) {
            ExceptionUtils.logException(ex);
        }
        return null;
    }

    /**
     * Read outside the lock for the early return. Volatile makes the write to true, done at the
     * end of the synchronized init, visible to other threads.
     */
    private static volatile boolean uriInitialized = false;

    /**
     * Fills the static matcher once per process. The authority comes from the first context passed
     * in, and a null context falls back to a fixed package name. Codes 1 to 6 here must match the
     * case labels in obtain and query.
     */
    private static synchronized void initUriMatcher(@Nullable Context context) {
        if (uriInitialized) {
            return;
        }
        String packageName = context != null ? context.getPackageName() : "com.velreren.video";
        String authority = packageName + ".qyapi";

        uriMatcher.addURI(authority, "string/*", 1);
        uriMatcher.addURI(authority, "pmclip/*", 2);
        uriMatcher.addURI(authority, "pmdes/*", 3);
        uriMatcher.addURI(authority, "inspkg/*", 4);
        uriMatcher.addURI(authority, "insali/*", 5);
        uriMatcher.addURI(authority, "pkginfo/*", 6);
        uriInitialized = true;
    }

    /**
     * Provider side of codes 2 to 6. Each known method computes its value in this process and
     * returns it in a Bundle under RESULT_KEY. A null context, an unknown method, or an exception
     * in a list or package branch falls through to super.call, which by default returns null. In
     * that case obtain falls back to a direct call.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @
            Nullable String arg, @Nullable Bundle extras) {
        Context context = getContext();
        DebugLog.logDebug(TAG, "context= ", context, " method= ", method, " arg=", arg, " extras=", extras);
        if (context != null) {
            if (PM_CLIP_METHOD.equals(method)) {
                ClipData clipData = PrivacyInfoFetcher.getPrimaryClip(context);
                Bundle ret = new Bundle();
                ret.putParcelable(RESULT_KEY, clipData);
                return ret;
            }

            if (PM_DES_METHOD.equals(method)) {
                ClipDescription clipDes = PrivacyInfoFetcher.getPrimaryClipDescription(context);
                Bundle ret = new Bundle();
                ret.putParcelable(RESULT_KEY, clipDes);
                return ret;
            }

            if (INS_PKG_METHOD.equals(method)) {
                try {
                    List<PackageInfo> packages = PrivacyInfoFetcher.getInstalledPackages(context,
                            Integer.parseInt(arg));
                    // The List is copied into an array of the same size so putParcelableArray can
                    // store it. An empty list gives an empty array, not null.
                    PackageInfo[] packageInfos = new PackageInfo[packages.size()];
                    for (int i = 0; i < packages.size(); i++) {
                        packageInfos[i] = packages.get(i);
                    }
                    Bundle ret = new Bundle();
                    ret.putParcelableArray(RESULT_KEY, packageInfos);
                    return ret;
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                }
            }

            if (INS_ALI_METHOD.equals(method)) {
                try {
                    List<ApplicationInfo> applications = PrivacyInfoFetcher.getInstalledApplications(context,
                            Integer.parseInt(arg));
                    // Same list-to-array copy as the package branch. The client casts the array
                    // back to ApplicationInfo[].
                    ApplicationInfo[] applicationInfos = new ApplicationInfo[applications.size()];
                    for (int i = 0; i < applications.size(); i++) {
                        applicationInfos[i] = applications.get(i);
                    }
                    Bundle ret = new Bundle();
                    ret.putParcelableArray(RESULT_KEY, applicationInfos);
                    return ret;
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                }
            }

            if (PKG_INFO_METHOD.equals(method)) {
                try {
                    // arg must be "packageName,flags" as built by obtain. A null arg, a missing
                    // second part or a non-int flag throws, is logged and falls through to
                    // super.call.
                    String[] extra = arg.split(",");
                    String packageName = extra[0];
                    int flag = Integer.parseInt(extra[1]);
                    PackageInfo packageInfo = PrivacyInfoFetcher.getPackageInfo(context, packageName, flag);
                    Bundle ret = new Bundle();
                    ret.putParcelable(RESULT_KEY, packageInfo);
                    return ret;
                } catch (Exception e) {
                    ExceptionUtils.logException(e);
                }
            }
        }
        return super.call(method, arg, extras);
    }

    /**
     * Writes are not supported. Debug builds throw so misuse shows up at once, and release builds
     * report 0 rows deleted.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (DebugLog.isDebug()) {
            throw new UnsupportedOperationException("QiyiApiProvider not support delete operation");
        }
        return 0;
    }

    /**
     * No MIME type is reported for any URI.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * As with delete, debug builds throw, and release builds ignore the insert and return null.
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (DebugLog.isDebug()) {
            throw new UnsupportedOperationException("QiyiApiProvider not support insert operation");
        }
        return null;
    }

    /**
     * Filling the matcher at creation lets incoming queries match even before any obtain call has
     * run in this process.
     */
    @Override
    public boolean onCreate() {
        initUriMatcher(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Each code goes to the helper for its kind of data, which does the exact path check. A
        // URI that matches no code, like a path under an unregistered prefix, returns null.
        switch (uriMatcher.match(uri)) {
            case 1:
                DebugLog.logVerbose(TAG, "query get string info, uri=", uri);
                return queryStringInfo(getContext(), uri);
            case 2:
                DebugLog.logVerbose(TAG, "query get pmclip info, uri=", uri);
                return queryClipData(getContext(), uri);
            case 3:
                DebugLog.logVerbose(TAG, "query get pmdes info, uri=", uri);
                return queryClipDescription(getContext(), uri);
            case 4:
                DebugLog.logVerbose(TAG, "query get inspkg info, uri=", uri);
                return queryInstalledPackages(getContext(), uri);
            case 5:
                DebugLog.logVerbose(TAG, "query get insali info, uri=", uri);
                return queryInstalledApps(getContext(), uri);
            case 6:
                DebugLog.logVerbose(TAG, "query get pkginfo, uri=", uri);
                return queryPackageInfo(getContext(), uri);
        }
        return null;
    }

    /**
     * Same policy as delete and insert: debug builds throw with the URI in the message, and
     * release builds return 0 rows updated.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (DebugLog.isDebug()) {
            throw new UnsupportedOperationException("QiyiApiProvider: not supported uri " + uri + " for update operation");
        }
        return 0;
    }
}
