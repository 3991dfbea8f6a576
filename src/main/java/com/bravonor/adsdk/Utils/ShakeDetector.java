/*
 * Watches the accelerometer and calls its listener on each reading whose magnitude exceeds 2.5 g.
 * The caller sets a listener, calls start to pick the sensor, then calls register to begin
 * receiving events. stop unregisters this detector from every sensor.
 */
package com.bravonor.adsdk.Utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Tells its listener when the accelerometer reads more than SHAKE_G times gravity. */
public class ShakeDetector implements SensorEventListener {
    /**
     * 2.5 × 9.80665 is about 24.5 m/s². A phone lying still reads about 9.8, so only a hard
     * movement passes.
     */
    private static final float SHAKE_G = 2.5f;
    private final SensorManager sensorManager;
    private Sensor accelerometer;
    private OnShakeListener listener;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    /** Picks the accelerometer; register() then listens to it. */
    public void start() {
        // getDefaultSensor gives null on a device with no accelerometer.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void register() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The reading includes gravity, so the test is on total magnitude. For example, x=0, y=0,
        // z=25 gives 25 > 24.5 and fires.
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_G * SensorManager.GRAVITY_EARTH) {
            // Fires on every reading over the threshold, so one shake can call the listener
            // several times. A listener must be set before register.
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
