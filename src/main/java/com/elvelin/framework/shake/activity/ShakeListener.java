/*
 * Turns accelerometer readings into shake callbacks. The constructor registers the listener with
 * the sensor service right away at game rate, so events keep arriving until unregister is called.
 * Each accepted reading is compared with the previous one, kept in the last* fields. When the
 * change per millisecond is large enough, the callback set through setOnShakeListener fires.
 */
package com.elvelin.framework.shake.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {
	private SensorManager sensorManager;
	private Sensor sensor;
	private Context context;
	private long lastUpdate;
	private float lastX;
	private float lastY;
	private float lastZ;
	private OnShakeListener onShakeListener;

	public interface OnShakeListener {
		public void onShake();
	}

	public ShakeListener(Context context) {
		// 保存Context
		this.context = context;
		register();
	}

	public void register() {
		// 获得系统服务
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		if (sensorManager != null) {
			// 获得加速度传感器
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		// Registration is skipped when there is no sensor service or no accelerometer, and the
		// listener then never receives events.
		if (sensor != null) {
			// 注册监听器
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void unregister() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 现在检测时间
		long currentUpdateTime = System.currentTimeMillis();
		// 两次检测的时间间隔
		long timeInterval = currentUpdateTime - lastUpdate;
		// 判断是否达到了检测时间间隔
		if (timeInterval < 70) return;
		// 现在的时间变成last时间
		lastUpdate = currentUpdateTime;
		// /获得x,y,z坐标
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 获得x,y,z的变化值
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		// 将现在的坐标变成last坐标
		lastX = x;
		lastY = y;
		lastZ = z;
		// Change magnitude per millisecond, scaled by 10000. With a 100 ms gap, a change of 20
		// gives 20 / 100 * 10000 = 2000, which just reaches the threshold. At the 70 ms minimum
		// gap, a change of 14 is needed.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ 
				* deltaZ) / timeInterval * 10000;
		// 达到速度阀值，发出提示
		if (speed >= 2000) {
			onShakeListener.onShake();
		}
	}
}
