/*
 * Singleton that listens to the accelerometer and forwards each reading to a pluggable
 * ShakeListener, which decides whether that reading counts as a shake. To begin, call
 * setShakeListener and startShakeDetection. onSensorChanged calls onShake only while both a
 * context and a listener are set. stopShakeDetection clears the context, unregisters from the
 * sensor and then notifies onShakeStop.
 */
package com.ralvodor.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测
 */

public class ShakeDetector implements SensorEventListener {

    /**
     * isShakeDetected holds the threshold logic for a single reading's three axes, and onShake
     * receives the context that was passed to startShakeDetection.
     */
    public interface ShakeListener{
        void onShake(Context context);
        boolean isShakeDetected(float gravitationalAccelerationX,float gravitationalAccelerationY,
                            float gravitationalAccelerationZ);
        void onShakeStop();
    };

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ShakeDetector instance = null;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Context context;
    private ShakeListener shakeListener;

    private ShakeDetector(){

    }

    public static ShakeDetector getInstance(){
        if(instance == null){
            instance = new ShakeDetector();
        }
        return instance;
    }

    /**
     * @param isEnable 是否开启摇一摇检测
     * */
    public void startShakeDetection(Context context,boolean isEnable){
        // When isEnable is false nothing is registered and any previously stored context is kept.
        if(!isEnable){
            return;
        }
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Readings are delivered to this object's onSensorChanged at the normal delay rate.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopShakeDetection(){
        // Clearing the context first makes any reading that arrives before unregistering do
        // nothing, because onSensorChanged checks for a null context.
        context = null;
        if(sensorManager != null && accelerometer != null){
            sensorManager.unregisterListener(this, accelerometer);
        }
        // onShakeStop is called even if detection was never started, as long as a listener is set.
        if(shakeListener != null){
            shakeListener.onShakeStop();
        }
    }

    // 当传感器的值改变时候回调该方法
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        // The three values are read before the sensor type is checked; for the accelerometer they
        // are the acceleration along x, y and z.
        float gravitationalAccelerationX = values[0];
        float gravitationalAccelerationY = values[1];
        float gravitationalAccelerationZ = values[2];

        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            if(context != null && shakeListener != null){
                boolean b= shakeListener.isShakeDetected(gravitationalAccelerationX,gravitationalAccelerationY,gravitationalAccelerationZ);
                if(b){
                    shakeListener.onShake(context);
                }
            }
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }


}
