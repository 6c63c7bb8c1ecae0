/*
 * Forwards accelerometer readings from the Android sensor service to native code through one
 * shared instance. AppActivity enables it in onResume and disables it in onStop. Each reading is
 * rotated into landscape axes while the configuration is portrait, then passed to the native
 * onSensorChanged with its timestamp.
 */
package com.lanveria.made;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AppAccelerometer implements SensorEventListener{
	private static final String TAG = "AppAccelerometer";
	private static final float MAX_ACCELEROMETER = 9.81f;
	
	/**
	 * Created lazily by getInstance, which returns the same object on every later call.
	 */
	private static AppAccelerometer mAppAccelerometer = null;
	
	private SensorManager mSensorManager = null;
	private Sensor mAccelerometer = null;
	private boolean mAccelerometerEnabled;
	private Sensor mMagneticSensor = null;
	private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;
	
	/**
	 * Requires AppActivity.mActivity to be assigned already, as onCreate does, because the sensor
	 * service is fetched through it.
	 */
	public AppAccelerometer() {
		mSensorManager = (SensorManager) AppActivity.mActivity.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	
	public static AppAccelerometer getInstance() {
		if(mAppAccelerometer ==  null){
			mAppAccelerometer = new AppAccelerometer();
		}
		return mAppAccelerometer;
	}
	
	/**
	 * Native receiver for each reading; it gets the axes after any portrait rotation.
	 */
	private static native void onSensorChanged(float x, float y, float z, long timestamp);

	/**
	 * Unregisters this listener from every sensor it was registered for and clears the flag, so a
	 * later enableAccelerometer registers again.
	 */
	public void disableAccelerometer() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mAccelerometerEnabled = false;
		}
	}

	public void enableAccelerometer() {
		// The flag stops repeated calls, such as one per onResume, from registering the listener
		// twice.
		if (mSensorManager != null && !mAccelerometerEnabled) {
			mSensorManager.registerListener(this, mAccelerometer,
					SensorManager.SENSOR_DELAY_GAME);
			mAccelerometerEnabled = true;
		}
	}
	

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// In portrait the axes are rotated to match the landscape coordinate system
			if(AppActivity.mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				// Example: a portrait reading x=1, y=2 is sent as x=2, y=-1.
				float temp_x = x;
				x = y;
				y = -temp_x;
			}
			onSensorChanged(x, y, z, event.timestamp);
		}
	}
	
}
