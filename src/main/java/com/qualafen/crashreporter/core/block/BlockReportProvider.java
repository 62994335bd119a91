/*
 * Turns block events into uploaded block reports. When sendImmediately is set, every event is
 * posted at once. Otherwise an event must reach the configured ANR timeout, stay under a per-day
 * cap kept in SharedPreferences, and carry a stack not yet posted in the current hour. Each post
 * takes the latest report JSON from the shared BlockSampler, adds timing fields and statistics,
 * signs it and sends it only over Wi-Fi or Ethernet.
 */
package com.qualafen.crashreporter.core.block;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.bean.BlockStatistics;
import com.qualafen.crashreporter.generic.CrashConfig;
import com.qualafen.crashreporter.utils.AppUtils;
import com.qualafen.crashreporter.utils.CrashReportUtils;
import com.qualafen.crashreporter.utils.Logger2;
import com.qualafen.crashreporter.utils.NetworkUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

final class BlockReportProvider implements BlockMonitor.BlockListener {

    private static final String TAG = "BlockProvider";

    private static final String PREFS_NAME = "BLOCK_SHARE_PREFERENCE";

    private static final String KEY_POST_COUNT = "TODAY_BLOCK_POST_COUNT";
    private static final String KEY_POST_DATE = "TODAY_BLOCK_POST_DATE";

    private Context context;
    private CrashConfig config;
    private BlockSampler sampler;
    private final boolean sendImmediately;

    private SharedPreferences prefs;
    /**
     * Maps an hour key in yyyy-MM-dd:HH form to the signatures of stacks already posted in that
     * hour. It lives in memory only, so it is empty after a restart while the daily count survives
     * in prefs.
     */
    private final HashMap<String, Set<String>> postedByHour;
    private final SimpleDateFormat dayFormat;
    private final SimpleDateFormat hourFormat;
    private final int dailyPostLimit;

    BlockReportProvider(Context context,
                        CrashConfig config,
                        BlockSampler sampler,
                        boolean sendImmediately) {
        log("init BlockProvider");
        this.config = config;
        this.context = context instanceof Application ? context : context.getApplicationContext();
        this.sampler = sampler;
        this.sendImmediately = sendImmediately;
        this.dailyPostLimit = config.getMaxEventCount();
        dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        hourFormat = new SimpleDateFormat("yyyy-MM-dd:HH");
        postedByHour = new HashMap<>();
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private BlockSampler getSampler() {
        return sampler;
    }

    private void log(String log) {
        Logger2.info(TAG, "BlockProvider:" + log);
    }

    /**
     * Returns false without sending when there is no context or the device is on neither Wi-Fi nor
     * Ethernet; otherwise returns the result of postJson.
     */
    private boolean sendReport(JSONObject body, String sig) {
        if (context == null) {
            log("BlockHandler not initialized");
            return false;
        }
        if (!NetworkUtils2.isWifiOrEthernet(context)) {
            log("Send BlockReport: not in wifi or ethernet status");
            return false;
        }
        return CrashReportUtils.postJson(body.toString(), sig);
    }

    /**
     * Does nothing when the sampler has no report yet. The sign is built before the JSON is
     * extended, and a JSONException while adding fields is only printed, so the body is still
     * sent.
     */
    private void postBlockReport(long tcost, long ttcost) {
        JSONObject body = getSampler().getReport();
        if (body != null) {
            String reportId = CrashReporter.getInstance().getUploadKey();
            String sdkVersion = config.getSdkVersion();
            String extraTag = config.getExtraTag();
            BlockStatistics bs = new BlockStatistics(sdkVersion, extraTag, "", reportId);
            String sign = CrashReportUtils.buildReportSign(context, bs);
            try {
                body.put("ttcost", ttcost);
                body.put("tcost", tcost);
                CrashReportUtils.appendStatistics(context, body, bs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            log("postBlockReport result: " + sendReport(body, sign));
        }
    }

    @Override
    public void onBlockEvent(long tcost, long ttcost) {
        log("onBlockEvent timeCost = " + tcost + " threadTimeCost = " + ttcost);

        // Immediate mode skips the threshold, the daily cap, the hourly dedup and the counter.
        if (sendImmediately) {
            postBlockReport(tcost, ttcost);
            return;
        }

        // 上报阈值判断
        if (config.getAnrTimeoutMs() > tcost) {
            return;
        }

        String today = dayFormat.format(new Date());
        String hourKey = hourFormat.format(new Date());
        // On a new day the stored count is not read, so the local count starts at 0 and the next
        // post overwrites the old day's value with 1.
        boolean isToday = today.equals(prefs.getString(KEY_POST_DATE, ""));
        int dailyPostCount = 0;
        if (isToday) {
            // 今天已累计上报的数量
            dailyPostCount = prefs.getInt(KEY_POST_COUNT, 0);
        } else {
            prefs.edit().putString(KEY_POST_DATE, today).apply();
        }

        // 超出当天上限
        if (dailyPostCount >= dailyPostLimit) {
            return;
        }

        String stackSign = AppUtils.computeSign(getSampler().getStackText());

        Set<String> hourSamples = postedByHour.get(hourKey);
        // 按小时堆栈去重
        if (hourSamples == null || !hourSamples.contains(stackSign)) {
            postBlockReport(tcost, ttcost);
        } else {
            return;
        }

        if (hourSamples == null) {
            hourSamples = new androidx.collection.ArraySet<>();
            postedByHour.put(hourKey, hourSamples);
        }

        hourSamples.add(stackSign);
        // The count rises for every non-duplicate event that gets this far, even when the sampler
        // had no report or sendReport refused to send.
        dailyPostCount++;
        prefs.edit().putInt(KEY_POST_COUNT, dailyPostCount).apply();
    }
}
