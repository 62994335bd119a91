/*
 * Provides debug-only accounting of download traffic. recordDownloadTraffic credits the size of
 * each status-2, mobile-allowed download to its folder. recordTraffic adds bytes per folder in an
 * insertion-ordered map and, after each update, prints every folder sorted by total.
 * startTrafficMonitor separately logs device-wide received and sent bytes since its start every 15
 * seconds. The map is touched only inside synchronized static methods.
 */
package com.iqiyi.video.download.filedownload.stats;

import android.net.TrafficStats;
import android.os.Handler;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ProcessUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Collects traffic statistics for download operations
 */
public class TrafficStatsCollector {
    
    private static final String TAG = "TrafficStatsCollector";
    
    /**
     * Maps a folder path to its accumulated bytes. Nothing here removes entries, so it grows for
     * the life of the process.
     */
    private static volatile LinkedHashMap<String, Long> trafficByPath = new LinkedHashMap<>();
    /**
     * These baselines are set by startTrafficMonitor and read by its repeating task. A second
     * start resets them for every loop already running.
     */
    private static long startRxBytes;
    private static long startTxBytes;
    private static long startTimeMillis;

    /**
     * Does nothing outside debug builds. A new folder starts at bytes and an existing one adds to
     * it, e.g. 100 then 50 leaves 150.
     */
    public static synchronized void recordTraffic(final String folderPath, final long bytes) {
        if (!DebugLog.isDebug()) {
            return;
        }
        if (trafficByPath.containsKey(folderPath)) {
            Long existingBytes = trafficByPath.get(folderPath);
            if (existingBytes != null) {
                existingBytes = existingBytes + bytes;
                trafficByPath.put(folderPath, existingBytes);
            }
        } else {
            trafficByPath.put(folderPath, bytes);
        }
        printTrafficStats();
    }

    public static synchronized void recordDownloadTraffic(FileDownloadObject downloadObject) {
        if (!DebugLog.isDebug()) {
            return;
        }
        if (downloadObject == null) {
            return;
        }
        if (!downloadObject.isAllowInMobile()) {
            return;
        }
        // Only objects with status 2 are counted.
        if (downloadObject.getStatus() != 2) {
            return;
        }
        if (downloadObject.getDownloadPath() != null) {
            String downloadPath = downloadObject.getDownloadPath();
            // dirEndIdx points just past the last slash, so "/a/b/c.mp4" gives 5 and the folder
            // "/a/b/". A path ending in "/" is skipped because nothing follows the slash. A path
            // with no slash is counted under an empty folder.
            int dirEndIdx = downloadPath.lastIndexOf("/") + 1;
            if (downloadPath.length() > dirEndIdx) {
                String dirPath = downloadPath.substring(0, dirEndIdx);
                recordTraffic(dirPath, downloadObject.getFileSzie());
            }
        }
    }

    /**
     * Relies on the class lock held by recordTraffic. The total counts every entry, but entries
     * below 1 byte are not printed. Sizes print in MB with two decimals, e.g. 1572864 bytes as
     * 1.50.
     */
    private static void printTrafficStats() {
        DebugLog.log("");
        List<Map.Entry<String, Long>> trafficEntries = new ArrayList<>(trafficByPath.entrySet());
        Collections.sort(trafficEntries, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                return Long.compare(o2.getValue(), o1.getValue());
            }
        });
        long totalBytes = 0;
        for (Map.Entry<String, Long> entry : trafficEntries) {
            totalBytes += entry.getValue();
            if (entry.getValue() < 1) {
                continue;
            }
            float sizeMB = entry.getValue() / 1024f / 1024f;
            String sizeStr = new DecimalFormat("0.00").format(sizeMB) + "";
            DebugLog.v(TAG, entry.getKey() + "," + sizeStr);
        }
        DebugLog.v(TAG, StringUtils.formatBytes(totalBytes) + "------------total " + ProcessUtils.getCurrentProcessName());
    }

    public static void startTrafficMonitor() {
        startRxBytes = TrafficStats.getTotalRxBytes();
        startTxBytes = TrafficStats.getTotalTxBytes();
        startTimeMillis = System.currentTimeMillis();
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        final Handler recordHandler = new Handler();
        recordHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DebugLog.v(TAG, (System.currentTimeMillis() - startTimeMillis)
                        + "===============time " + ProcessUtils.getCurrentProcessName());
                DebugLog.v(TAG,
                        StringUtils.formatBytes(TrafficStats.getTotalRxBytes() - startRxBytes) + ""
                );
                DebugLog.v(TAG,
                        StringUtils.formatBytes(TrafficStats.getTotalTxBytes() - startTxBytes) + ""
                );
                // Reposts itself every 15 seconds with no way to stop. The deltas are measured
                // from the start baselines, not from the previous tick.
                recordHandler.postDelayed(this, 15000);
            }
        }, 15000);
    }
}
