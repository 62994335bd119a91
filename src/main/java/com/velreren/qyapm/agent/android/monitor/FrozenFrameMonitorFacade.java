/*
 * Static entry points for frozen-frame monitoring on API level 16 or higher that catch every
 * Throwable. startSampledMonitoring applies the debug-mode bypass and sampling before starting the
 * monitor on the main thread, while the page calls forward directly.
 */
package com.velreren.qyapm.agent.android.monitor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.velreren.qyapm.agent.android.QyApm;

import java.util.Random;

public class FrozenFrameMonitorFacade {
    static final boolean supported;

    public FrozenFrameMonitorFacade() {
    }

    public static void startPageTracking(String pageName) {
        try {
            if (supported) {
                FrozenFrameMonitor.startPageTracking(pageName);
            }
        } catch (Throwable t) {
            ;
        }

    }

    public static void stopPageTracking(String pageName) {
        try {
            if (supported) {
                FrozenFrameMonitor.stopPageTracking(pageName);
            }
        } catch (Throwable t) {
            ;
        }

    }

    public static void startSampledMonitoring() {
        try {
            //抽样计算.DEBUG模式跳过
            if (!QyApm.isDebugMode()) {
                //1 必须初始化SDK并开启监控
                if (!QyApm.isInitialized() || !QyApm.isEnabled() || !QyApm.isMonitorEnabled()) {
                    return;
                }
                //2 必须设置了抽样率
                if (QyApm.getCrashSampleNumerator() == 0) {
                    return;
                }
                // Draws from [0, denominator) and passes only below the numerator; for example, 1
                // over 10 admits about one call in ten. A numerator of 0 was already rejected
                // above.
                int index = random.nextInt(QyApm.getCrashSampleDenominator());
                if (index >= QyApm.getCrashSampleNumerator()) {
                    return;
                }
            }
            if (supported) {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public void run() {
                        FrozenFrameMonitor.getInstance().startMonitoring();
                    }
                });
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    public static void stopMonitoring() {
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                FrozenFrameMonitor.getInstance().stopMonitoring();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    static {
        supported = Build.VERSION.SDK_INT >= 16;
    }

    private static Random random = new Random();
}
