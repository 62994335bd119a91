/*
 * Builds and wires main-thread block monitoring from a CrashConfig. One ThresholdSamplerStrategy
 * is shared by a BlockMonitor, which drives a BlockSampler and notifies report and logging
 * listeners, and by a BlockRateMonitor, which feeds a FrozenFrameReporter. Both monitors sit
 * inside a LoopBlockMonitor, which is registered with PrinterDispatcher unless fd dumping is
 * enabled. An Application context also registers AppSessionMonitor, with the frozen-frame reporter
 * as its listener.
 */
package com.qualafen.crashreporter.core.block;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.qualafen.crashreporter.generic.CrashConfig;
import com.qualafen.crashreporter.utils.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡顿监控处理逻辑
 */
public class BlockHandler {
    @SuppressLint("StaticFieldLeak")
    private static BlockHandler instance;
    public static final String TAG = "BlockHandler";
    private boolean enabled = true;
    private LoopBlockMonitor monitors = null;
    private CrashConfig config;
    private ThresholdSamplerStrategy strategy = null;

    private BlockHandler() {}

    public static BlockHandler getInstance() {
        // Created lazily on the first call.
        if (null == instance) {
            instance = new BlockHandler();
        }
        return instance;
    }

    private void logMessage(String message) {
        Logger2.logDebug(TAG, "BlockHandler:" + message);
    }

    public LoopBlockMonitor getMonitors() {
        return monitors;
    }

    public void init(Context c, String signalName, CrashConfig config) {
        this.config = config;

        int timeoutMillis = config.getAnrTimeoutMs();
        int perSliceCPUTimeoutMillis = config.getAnrIntervalMs();

        // Enabled when customJson contains both the substrings "all" and "true" anywhere.
        // Otherwise it is parsed as a JSON object and enabled when its "qyid" array holds a string
        // equal to getBuildInfo(). For example, {"qyid":["a","b"]} with build info "b" gives true.
        // A parse error or a missing key leaves it false.
        boolean enableLoghook = false;
        String customJson = config.getCustomJson();
        if (customJson.contains("all") && customJson.contains("true")) {
            enableLoghook = true;
        }else {
            try {
                JSONObject jsonObject = new JSONObject(customJson);
                JSONArray jsonArray = jsonObject.getJSONArray("qyid");
                for(int i = 0; i < jsonArray.length(); i++) {
                    String id = jsonArray.getString(i);
                    if (id.equals(config.getBuildInfo())) {
                        enableLoghook = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A max file age of 0 days turns sampling off in the strategy shared by every monitor
        // built below.
        enabled = config.getMaxFileAgeDays() != 0;
        //根据配置初始化采样策略
        strategy = new ThresholdSamplerStrategy(Math.min(timeoutMillis, perSliceCPUTimeoutMillis), enabled);

        BlockSampler blockSampler = new BlockSampler(c, signalName, Looper.getMainLooper().getThread(), config, strategy);
        BlockReportProvider blockReportProvider = new BlockReportProvider(c, config, blockSampler, enableLoghook);
        LoggerBlockListener loggerBlockListener = new LoggerBlockListener(blockSampler);
        BlockMonitor blockMonitor = new BlockMonitor(strategy, blockSampler);
        blockMonitor.addListener(blockReportProvider);
        blockMonitor.addListener(loggerBlockListener);

        FrozenFrameReporter frozenFrameReporter = new FrozenFrameReporter(c, config, strategy);
        BlockRateMonitor blockRateMonitor = new BlockRateMonitor(strategy, frozenFrameReporter);

        monitors = new LoopBlockMonitor(strategy, blockMonitor, blockRateMonitor);
        // 如果通过fd文件监控，则不需要启动此种方式
        if(!config.getEnableFdDump()) {
            PrinterDispatcher.getInstance().addPrinter(monitors);
        }

        // Session tracking needs an Application; any other context skips it and logs a warning.
        if (c instanceof Application) {
            AppSessionMonitor.getInstance().register((Application)c);
            AppSessionMonitor.getInstance().setListener(frozenFrameReporter);
        } else {
            Logger2.logWarning(TAG, "context is not application");
        }
    }

    /**
     * Must follow init, because strategy is null before it. Turning the shared strategy off
     * silences every monitor, and the printer is removed under the same fd-dump condition that
     * added it.
     */
    public void stop() {
        enabled = false;
        strategy.setSamplerOpen(enabled);
        if (config != null && !config.getEnableFdDump()) {
            PrinterDispatcher.getInstance().removePrinter(monitors);
        }
    }
}
