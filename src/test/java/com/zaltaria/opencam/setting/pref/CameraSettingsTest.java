/*
 * Checks, under Robolectric, that the preference group CameraSettings builds holds every key the
 * indicator bars and settings screens look up, with matching arrays and usable defaults, and that
 * it reads the same stored values as ComboPreferences. Each key array drives a loop that casts the
 * found preference to the kind it must be. A preference of the wrong type fails with a
 * ClassCastException, and a missing one with a NullPointerException.
 */
package com.zaltaria.opencam.setting.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

	/**
	 * Keys that must be IconListPreference, with one large icon per entry value and a current
	 * value among the entries.
	 */
	private static final String[] INDICATOR_KEYS = { "pref_camera_flashmode_key",
			"pref_camera_focusmode_key", "pref_camera_whitebalance_key", "pref_camera_timer_key",
			"pref_camera_exposure_key", "pref_camera_shotsound_key", "pref_camera_touchshot_key",
			"pref_camera_debounce_key" };
	/**
	 * Keys that must be list preferences with one label per entry value and a title.
	 */
	private static final String[] LIST_KEYS = { "pref_camera_id_key", "pref_camera_iso_key",
			"pref_camera_meteringmode_key", "pref_camera_save_type_key",
			"pref_camera_picturesize_key", "pref_camera_jpegquality_key" };
	/**
	 * Keys of on/off preferences, each expected to start off.
	 */
	private static final String[] SWITCH_KEYS = { "pref_camera_frontmirror_key",
			"pref_camera_hardwarecompatibility_key", "pref_camera_vibrationfeedback_key",
			"pref_camera_timewatermake_key", "pref_camera_recordlocation_key",
			"pref_camera_saveorg_key" };

	@Test
	public void everyKeyTheBarsAndSettingsAskForIsFound() {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceGroup group = CameraSettings.getPreferenceGroup(context);
		for (String key : INDICATOR_KEYS) {
			IconListPreference pref = (IconListPreference) group.findPreference(key);
			// Indicator buttons pick the icon at the value's index.
			assertEquals(key, pref.getEntryValues().length, pref.getLargeIconIds().length);
			// A negative index means the current value is not one of the entry values.
			assertTrue(key, pref.findIndexOfValue(pref.getValue()) >= 0);
			assertTrue(key, pref.getId() != 0);
		}
		for (String key : LIST_KEYS) {
			ListPreference pref = group.findPreference(key);
			assertEquals(key, pref.getEntries().length, pref.getEntryValues().length);
			assertNotNull(key, pref.getTitle());
		}
		for (String key : SWITCH_KEYS) {
			assertFalse(key, ((SwitchPreference) group.findPreference(key)).isOn());
		}
		assertNotNull(group.findPreference("pref_video_effect_key"));

		// The group and ComboPreferences read the same values.
		ComboPreferences combo = ComboPreferences.get(context);
		// With nothing stored, the camera id reads as the entry value BACK.
		assertEquals("BACK", group.findPreference("pref_camera_id_key").getValue());
		assertEquals(combo.getSoundState(),
				((SwitchPreference) group.findPreference("pref_camera_shotsound_key")).isOn());
		combo.setFlashMode("torch");
		combo.setExposure("-1");
		// reloadValue runs before the reads so the group picks up the torch and -1 written through
		// combo.
		group.reloadValue();
		// getEntry maps the stored value torch to its display label Torch.
		assertEquals("Torch", group.findPreference("pref_camera_flashmode_key").getEntry());
		// readExposure turns the stored string "-1" into the integer -1.
		assertEquals(-1, CameraSettings.readExposure(combo));
	}
}
