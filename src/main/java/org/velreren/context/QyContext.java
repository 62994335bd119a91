package org.velreren.context;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.device.DeviceUtil2;
import app.deviceid.DeviceIdFacade;

import org.velreren.context.properties.QyProperties;
import org.velreren.context.utils.PlatformUtil;

import java.util.List;
import java.util.UUID;

/**
 * The application's context and the values that describe this install: client version, channel key, session id,
 * process name. {@link #bindContext(Context)} is called once from the Application.
 */
public class QyContext {

    private static Context sAppContext;
    private static String sClientVersion;
    private static String sSid;
    private static String sProcessName;
    private static volatile boolean sAllowMobile = false;

    public static void bindContext(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sAppContext = app != null ? app : context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    private static Context orApp(Context context) {
        return context != null ? context : sAppContext;
    }

    /** The versionName of the running package, read once. */
    public static String getClientVersion(Context context) {
        if (!TextUtils.isEmpty(sClientVersion)) {
            return sClientVersion;
        }
        Context ctx = orApp(context);
        if (ctx == null) {
            return "";
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            sClientVersion = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
        return sClientVersion;
    }

    /** The channel key ("mkey") of this client. */
    public static String getAppChannelKey() {
        return sAppContext == null ? "" : PlatformUtil.getGoogleChannelKey(sAppContext);
    }

    public static String getHuiduVersion() {
        return sAppContext == null ? "" : QyProperties.getHuiduVersion(sAppContext);
    }

    /** The id of this run of the app, made on first use and kept for the life of the process. */
    public static synchronized String getSid() {
        if (sSid == null) {
            sSid = UUID.randomUUID().toString().replace("-", "");
        }
        return sSid;
    }

    public static String getSid(Context context) {
        return getSid();
    }

    public static String getCurrentProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            sProcessName = Application.getProcessName();
            return sProcessName;
        }
        Context ctx = orApp(context);
        if (ctx != null) {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
            if (list != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        sProcessName = info.processName;
                        return sProcessName;
                    }
                }
            }
        }
        return "";
    }

    public static boolean isMainProcess(Context context) {
        Context ctx = orApp(context);
        if (ctx == null) {
            return true;
        }
        String name = getCurrentProcessName(ctx);
        return TextUtils.isEmpty(name) || TextUtils.equals(name, ctx.getPackageName());
    }

    /** Plug-in processes are this package's processes whose name carries ":plugin". */
    public static boolean isPluginProcess(Context context) {
        String name = getCurrentProcessName(context);
        return name != null && name.contains(":plugin");
    }

    public static boolean isAllowMobile() {
        return sAllowMobile;
    }

    public static void setAllowMobile(boolean allow) {
        sAllowMobile = allow;
    }

    /** Width*height of the screen, e.g. "1080*1920". */
    public static String getResolution(Context context) {
        Context ctx = orApp(context);
        if (ctx == null) {
            return "";
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** The device's id (qyid), from the device-id module. */
    public static String getQiyiId(Context context) {
        Context ctx = orApp(context);
        return ctx == null ? "" : DeviceIdFacade.getDeviceId(ctx);
    }

    /** The privacy-safe device id (qyidv2). */
    public static String getQiyiIdV2(Context context) {
        Context ctx = orApp(context);
        return ctx == null ? "" : DeviceIdFacade.getSafeId(ctx);
    }

    /** The id the server gave this device (iqid). */
    public static String getIQID(Context context) {
        Context ctx = orApp(context);
        return ctx == null ? "" : DeviceIdFacade.getIqid(ctx);
    }

    /** The iqid made on the device from its own identifiers (biqid). */
    public static String getBaseIQID(Context context) {
        Context ctx = orApp(context);
        return ctx == null ? "" : DeviceIdFacade.getSafeIqid(ctx);
    }

    public static String getOAID(Context context) {
        Context ctx = orApp(context);
        return ctx == null ? "" : DeviceIdFacade.getOaid(ctx);
    }

    public static String getIMEI(Context context) {
        Context ctx = orApp(context);
        return ctx == null ? "" : DeviceUtil2.getImei(ctx);
    }

    /** The Android id, which stands for the open UDID. */
    public static String getOpenUDID(Context context) {
        Context ctx = orApp(context);
        return ctx == null ? "" : DeviceUtil2.getDeviceId(ctx);
    }
}
