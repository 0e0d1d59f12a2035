/*
 * Accelerometer shake detector. Registration starts in the constructor, and each accepted reading
 * is compared with the previous one to get a rate of change, which fires OnShakeListener when it
 * reaches SPEED_SHRESHOLD. stop unregisters and forgets the last reading, so a later start begins
 * from a fresh baseline.
 */
package com.caltetro.healthsport.anymodules.event.listeners;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer from construction until stop() and reports a shake: a change of
 * acceleration fast enough between two readings at least UPDATE_INTERVAL ms apart.
 */
public class ShakeListener implements SensorEventListener {
    /**
     * Speed of change, in (m/s²) per 10 s, above which a move counts as a shake.
     */
    private static final int SPEED_SHRESHOLD = 3000;
    /**
     * Minimum gap in ms between two compared readings. Readings that arrive sooner are dropped
     * without updating the stored ones.
     */
    private static final int UPDATE_INTERVAL = 70;

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX, lastY, lastZ;
    private long lastUpdateTime;
    private boolean hasLast;

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void start() {
        // With no sensor service or no accelerometer, the listener stays silent.
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        hasLast = false;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = SystemClock.uptimeMillis();
        long timeInterval = currentUpdateTime - lastUpdateTime;
        // The first reading after start or stop is never dropped; it only becomes the baseline.
        if (hasLast && timeInterval < UPDATE_INTERVAL) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (hasLast) {
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;
            // The change magnitude per ms times 10000. A jump of 30 m/s² across 100 ms gives 30 /
            // 100 * 10000 = 3000, just enough, while across 70 ms a jump of 21 m/s² already
            // reaches 3000.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
            if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
        lastUpdateTime = currentUpdateTime;
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
