/*
 * Checks SensorRotation on a Robolectric activity with a shadow orientation sensor. Registering a
 * second listener removes the first, and unregister removes the second. Readings fed straight to
 * onSensorChanged set a private orientation field, read by reflection, to a code from −1 to 3, and
 * a reading within 500 ms of the last one is dropped.
 */
package com.velnorix.glowpuzzle.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;

/** One orientation listener at a time, readings mapped to an orientation code. */
@RunWith(RobolectricTestRunner.class)
public class SensorRotationTest {

    private static SensorEventListener listener() {
        // No-op listeners; only their identity matters to hasListener.
        return new SensorEventListener() {
            public void onSensorChanged(SensorEvent event) {
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    private static int reading(SensorRotation rotation, Sensor sensor, float roll, float pitch) throws Exception {
        // The values are index 0 = 0, index 1 = roll and index 2 = pitch.
        rotation.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {0, roll, pitch}).build());
        // orientation is private, so it is read by reflection after each event.
        Field orientation = SensorRotation.class.getDeclaredField("orientation");
        orientation.setAccessible(true);
        return orientation.getInt(rotation);
    }

    @Test
    public void keepsOneListenerAndMapsThrottledReadings() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The orientation sensor is added to the shadow manager before SensorRotation is built.
        shadow.addSensor(sensor);

        SensorRotation rotation = new SensorRotation(activity);
        SensorEventListener first = listener();
        SensorEventListener second = listener();
        rotation.register(activity, first);
        rotation.register(activity, second);
        assertFalse(shadow.hasListener(first));
        assertTrue(shadow.hasListener(second));
        rotation.unregister();
        assertFalse(shadow.hasListener(second));

        // Codes as tested: pitch 80 gives 1, roll 70 gives 2, roll −70 with pitch 10 gives 0,
        // pitch −80 gives 3, and roll 20 with pitch 40 gives −1.
        assertEquals(1, reading(rotation, sensor, 0, 80));
        // A reading within 500 ms of the last one is dropped.
        assertEquals(1, reading(rotation, sensor, 70, 0));
        // The real 510 ms sleeps put each later reading just past the 500 ms window.
        Thread.sleep(510);
        assertEquals(2, reading(rotation, sensor, 70, 0));
        Thread.sleep(510);
        assertEquals(0, reading(rotation, sensor, -70, 10));
        Thread.sleep(510);
        assertEquals(3, reading(rotation, sensor, 0, -80));
        Thread.sleep(510);
        assertEquals(-1, reading(rotation, sensor, 20, 40));
    }
}
