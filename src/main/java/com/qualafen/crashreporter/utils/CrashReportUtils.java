package com.qualafen.crashreporter.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.bean.CrashStatistics;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload URLs and posts of the crash, ANR, block and frame reports. The URLs start with the
 * upload URL of the reporter's config.
 */
public final class CrashReportUtils {

    private CrashReportUtils() {
    }

    /**
     * The config's upload URL with the statistics and the app version as query.
     */
    public static String buildReportUrl(Context context, CrashStatistics statistics, String version) {
        String base = CrashReporter.getInstance().getConfig().getUploadUrl();
        StringBuilder sb = new StringBuilder(base == null ? "" : base);
        sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(statistics.toQuery());
        try {
            sb.append("&v=").append(URLEncoder.encode(version == null ? "" : version, "UTF-8"))
                    .append("&pkg=").append(URLEncoder.encode(context.getPackageName(), "UTF-8"));
        } catch (UnsupportedEncodingException ignored) {
        }
        return sb.toString();
    }

    /**
     * The report URL for the running app version.
     */
    public static String buildReportSign(Context context, CrashStatistics statistics) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignored) {
        }
        return buildReportUrl(context, statistics, version);
    }

    public static void appendStatistics(Context context, JSONObject json, CrashStatistics statistics) {
        try {
            for (Map.Entry<String, String> e : statistics.getFields().entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String encodePayload(String content) throws UnsupportedEncodingException {
        return URLEncoder.encode(content, "UTF-8");
    }

    /**
     * POSTs the JSON text; true on HTTP 200.
     */
    public static boolean postJson(String content, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = content.getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
