/*
 * Measures accelerometer jitter while the phone lies still and stores it as the minimum
 * sensitivity setting. onResume registers the listener at the fastest rate and posts START after
 * one second; START enables sampling and posts STOP nine seconds later. Each sampled event records
 * the largest per-axis change since the previous event, counted in buckets of hundredths, and a
 * change of 2 or more cancels at once. STOP saves the largest bucket seen more than twice, returns
 * RESULT_OK and finishes; pausing at any point discards the run.
 */
package com.zaltaria.opencam.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.SparseIntArray;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.view.Rotatable;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 *
 * 选项-》重力感应灵敏度：统计静置时加速度传感器的抖动值并保存为最小灵敏度
 *
 */
public class SensorCheckActivity extends BaseRotateActivity implements
		SensorEventListener {

	private Rotatable rotatableLayout = null;

	private static final float MAX_SENSOR_VALUE = 2F; // 加速度达到最超过2F
	private static final float SENSOR_CORRECTION_VALUE = 0.005F; // 校正值
	private static final int STOP_SENSOR_MSG = 100; // 停止使用传感器的消息
	private static final int START_SENSOR_MSG = 101; // 开始使用传感器的消息
	private SensorManager mSensorManager = null;

	/**
	 * Holds the previous reading, updated on every event even before sampling starts, so the first
	 * sampled delta compares against a recent value rather than 0.
	 */
	private float mLastSensorX = 0.0f;
	private float mLastSensorY = 0.0f;
	private float mLastSensorZ = 0.0f;

	/**
	 * Maps a bucket (change in hundredths) to the number of sampled events that fell into it.
	 */
	private SparseIntArray sensorIntArray = new SparseIntArray(); // sensor数据统计

	private static final int DATA_X = 0;
	private static final int DATA_Y = 1;
	private static final int DATA_Z = 2;

	private boolean start = false;
	/**
	 * Set just before finish on STOP, so the onPause that follows keeps RESULT_OK instead of
	 * replacing it with RESULT_CANCELED.
	 */
	private boolean success = false;
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.options_check_sensor);
		rotatableLayout = (Rotatable) findViewById(R.id.layOptionSensorCheckDialog);

		handler = new MyHandler(SensorCheckActivity.this);

	}

	static class MyHandler extends Handler {
		/**
		 * Held weakly so pending delayed messages do not keep a finished activity alive; once it
		 * has been collected, the remaining messages are dropped.
		 */
		WeakReference<SensorCheckActivity> weakActivity;

		public MyHandler(SensorCheckActivity activity) {
			weakActivity = new WeakReference<SensorCheckActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SensorCheckActivity activity = weakActivity.get();

			if (activity == null) {
				removeMessages(STOP_SENSOR_MSG);
				removeMessages(START_SENSOR_MSG);
			} else {
				if (msg.what == STOP_SENSOR_MSG) {

					activity.statistics();
					activity.success = true;
					activity.finish();

				} else if (msg.what == START_SENSOR_MSG) {
					activity.start = true;
					sendEmptyMessageDelayed(STOP_SENSOR_MSG,
							9 * DateUtils.SECOND_IN_MILLIS);
				}

				super.handleMessage(msg);
			}
		}
	};

	@Override
	protected void onResume() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor acceleromererSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, acceleromererSensor,
				SensorManager.SENSOR_DELAY_FASTEST);
		// Sampling begins only when this message arrives, one second after resuming.
		handler.sendEmptyMessageDelayed(START_SENSOR_MSG, 1 * DateUtils.SECOND_IN_MILLIS);

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		mSensorManager = null;
		// Pausing cancels the timer and the samples so far; after resuming, the check starts
		// again 1 s later.
		handler.removeMessages(STOP_SENSOR_MSG);
		handler.removeMessages(START_SENSOR_MSG);
		start = false;
		sensorIntArray.clear();

		if (!success) {
			setResult(Activity.RESULT_CANCELED);
		}

		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		handler = null;
		super.onDestroy();
	}

	@Override
	protected void setOrientationIndicator(int degree, boolean animation) {
		if (rotatableLayout != null) {
			rotatableLayout.setOrientation(degree, animation);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		float deltaX = event.values[SensorManager.DATA_X] - mLastSensorX;
		float deltaY = event.values[SensorManager.DATA_Y] - mLastSensorY;
		float deltaZ = event.values[SensorManager.DATA_Z] - mLastSensorZ;

		float fDeltaX = Math.abs(deltaX);
		float fDeltaY = Math.abs(deltaY);
		float fDeltaZ = Math.abs(deltaZ);

		mLastSensorX = event.values[SensorManager.DATA_X];
		mLastSensorY = event.values[SensorManager.DATA_Y];
		mLastSensorZ = event.values[SensorManager.DATA_Z];

		if (start) {
			float fMaxDelta = max(fDeltaX, fDeltaY, fDeltaZ);

			if (fMaxDelta >= MAX_SENSOR_VALUE) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}

			// The 0.005 added before truncation rounds to the nearest hundredth: 0.119 gives
			// (0.124)*100 = 12.4, so it lands in bucket 12, not 11.
			int value = (int) ((fMaxDelta + SENSOR_CORRECTION_VALUE) * 100);
			putIntArray(value);

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// 统计最大sensor值计数超过三次以上，作为选择的依据
	private void statistics() {
		if (sensorIntArray != null) {
			int max = 0, key;
			int len = sensorIntArray.size();
			int value = 2;

			for (int i = 0; i < len; ++i) {
				// A bucket qualifies only with 3 or more events. For example, counts {9:40, 12:5,
				// 15:2} give max 12, saved as "0.12"; if no bucket qualifies, "0.0" is saved.
				if (sensorIntArray.valueAt(i) > value) {
					key = sensorIntArray.keyAt(i);
					if (max < key) {
						max = key;
					}
				}
			}

			GApplication gapp = (GApplication) getApplication();
			ComboPreferences pref = gapp.getComboPreferences();
			pref.setString("pref_key_min_sensor_value",
					String.valueOf(max / 100.0F));
			setResult(Activity.RESULT_OK);

		} // if
	} // statistics

	private void putIntArray(int value) {
		if (sensorIntArray != null) {
			// A bucket that is not yet present starts from 0, so its first event stores a count of
			// 1.
			int count = sensorIntArray.get(value, 0);
			sensorIntArray.put(value, (count + 1));
		}
	}

	private float max(float a, float b, float c) {
		float res = a > b ? a : b;
		return res < c ? c : res;
	}
}
