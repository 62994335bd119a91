package com.qualafen.crashreporter;

import android.app.Application;
import android.text.TextUtils;

import com.qualafen.crashreporter.core.XCrashWrapper;
import com.qualafen.crashreporter.core.block.BlockHandler;
import com.qualafen.crashreporter.generic.CrashConfig;

/**
 * Entry point of crash reporting: init() starts the crash capture and, when the config asks for
 * it, the main-thread block (ANR) monitor, then sends the reports left by earlier runs.
 */
public final class CrashReporter {
    /**
     * Reports of each kind sent per day.
     */
    private static final int MAX_REPORTS_PER_DAY = 5;
    private static final int JAVA_HIGH_LIMIT = 10;
    private static final CrashReporter instance = new CrashReporter();
    private CrashConfig config;

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return instance;
    }

    public synchronized void init(Application application, CrashConfig crashConfig) {
        if (config != null) {
            return;
        }
        config = crashConfig;
        XCrashWrapper.getInstance().init(application, MAX_REPORTS_PER_DAY, JAVA_HIGH_LIMIT, crashConfig);
        if (crashConfig.getEnableAnrMonitor()) {
            String process = crashConfig.getProcessName();
            BlockHandler.getInstance().init(application,
                    TextUtils.isEmpty(process) ? application.getPackageName() : process, crashConfig);
        }
        XCrashWrapper.getInstance().sendPendingReports();
    }

    public CrashConfig getConfig() {
        return config;
    }

    public String getUploadKey() {
        return config == null ? "" : config.getUploadKey();
    }
}
