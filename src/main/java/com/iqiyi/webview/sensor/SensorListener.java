/*
 * Forwards sensor readings to a JavaScript callback, throttled so successful reports are at least
 * minIntervalMs apart. Only sensor types 3 and 4 are handled. Once the interval since
 * lastReportTime has passed, each reports its first three values with success true; readings that
 * arrive sooner are dropped. An event with no values is reported at once as an empty object with
 * success false.
 */
package com.iqiyi.webview.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.iqiyi.webview.IJSCallBack;
import com.iqiyi.webview.JSObject;

public class SensorListener implements SensorEventListener {
    final IJSCallBack callback;
    /**
     * Wall-clock time of the last report in milliseconds, seeded by the constructor; a seed of 0
     * lets the first reading through at once.
     */
    double lastReportTime;
    double minIntervalMs;

    public SensorListener(double lastReportTime, double minIntervalMs, IJSCallBack cb) {
        this.lastReportTime = lastReportTime;
        this.minIntervalMs = minIntervalMs;
        this.callback = cb;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == 3) {
            if (this.callback != null) {
                if (event.values.length != 0) {
                    double currentMs = System.currentTimeMillis();
                    // Example: with minIntervalMs 100 and a report at 1000, a reading at 1050 is
                    // dropped, and one at 1100 is sent and becomes the new lastReportTime.
                    if (currentMs - this.lastReportTime >= this.minIntervalMs) {
                        this.lastReportTime = currentMs;
                        JSObject data = new JSObject();
                        data.put("", event.values[0]);
                        data.put("pitch", event.values[1]);
                        data.put("roll", event.values[2]);
                        this.callback.invoke(data, true);
                        return;
                    }
                    return;
                }
                this.callback.invoke(new JSObject(), false);
            }
        } else if (event.sensor.getType() == 4 && this.callback != null) {
            if (event.values.length != 0) {
                double currentMs = System.currentTimeMillis();
                if (currentMs - this.lastReportTime >= this.minIntervalMs) {
                    this.lastReportTime = currentMs;
                    JSObject data = new JSObject();
                    data.put("", event.values[0]);
                    data.put("", event.values[1]);
                    data.put("", event.values[2]);
                    this.callback.invoke(data, true);
                    return;
                }
                return;
            }
            this.callback.invoke(new JSObject(), false);
        }
    }
}
