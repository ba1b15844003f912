/*
 * Detects shakes from the accelerometer and notifies only the active listener. Adding a listener
 * makes it active, applies its threshold and registers for sensor events. Removing one reactivates
 * the last listener still in the list, or unregisters once the list is empty. A shake fires when
 * any axis reading exceeds shakeDegree and more than minInterval ms have passed since the last one
 * fired.
 */
package com.norrinix;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShakeDetector implements SensorEventListener {
    public static final String TAG = "ShakeUtils";
    public static ShakeDetector instance;
    public SensorManager sensorManager;
    public long minInterval = 1000;//最小间隔时间，默认1s
    public volatile long lastShakeTime;// 上次摇一摇的时间
    public float shakeDegree = 15f;// 摇一摇阈值
    public List<ShakeListener> listeners = Collections.synchronizedList(new ArrayList<ShakeListener>());
    public ShakeListener listener;
    public boolean isRegister;

    /**
     * Creates the shared instance lazily and without locking; any context passed after the first
     * call is ignored.
     */
    public static ShakeDetector getInstance(Context context) {
        if (instance == null) {
            instance = new ShakeDetector(context);
        }
        return instance;
    }

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    // 加速度传感器
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        // Accelerometer values are in m/s² and include gravity, so with the default 15 a phone
        // lying still (about 9.8 on one axis) stays below the threshold, while 16 on any axis
        // passes it.
        if (sensorType != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        //values中数值大小有正有负，绝对值超过设定值即可
        if (Math.abs(values[0]) > shakeDegree ||
                Math.abs(values[1]) > shakeDegree ||
                Math.abs(values[2]) > shakeDegree) {
            AdLog.log(TAG, "sensor degree value == [" + values[0] + ", " + values[1] + ", " + values[2]
                    + "], shakeDegree: " + shakeDegree);
            // With minInterval 1000 and a fire at t=5000 ms, shakes are ignored through t=6000.
            // The timestamp is taken after the callback returns, and because lastShakeTime starts
            // at 0, the first shake always fires.
            if (listener != null &&
                    (System.currentTimeMillis() - lastShakeTime) > minInterval) {
                listener.onSensorChanged();
                lastShakeTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * isRegister keeps the sensor from being registered twice; in this class it changes only
     * inside the synchronized add and remove methods.
     */
    private void register() {
        if (!isRegister) {
            isRegister = true;
            AdLog.log(TAG, "registerListener register");
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            AdLog.log(TAG, "registerListener already register, ignore");
        }
    }

    private void unregister() {
        if (isRegister) {
            isRegister = false;
            AdLog.log(TAG, "registerListener unregister");
            sensorManager.unregisterListener(this);
        } else {
            AdLog.log(TAG, "registerListener already unregister, ignore");
        }
    }

    public synchronized void addListener(ShakeListener sensorListener) {
        if (sensorListener != null && !listeners.contains(sensorListener)) {
            AdLog.log(TAG, "addSensorListener sensorListener: " + sensorListener);
            listeners.add(sensorListener);
            // The newest listener becomes the only one called; earlier listeners stay in the list
            // without callbacks while a later one is active.
            listener = sensorListener;
            setShakeDegree(listener.getShakeDegree());
            register();
        } else {
            AdLog.log(TAG, "addSensorListener sensorListenerList contains sensorListener: " + sensorListener);
        }
    }

    public synchronized void removeListener(ShakeListener sensorListener) {
        if (sensorListener != null && listeners.contains(sensorListener)) {
            AdLog.log(TAG, "removeSensorListener sensorListener: " + sensorListener);
            listeners.remove(sensorListener);
            if (listeners.isEmpty()) {
                unregister();
            } else {
                // The last entry still in the list becomes active again, and its threshold is
                // reapplied.
                listener = listeners.get(listeners.size() - 1);
                setShakeDegree(listener.getShakeDegree());
            }
        } else {
            AdLog.log(TAG, "removeSensorListener sensorListenerList not contains sensorListener: " + sensorListener);
        }
    }

    /**
     * Degrees outside 10..100 are ignored and the previous threshold stays; for example, a
     * listener returning 5 leaves 15 in place.
     */
    private void setShakeDegree(float degree) {
        AdLog.log(TAG, "setShakeDegree degree: " + degree);
        if (degree >= 10 && degree <= 100) {
            this.shakeDegree = degree;
        }
    }

    /**
     * getShakeDegree is read only when the listener becomes active, not on each sensor event.
     */
    public interface ShakeListener {
        void onSensorChanged();

        int getShakeDegree();
    }
}
