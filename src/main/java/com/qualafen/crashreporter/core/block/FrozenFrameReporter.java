/*
 * Counts main-loop frames and frozen frames while inForeground is set, and uploads the totals as a
 * frame report. Loop events raise totalFrameCount. Frozen events raise blockFrameCount and add
 * their time to totalFrameTime. A report carries the frozen count, the total count and the average
 * frozen time. reportSession sends the in-memory figures or, when none were counted, the figures
 * saved in the frame_count file. The volatile counters are also read by TaskExecutor tasks, and
 * uploads happen only on Wi-Fi or Ethernet.
 */
package com.qualafen.crashreporter.core.block;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.qualafen.crashreporter.CrashReporter;
import com.qualafen.crashreporter.bean.FrozenFrameStatistics;
import com.qualafen.crashreporter.generic.CrashConfig;
import com.qualafen.crashreporter.utils.AppUtils;
import com.qualafen.crashreporter.utils.CrashReportUtils;
import com.qualafen.crashreporter.utils.FileUtils2;
import com.qualafen.crashreporter.utils.Logger2;
import com.qualafen.crashreporter.utils.NetworkUtils2;
import com.qualafen.crashreporter.utils.TaskExecutor;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

final class FrozenFrameReporter implements BlockRateMonitor.FrozenListener, IAppSessionListener {
    private static final String TAG = "FrozenFrameProvider";
    private static final String FRAME_FILE_NAME = "frame_count";
    private CrashConfig config;
    private Context context;
    private boolean inForeground = false;
    private volatile long blockFrameCount = 0;
    private volatile long totalFrameCount = 0;
    private volatile long totalFrameTime = 0;
    private volatile long lastTotalFrameCount = 0;
    /**
     * Counts fps checks that found no frames at all.
     */
    private volatile int checkRetries = 0;
    private volatile boolean fileInitialized = false;
    private ISamplerStrategy sampler;
    private Runnable fpsCheckTask;
    private static final int REPORT_INTERVAL_MS = 60000;

    FrozenFrameReporter(Context context, CrashConfig config, ISamplerStrategy samplerStrategy) {
        log("init FrozenFrameProvider");
        this.config = config;
        this.context = context instanceof Application ? context : context.getApplicationContext();
        initFrameFile();
        sampler = samplerStrategy;
        // With detail info enabled, an fps check runs every 60 s on TaskExecutor and only logs its
        // result.
        if (this.config.getEnableDetailInfo()){
            fpsCheckTask =  new Runnable() {
                @Override
                public void run() {
                    // Until the first frame is counted, the task retries up to three times and
                    // then ends; nothing in this class posts it again.
                    if(totalFrameCount == 0 && checkRetries < 3){
                        checkRetries++;
                        TaskExecutor.getInstance().postDelayed(fpsCheckTask, REPORT_INTERVAL_MS);
                        return;
                    }else if(totalFrameCount == 0 && checkRetries >= 3){
                        return;
                    }

                    // Frames since the last check are divided by 60 seconds and truncated: 3600
                    // new frames give 60 fps, and 59 give 0.
                    int fps = (int) ((totalFrameCount - lastTotalFrameCount) / (REPORT_INTERVAL_MS/1000));
                    lastTotalFrameCount = totalFrameCount;
                    String log = "fps : " + fps;
                    Logger2.verbose("BlockRateProvider", log);
                    TaskExecutor.getInstance().postDelayed(fpsCheckTask, REPORT_INTERVAL_MS);
                }
            };
            TaskExecutor.getInstance().postDelayed(fpsCheckTask, REPORT_INTERVAL_MS);
        }
    }

    private void countFrame() {
        if(inForeground){
            totalFrameCount++;
        }
    }

    @Override
    public void onFrozenLoopEvent(long timeCost, long threadTimeCost) {
        countFrame();
    }

    boolean isSamplerNeeded(){
        return sampler.isNeedSampler();
    }

    private void saveFrameData() {

        if (!isSamplerNeeded()) return;

        inForeground = false;
        log("change to background，save frame data");
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Writes blocked,total,average as one comma-separated line, the format
                // reportSavedFrames parses back.
                FileUtils2.writeString(getFrameFilePath(), blockFrameCount +
                        "," + totalFrameCount +
                        "," + totalFrameTime / Math.max(1L, blockFrameCount));
            }
        });
    }

    private void resetCounters() {
        blockFrameCount = 0;
        totalFrameCount = 0;
        totalFrameTime = 0;
    }

    private String getFrameFilePath() {
        return AppUtils.getStoragePath(context) + File.separator + FRAME_FILE_NAME;
    }

    private void initFrameFile() {
        log("init frame report");
        String path = getFrameFilePath();
        // Creates the file only when it is missing, so figures saved in an earlier session survive
        // construction.
        if (!fileInitialized && !FileUtils2.exists(path)) {
            FileUtils2.createFile(path);
            fileInitialized = true;
        }
    }

    private void log(String log) {
        Logger2.info(TAG, "FrozenFrameProvider:" + log);
    }

    private void reportSession() {
        // Example: 4 frozen frames totalling 1000 ms give an average of 250. With no frozen frames
        // the divisor is 1 and the average is 0.
        if (totalFrameCount > 0) {
            log("mBlockFrameCount, mTotalFrameCount, avg->" + blockFrameCount + ", " + totalFrameCount + ", " + totalFrameTime / Math.max(1L, blockFrameCount));
            postFrameReport(blockFrameCount, totalFrameCount, totalFrameTime / Math.max(1L, blockFrameCount));
        } else {
            // 从文件读取卡顿帧率信息
            reportSavedFrames();
        }
    }

    /**
     * Runs on TaskExecutor with the values passed in, not the live counters. Statistics are
     * appended and the sign is built before ffc, tfc and aff are added. A JSONException is only
     * printed, and the body is still sent.
     */
    private void postFrameReport(long blockFrameCount, long totalFrameCount, long avgFrameTime) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JSONObject body = new JSONObject();
                String reportId = CrashReporter.getInstance().getUploadKey();

                String sdkVersion = config.getSdkVersion();
                String extraTag =  config.getExtraTag();
                FrozenFrameStatistics bs = new FrozenFrameStatistics(sdkVersion, extraTag,"", reportId);

                String sign = CrashReportUtils.buildReportSign(context, bs);

                CrashReportUtils.appendStatistics(context, body, bs);

                try {
                    body.put("ffc" , blockFrameCount);
                    body.put("tfc" , totalFrameCount);
                    body.put("aff" , avgFrameTime);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendReport(body, sign);
            }
        });
    }

    /**
     * Drops the report when there is no context or no Wi-Fi or Ethernet; the result of postJson is
     * not used.
     */
    private void sendReport(JSONObject body, String sig){
        if (context == null) {
            Logger2.error(TAG, "BlockHandler not initialized");
            return;
        }
        if (!NetworkUtils2.isWifiOrEthernet(context)){
            Logger2.info(TAG, "Send BlockFrameCount: not in wifi or ethernet status");
            return;
        }
        CrashReportUtils.postJson(body.toString(), sig);
    }

    private void onForegroundChanged(Boolean foreground) {

        // Does nothing for processes not selected for sampling. On a switch to foreground, the
        // previous session is reported before the counters are cleared, so the new session starts
        // at zero.
        if (!isSamplerNeeded()) return;

        log("change to foreground, post frozen report if is new session");
        if (foreground) {
            reportSession();
            // 重置计数
            resetCounters();
        }
        // Set for either value of foreground.
        inForeground = true;
    }

    /**
     * Only logs; no counting or reporting state changes here.
     */
    @Override
    public void onForegroundToBackground(Activity activity) {
        log("onForegroundToBackground");
    }

    @Override
    public void onBackgroundToForeground(Activity activity, Boolean justStarted) {
        log("onBackgroundToForeground");
    }

    private void reportSavedFrames() {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Content without a comma or with fewer than three fields is ignored. A
                // non-numeric field makes Long.parseLong throw inside the task.
                String content = FileUtils2.readFile(getFrameFilePath(), "utf-8").toString();
                if (!TextUtils.isEmpty(content) && content.contains(",")) {
                    String[] split = content.split(",");
                    if (split.length < 3) return;
                    postFrameReport(Long.parseLong(split[0]), Long.parseLong(split[1]), Long.parseLong(split[2]));
                }
            }
        });
    }

    @Override
    public void onFrozenEvent(long timeCost, long threadTimeCost) {
        updateFrameData(timeCost);
    }

    private void updateFrameData(long timeCost) {
        log("update data");
        // Each frozen event adds one frame and its wall time, but only while in foreground.
        if (inForeground) {
            blockFrameCount++;
            totalFrameTime += timeCost;
        }
    }

}
