package com.qualafen.crashreporter.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.qualafen.crashreporter.generic.CrashConfig;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields shared by the reports, the block report body, and sampling.
 */
public final class ReportUtils {

    private ReportUtils() {
    }

    /**
     * The app and device: package, version, OS and model. A null json is left alone.
     */
    public static void addCommonFields(Context context, JSONObject json) {
        if (json == null || context == null) {
            return;
        }
        try {
            json.put("pkg", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                json.put("appv", info.versionName);
            } catch (Exception ignored) {
            }
            json.put("osv", Build.VERSION.RELEASE);
            json.put("apilevel", Build.VERSION.SDK_INT);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The time the report was made.
     */
    public static void addExtraFields(JSONObject json) {
        try {
            json.put("rtime", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject buildBlockReport(Context context, String stack, String cmdLine, CrashConfig config, int type) {
        JSONObject json = new JSONObject();
        addCommonFields(context, json);
        addExtraFields(json);
        try {
            json.put("type", type);
            json.put("pname", cmdLine);
            json.put("crpo", config.getSdkVersion());
            json.put("bv", config.getBuildId());
            json.put("stack", stack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * "rate/base" (any non-digits between) as {rate, base}.
     */
    public static int[] parseStrategy(String strategy) {
        String[] parts = strategy.trim().split("\\D+");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    /**
     * True with the chance rate / base.
     */
    public static boolean shouldSample(int rate, int base) {
        if (rate <= 0 || base <= 0) {
            return false;
        }
        return rate >= base || new Random().nextInt(base) < rate;
    }
}
