/*
 * Detects shakes from accelerometer readings and notifies one registered OnShakeListener. The
 * constructor registers at game rate; onSensorChanged handles at most one sample per 70 ms,
 * measures the change in acceleration since the previous sample, scales it by the elapsed time and
 * calls onShake when the result reaches the threshold. unregister removes the registration.
 */
package com.elvelin.framework.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {
   
   private SensorManager sensorManager;
   private Sensor sensor;
   private Context context;
   
   public ShakeListener(Context c) {
      context = c;
      register();
   }
   
   //注册相关
   public void register() {
      sensorManager = (SensorManager)context.getSystemService(context.SENSOR_SERVICE);
      if(sensorManager != null){
         sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      }
      // Devices without an accelerometer leave sensor null and are never registered, so no shake
      // is reported.
      if(sensor != null){
         sensorManager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_GAME);
      }
   }
   
   public void unregister() {
      if(sensorManager != null){
         sensorManager.unregisterListener(this);
      }
   }

   public void onAccuracyChanged(Sensor sensor, int accuracy) {

   }

   private long lastTime;
   private final int shakeThreshold = 2000;
   private float lastX, lastY, lastZ;
   private final int minInterval = 70;
   private OnShakeListener listener;
   public void onSensorChanged(SensorEvent event) {
      long curTime = System.currentTimeMillis();
      long timeInterval = curTime - lastTime;
      if (timeInterval < minInterval) {
         return;
      }
      lastTime = curTime;

      float x = event.values[0];
      float y = event.values[1];
      float z = event.values[2];

      float dX = x - lastX;
      float dY = y - lastY;
      float dZ = z - lastZ;

      lastX = x;
      lastY = y;
      lastZ = z;

      // For example, a change of magnitude 14 over 70 ms gives 14 / 70 * 10000 = 2000, exactly the
      // threshold. The first event divides by the full time since epoch, because lastTime starts
      // at 0, so it yields a tiny value and never fires.
      double dSpeed = Math.sqrt(dX * dX + dY * dY + dZ * dZ)
              / timeInterval * 10000;

      if (dSpeed >= shakeThreshold && listener != null) {
         listener.onShake();
      }
   }

   public void setOnShakeListener(OnShakeListener listener){
      this.listener = listener;
   }

   public interface OnShakeListener{
      void onShake();
   }
}
