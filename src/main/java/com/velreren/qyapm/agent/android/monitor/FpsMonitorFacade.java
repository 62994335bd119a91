/*
 * Static entry points for FPS tracking that forward to the FpsMonitor singleton only on API level
 * 16 or higher, where Choreographer exists. Every method swallows any Throwable, so measuring
 * failures never reach the caller. reportFps works differently: it bypasses the monitor and sends
 * an externally measured sample straight to FpsDeliver after filtering it.
 */
package com.velreren.qyapm.agent.android.monitor;

import android.os.Build;

import com.velreren.qyapm.agent.android.deliver.FpsDeliver;
import com.velreren.qyapm.agent.android.logging.Logger2;

public class FpsMonitorFacade {
    /**
     * Set once in the static initializer; it gates every forwarder except stopAndUnregister, which
     * checks the SDK level itself.
     */
    static final boolean supported;

    public FpsMonitorFacade() {
    }

    public static void beginTrackingObject(String activityName, Object operator) {
        try {
            if (supported) {
                FpsMonitor.beginTrackingObject(activityName, operator);
            }
        } catch (Throwable t) {
            // Errors are dropped silently, and each forwarder below follows the same pattern.
            ;
        }

    }

    public static void beginTracking(String activityName, String operator) {
        try {
            if (supported) {
                FpsMonitor.beginTracking(activityName, operator);
            }
        } catch (Throwable t) {
            ;
        }

    }

    public static void endTrackingObject(String activityName, Object operator) {
        try {
            if (supported) {
                FpsMonitor.endTrackingObject(activityName, operator);
            }
        } catch (Throwable t) {
            ;
        }

    }

    public static void endTracking(String activityName, String operator) {
        try {
            if (supported) {
                FpsMonitor.endTracking(activityName, operator);
            }
        } catch (Throwable t) {
            ;
        }

    }

    public static void restartMeasuring() {
        try {
            if (supported) {
                FpsMonitor.getInstance().restartMeasuring();
            }
        } catch (Throwable t) {
            ;
        }

    }

    public static void stopMeasuring() {
        try {
            if (supported) {
                FpsMonitor.getInstance().stopMeasuring();
            }
        } catch (Throwable t) {
            ;
        }

    }

    public static void reportFps(String activityName, String operator, long duration, long frames, long skipped) {
        try {
            String record = activityName + "#" + operator;
            // Computes frames per second from milliseconds: for example, 70 frames over 1200 ms
            // gives 58. A zero or negative duration yields 0, which the check below rejects.
            int fps = duration > 0L ? (int)(1000L * frames / duration) : 0;
            // The skip ratio logged here is skipped divided by frames, whereas FpsMonitor's log
            // divides by skipped plus frames.
            Logger2.debug(String.format("[fps_monitor]: send %s, %d fps (%d/%d), %f skip(%d)", record, fps, frames, duration, (double)frames > 0.0D?(double)skipped/(double)frames : 0.0D, skipped));
            // Uses the same 1..62 fps window as FpsMonitor; samples outside it, or with no
            // duration or no frames, are logged but not delivered.
            if(fps <= 0 || fps > 62 || duration <= 0L || frames <= 0L){
                return;
            }
            FpsDeliver.reportFps(record, duration, frames, skipped, fps, null, null);
        } catch (Throwable t) {
            ;
        }

    }

    public static void startMeasuring() {
        try {
            if (supported) {
                FpsMonitor.getInstance().startMeasuring();
            }
        } catch (Throwable t) {
            ;
        }

    }

    public static void stopAndUnregister() {
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                FpsMonitor.getInstance().stopAndUnregister();
            }
        } catch (Throwable t) {
            ;
        }

    }

    static {
        supported = Build.VERSION.SDK_INT >= 16;
    }
}
