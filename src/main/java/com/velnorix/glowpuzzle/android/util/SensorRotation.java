/*
 * Tracks the device's rough orientation from the orientation sensor, sampling it at most every
 * half second. register attaches a caller's listener to the default orientation sensor and
 * unregister detaches it. onSensorChanged, fed with that sensor's events, classifies values[1] and
 * values[2] into a code from 0 to 3, or -1, and keeps it in orientation.
 */
package com.velnorix.glowpuzzle.android.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorRotation {
    private SensorEventListener sensorListener;
    private SensorManager sensorManager;
    private Activity activity;
    public SensorRotation instance;
    /**
     * Starting at 0 means the first event is always sampled.
     */
    private long lastUpdateTime;
    /**
     * Starts at 1 and is then replaced by each sampled code, which may be -1.
     */
    private int orientation = 1;
    private boolean rightPosition = false;

    public SensorRotation(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        lastUpdateTime = 0;
    }

    public void register(Activity activity, SensorEventListener sensorlistener) {
        try {
            // Removes the previous listener first, so this object keeps at most one listener
            // registered.
            if (this.sensorListener != null) {
                sensorManager.unregisterListener(this.sensorListener);
            }

            this.sensorListener = sensorlistener;
            this.activity = activity;

            // SENSOR_DELAY_GAME delivers events often, and onSensorChanged thins them out.
            sensorManager.registerListener(this.sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                                           SensorManager.SENSOR_DELAY_GAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister() {
        sensorManager.unregisterListener(this.sensorListener);
    }

    /**
     * Both bounds are exclusive, so 60 and 100 themselves fall outside the range 60 to 100.
     */
    private boolean in(float value, int lower, int upper) {
        return (value > lower) && (value < upper);
    }

    // maps roll/pitch angles to an orientation code, -1 if none matches
    private int getCurrentOrientation(SensorEvent event) {
        int currentOrientation = -1;
        float rollangle = event.values[1];
        float pitchangle = event.values[2];
        // The checks run in order and the first match wins. For example, values[2]=80 gives 1,
        // values[2]=0 with values[1]=70 gives 2, and values[2]=40 gives -1.
        if (in(pitchangle, 60, 100)) {
            currentOrientation = 1;
        } else if (in(pitchangle, -20, 20) && (rollangle > 50)) {
            currentOrientation = 2;
        } else if (in(pitchangle, -20, 20) && (rollangle < -50)) {
            currentOrientation = 0;
        } else if (in(pitchangle, -100, -60)) {
            currentOrientation = 3;
        }
        return currentOrientation;
    }

    public boolean onSensorChanged(SensorEvent event) {
        // Samples only when at least 500 ms have passed since the last sample, and events in
        // between are dropped. The method always returns false.
        if (System.currentTimeMillis() - lastUpdateTime >= 500) {
            lastUpdateTime = System.currentTimeMillis();
            orientation = getCurrentOrientation(event);
        }
        return false;
    }
}
