/*
 * Reads the device barometer through Android's SensorManager and passes a thinned stream of
 * pressure values to one PressureListener. The constructor looks up the default pressure sensor,
 * and start and stop register and unregister this object with SensorManager. The listener must be
 * set before start, since start and onSensorChanged call it directly. Readings arrive in
 * onSensorChanged, which counts events and forwards only some of them.
 */
package com.alrorio.smart.gps.altimeter.altitude.app;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AltitudeSensor implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    private PressureListener pressureListener;
    int eventCount = 0;

    public void setPressureListener(PressureListener pressureListener) {
        this.pressureListener = pressureListener;
    }

    public void start() {
        if (sensor == null) {
            pressureListener.onSensorUnavailable();
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    public AltitudeSensor(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a barometer; start reports that case to
        // the listener.
        this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
    }

    public interface PressureListener {
        void onPressureChanged(float pressure);

        void onSensorUnavailable();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only every eleventh reading is passed on to the listener
        eventCount++;
        if (eventCount > 10) {
            float[] values = sensorEvent.values;
            // For TYPE_PRESSURE, values[0] is the pressure in hPa, which equals millibars.
            float millibarsOfPressure = values[0];

            pressureListener.onPressureChanged(millibarsOfPressure);
            // Resetting after the eleventh event makes the count restart at one on the next
            // callback.
            eventCount = 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
}
