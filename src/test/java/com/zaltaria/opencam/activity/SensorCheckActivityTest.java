/*
 * Feeds accelerometer readings to SensorCheckActivity through the shadow sensor manager and checks
 * the outcome. Small jitter on a still phone is stored as pref_key_min_sensor_value with
 * RESULT_OK. A large jump cancels the check and stores nothing. Setup registers the sensor before
 * the activity starts and sends one resting reading. It then advances the main looper past the
 * one-second delay.
 */
package com.zaltaria.opencam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorCheckActivityTest {

	private SensorManager sensorManager;
	private Sensor accelerometer;
	private ActivityController<SensorCheckActivity> controller;

	@Before
	public void startCheck() {
		sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the activity is set up, so it is present whenever the
		// activity looks it up.
		shadowOf(sensorManager).addSensor(accelerometer);
		controller = Robolectric.buildActivity(SensorCheckActivity.class).setup();
		// The phone lies still before sampling starts, one second after onResume.
		send(9.8f);
		// 1100 ms clears the one-second delay with 100 ms to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	/**
	 * Every reading has x and y at zero, so only z varies, and the timestamp is always 1.
	 */
	private void send(float z) {
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {0f, 0f, z}).setTimestamp(1).build());
	}

	private String storedValue() {
		return ((GApplication) RuntimeEnvironment.getApplication()).getComboPreferences()
				.getString("pref_key_min_sensor_value", null);
	}

	@Test
	public void steadyPhoneStoresItsJitter() {
		// Alternating 9.92 and 9.8 gives a spread of 9.92 - 9.8 = 0.12, the value expected back as
		// the string "0.12".
		for (int i = 0; i < 20; i++) {
			send(i % 2 == 0 ? 9.92f : 9.8f);
		}
		// Nine more seconds of looper time let sampling end and the activity finish with its
		// result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

		assertTrue(controller.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
		assertEquals("0.12", storedValue());
	}

	@Test
	public void shakenPhoneCancels() {
		// 12.8 is 3.0 above the resting 9.8. The activity is already finishing after this one
		// event, before any idling.
		send(12.8f);
		assertTrue(controller.get().isFinishing());
		// Pausing and then idling nine seconds shows that no later sampling sets RESULT_OK or
		// stores a value once the check is cancelled.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

		assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
		assertEquals(null, storedValue());
	}
}
