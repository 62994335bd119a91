/*
 * Holds small static helpers for base-core settings and device checks, mostly backed by stored
 * preference files read through PreferenceUtils and ConsistencyDataUtils. Each method reads or
 * writes its own key with no shared state, except the process-wide initialized flag, which only
 * goes from false to true. The cloud web-load switch parses a stored JSON value, and the
 * low-performance check turns a stored '#'-separated threshold string into three integers for
 * DeviceUtil.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.BaseExceptionUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;

public class CommonUtils
{
    private static final String TAG = "CommonUtils";
    /**
     * Stays true for the life of the process once setInitialized runs; nothing here resets it.
     */
    private static boolean initialized = false;

    @Deprecated
    public static String formatCurrentTime()
    {
        // Uses the default locale and time zone; a new formatter is built on each call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }


    @Deprecated
    public static boolean isLowPerformanceDevice(Context context)
    {
        // The value must hold at least three '#'-separated integers, which are passed in order to
        // the three threshold arguments below.
        String lowPerfCondStr = PreferenceUtils.getString(context, "low_perf_cond", "18#0#0");
        int maxNumOfCores = 0;
        int maxCpuFreq = 0;
        int maxMemorySize = 0;
        if (lowPerfCondStr.contains("#")) {
            String[] values = lowPerfCondStr.split("#");
            // With fewer than three fields, or if parsing throws part-way, the thresholds not yet
            // set stay 0; for example "4#x#2" keeps the first at 4 and leaves the other two at 0.
            if(values.length >= 3) {
                try {
                    maxNumOfCores = Integer.parseInt(values[0]);
                    maxCpuFreq = Integer.parseInt(values[1]);
                    maxMemorySize = Integer.parseInt(values[2]);
                } catch (NumberFormatException e) {
                    BaseExceptionUtils.handle(e);
                }
            }
        } else {
            // A value with no '#' is replaced in storage by the default, so later calls parse it
            // normally.
            PreferenceUtils.putString(context, "low_perf_cond", "18#0#0");
            maxNumOfCores = 18;
        }
        return DeviceUtil.isLowEndByThresholds(context, maxNumOfCores, maxCpuFreq, maxMemorySize);
    }

    public static boolean isCloudWebLoadEnabled(Context context)
    {
        String cloudValue = "";
        if(context != null && !TextUtils.isEmpty(ConsistencyDataUtils.getString(context, "_NC_WEB_LOAD_URL_LIST", ""))) {
            try {
                cloudValue = ConsistencyDataUtils.getString(context, "_NC_WEB_LOAD_URL_LIST", "");
                JSONObject jo = new JSONObject(cloudValue);
                // The feature turns off only when "v940" has two or more elements and element 1 is
                // the string "false"; a missing key, a shorter array or any other value leaves it
                // on.
                if ((jo.optJSONArray("v940") != null) && (jo.optJSONArray("v940").length() >= 2))
                {
                    if ("false".equals(jo.optJSONArray("v940").get(1))) {
                        return false;
                    }
                }
                DebugLog.logObject(TAG, jo.optJSONArray("v940"));
            } catch (JSONException e) {
                BaseExceptionUtils.handle(e);
            }
        } else {
            DebugLog.log(TAG, "CloudControl value is null");
            return true;
        }
        return true;
    }

    public static String getCoreFileString(Context context, String key) {
        return PreferenceUtils.getFileString(context, key, "", "base_core_file");
    }
    public static void saveCoreFileString(Context context, String key, String value) {
        PreferenceUtils.putFileString(context, key, value, "base_core_file", true);
    }

    public static boolean isScanSdDoubleEnabled(Context context) {
        if (context != null) {
            return PreferenceUtils.getFileBoolean(context, "scan_sd_double", false, "base_core_file_multiprocess");
        }
        return false;
    }

    public static void setScanSdDoubleEnabled(Context context, int scanSdDouble) {
        if (context != null) {
            // Only 1 stores true; 0, 2 or any other value stores false.
            PreferenceUtils.putFileBoolean(context, "scan_sd_double", scanSdDouble==1? true : false, "base_core_file_multiprocess");
        }
    }
    public static boolean isInitialized() {
        return initialized;
    }
    public static void setInitialized() {
        CommonUtils.initialized = true;
    }
}
