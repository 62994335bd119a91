/*
 * Shares one accelerometer and magnetometer registration among any number of listeners and hands
 * each of them the device orientation. attach creates the single instance on first use, which
 * registers both sensors, and adds the listener by weak reference. detach removes it and, once no
 * listeners remain, unregisters the sensors and drops the instance so the next attach starts
 * afresh. Each time both sensors have reported since the last update, the orientation is
 * recomputed and passed to every live listener.
 */
package org.velreren.basecore.widget.depthimage.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.UiThread;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class RotationDegreeTool implements SensorEventListener {
    /**
     * Delay used when registering sensors; setSensorDelay changes it and re-registers a live
     * instance at once.
     */
    private static int sensorDelay = SensorManager.SENSOR_DELAY_UI;

    static RotationDegreeTool sInstance;

    private SensorManager sensorManager;
    private Sensor accelSensor;
    private Sensor magnetSensor;

    int unusedCounter;

    float[] accelValues = new float[3];
    float[] magnetValues = new float[3];
    float[] rotationMatrix = new float[16];
    float[] tempMatrix = new float[16];
    float[] orientation = new float[3];
    /**
     * Bit 1 marks a new accelerometer reading and bit 2 a new magnetometer reading; both must
     * arrive before an update, so accel, accel, magnet gives one update at the magnet event.
     */
    int sensorFlags = 0;
    /**
     * Held weakly, so a listener the caller no longer references is dropped on the next update or
     * detach.
     */
    LinkedList<WeakReference<IRotationChange>> listeners = new LinkedList<>();

    private RotationDegreeTool(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        sensorManager.registerListener(this, accelSensor, sensorDelay);
        sensorManager.registerListener(this, magnetSensor, sensorDelay);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Values are copied because the platform may reuse the event's array.
            accelValues = event.values.clone();
            sensorFlags |= 1;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetValues = event.values.clone();
            sensorFlags |= 2;
        }
        if (sensorFlags != 3) {
            return;
        }
        sensorFlags = 0;

        calculateOrientation();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface IRotationChange {
        void onDeviceRoationChange(float[] orientation);
    }

    private void addListener(IRotationChange listener) {
        boolean add = true;
        for (WeakReference<IRotationChange> ref : listeners) {
            // Compared by identity, so the same listener object is added only once.
            if (ref.get() == listener) {
                add = false;
                break;
            }
        }
        if (add) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    public static void setSensorDelay(int sensorDelay) {
        RotationDegreeTool.sensorDelay = sensorDelay;
        if (sInstance != null) {
            sInstance.restartSensors(sensorDelay);
        }
    }

    @UiThread
    public static void attach(Context context, IRotationChange change) {
        if (sInstance == null) {
            sInstance = new RotationDegreeTool(context);
        }
        sInstance.addListener(change);
    }

    private boolean removeListener(IRotationChange listener) {
        for (Iterator<WeakReference<IRotationChange>> itr = listeners.iterator(); itr.hasNext(); ) {
            WeakReference<IRotationChange> ref = itr.next();
            // References already collected are pruned in the same pass.
            if (ref.get() == null || ref.get() == listener) {
                itr.remove();
            }
        }
        if (listeners.isEmpty()) {
            sensorManager.unregisterListener(this);
            return true;
        } else {
            return false;
        }
    }

    @UiThread
    public static void detach(IRotationChange listener) {
        if (sInstance != null) {
            if (sInstance.removeListener(listener)) {
                sInstance = null;
            }
        }
    }

    private void calculateOrientation() {
        // The rotation matrix comes from the gravity and field vectors, and getOrientation fills
        // azimuth, pitch and roll in radians. The same orientation array goes to every listener
        // and is overwritten on each update, so a listener that keeps values must copy them.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magnetValues);
        SensorManager.getOrientation(rotationMatrix, orientation);

        for (Iterator<WeakReference<IRotationChange>> itr = listeners.iterator(); itr.hasNext(); ) {
            IRotationChange change = itr.next().get();
            if (change == null) {
                // Clean up any garbage collected listeners
                itr.remove();
            } else {
                change.onDeviceRoationChange(orientation);
            }
        }
    }

    /**
     * Re-registers both sensors with the given delay.
     */
    public void restartSensors(int sensorDelay) {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager.registerListener(this, accelSensor, sensorDelay);
            sensorManager.registerListener(this, magnetSensor, sensorDelay);
        }
    }

    public int getSensorDelay() {
        return sensorDelay;
    }

}
