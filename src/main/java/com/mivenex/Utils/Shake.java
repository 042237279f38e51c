/*
 * Turns a strong accelerometer jolt into a shake command for the key driver; start registers one
 * listener at UI rate.
 */
package com.mivenex.Utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.mivenex.ble.BluetoothControl;

/* 摇一摇检测(加速度传感器) */
public class Shake implements SensorEventListener {
  static final double LIMIT = 25;   // m/s²，约2.5g
  static final long INTERVAL = 1500; // 两次摇动的最小间隔(ms)
  /**
   * Begins one interval in the past, so the very first shake passes the interval check, even at
   * timestamp 0.
   */
  private long _last = -INTERVAL;

  static public void start(Context ctx) {
    SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
    sm.registerListener(new Shake(), sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
  }

  static public boolean isScreenOn() {
    PowerManager pm = (PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
    return pm.isInteractive();
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    float x = event.values[0], y = event.values[1], z = event.values[2];
    long now = event.timestamp / 1000000;
    // Example: values (30, 5, 9.8) give a magnitude of about 31.95, which is at least 25, and a
    // timestamp of 5,000,000,000 ns becomes 5000 ms; the shake setting is not checked here.
    if (Math.sqrt(x * x + y * y + z * z) < LIMIT || now - _last < INTERVAL)
      return;
    _last = now;
    BluetoothControl._cmd.bleShake();
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
