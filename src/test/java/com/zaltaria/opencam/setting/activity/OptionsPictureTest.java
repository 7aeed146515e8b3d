/*
 * Tests the Picture settings screen and holds helpers that other settings tests share. start sets
 * the application's preference group before building a screen, dialogView and clickItem reach into
 * the latest dialog, and prefs reads the application's ComboPreferences. One test checks that
 * quality, picture size and three switches are stored. The other walks the save-path option
 * through the OptionsSavePath folder picker and the result it hands back.
 */
package com.zaltaria.opencam.setting.activity;

import com.zaltaria.opencam.CameraScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltaria.opencam.R;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.setting.pref.CameraSettings;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.view.Storage;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsPictureTest {

	/** Starts a settings screen as the camera leaves things: the preference group is set. */
	static <T extends Activity> T start(Class<T> cls) {
		// The group is built by CameraSettings for this application, as the camera leaves it
		// before opening settings.
		GApplication app = (GApplication) RuntimeEnvironment.getApplication();
		app.setPreferenceGroup(CameraSettings.getPreferenceGroup(app));
		return Robolectric.buildActivity(cls).setup().get();
	}

	static View dialogView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails if the latest dialog has been dismissed, so the helpers never search a closed
		// dialog.
		assertTrue(dialog.isShowing());
		return dialog.getWindow().getDecorView();
	}

	/** Clicks the item at position in the list of the dialog shown last. */
	static void clickItem(int position) {
		// Takes the first ListView in the dialog, since a null text matches any. The click passes
		// no view and uses the position as the id too.
		ListView list = CameraScreen.find(dialogView(), ListView.class, null);
		list.performItemClick(null, position, position);
	}

	static ComboPreferences prefs() {
		return ((GApplication) RuntimeEnvironment.getApplication()).getComboPreferences();
	}

	/** The store outlives the test's application, so what a test writes is taken away. */
	@After
	public void clearPrefs() {
		prefs().edit().clear().commit();
	}

	@Test
	public void pictureSettingsAreStored() {
		OptionsPicture activity = start(OptionsPicture.class);
		activity.findViewById(R.id.lay_options_quality).performClick();
		clickItem(0);
		String[] values = activity.getResources().getStringArray(R.array.pref_camera_jpegquality_entryvalues);
		String[] labels = activity.getResources().getStringArray(R.array.pref_camera_jpegquality_entries);
		assertEquals(values[0], prefs().getString("pref_camera_jpegquality_key", null));
		assertEquals(labels[0], ((TextView) activity.findViewById(R.id.tv_options_quality_summary)).getText().toString());

		activity.findViewById(R.id.lay_options_picture_size).performClick();
		clickItem(1);
		assertEquals(activity.getResources().getStringArray(R.array.pref_camera_picturesize_entryvalues)[1],
				prefs().getString("pref_camera_picturesize_key", null));

		int[] switches = { R.id.sw_options_watermake, R.id.sw_options_recordlocation, R.id.sw_options_saveorg };
		String[] keys = { "pref_camera_timewatermake_key", "pref_camera_recordlocation_key", "pref_camera_saveorg_key" };
		for (int i = 0; i < switches.length; i++) {
			CompoundButton sw = (CompoundButton) activity.findViewById(switches[i]);
			// A switch may start either way, so the expected value follows from its state before
			// the tap: checked gives "off", unchecked gives "on".
			boolean was = sw.isChecked();
			CameraScreen.tap(sw);
			assertEquals(keys[i], was ? "off" : "on", prefs().getString(keys[i], null));
		}
	}

	@Test
	public void savePathOptionZeroIsTheDefaultFolderAndOthersComeBackFromThePicker() throws Exception {
		OptionsPicture activity = start(OptionsPicture.class);
		TextView summary = (TextView) activity.findViewById(R.id.tv_options_save_path_summary);
		activity.findViewById(R.id.lay_options_save_path).performClick();
		// Item 0 needs no picker: it stores the default folder, type "0", and shows the folder in
		// the summary.
		clickItem(0);
		assertEquals(Storage.DEFALUT_DIRECTORY, prefs().getPictureSavePath());
		assertEquals("0", prefs().getString("pref_camera_save_type_key", null));
		assertEquals(Storage.DEFALUT_DIRECTORY, summary.getText().toString());

		activity.findViewById(R.id.lay_options_save_path).performClick();
		clickItem(1);
		// Item 1 starts OptionsSavePath for a result, with select_which 1 and the external storage
		// root. The type stays "0" until a result arrives.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(OptionsSavePath.class.getName(), pick.getComponent().getClassName());
		assertEquals(1, pick.getIntExtra("select_which", -1));
		File root = Environment.getExternalStorageDirectory();
		assertEquals(root.getAbsolutePath(), pick.getStringExtra("select_root"));
		// The option is stored only when the picker answers with its result code.
		assertEquals("0", prefs().getString("pref_camera_save_type_key", null));

		File mine = new File(root, "Pictures/Mine");
		// mkdirs returns false when the folder already exists, so either outcome is accepted.
		assertTrue(mine.mkdirs() || mine.isDirectory());
		OptionsSavePath picker = Robolectric.buildActivity(OptionsSavePath.class, pick).setup().get();
		ListView folders = (ListView) picker.findViewById(android.R.id.list);
		// Going into Mine, back up with "..", and into Mine again shows that ".." returns to the
		// parent's listing before the folder is selected.
		openFolder(folders, "Pictures");
		openFolder(folders, "Mine");
		openFolder(folders, "..");
		openFolder(folders, "Mine");
		picker.findViewById(R.id.btn_save_path_select).performClick();
		assertTrue(picker.isFinishing());
		int resultCode = shadowOf(picker).getResultCode();
		Intent result = shadowOf(picker).getResultIntent();
		// The picker answers with the options_save_path layout id as its result code, not
		// RESULT_OK, and has already stored the chosen path before the caller gets the result.
		assertEquals(R.layout.options_save_path, resultCode);
		assertEquals(1, result.getIntExtra("select_which", -1));
		assertEquals(mine.getAbsolutePath(), prefs().getPictureSavePath());

		// A RESULT_CANCELED carrying select_which 2 changes nothing. Only the picker's own code
		// stores type "1" and puts the chosen folder in the summary.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().putExtra("select_which", 2));
		assertEquals("0", prefs().getString("pref_camera_save_type_key", null));
		shadowOf(activity).receiveResult(pick, resultCode, result);
		assertEquals("1", prefs().getString("pref_camera_save_type_key", null));
		assertEquals(mine.getAbsolutePath(), summary.getText().toString());
	}

	/**
	 * Clicks the first adapter item equal to the name. If none matches, it throws an
	 * AssertionError that names the folder.
	 */
	private static void openFolder(ListView folders, String name) {
		for (int i = 0; i < folders.getAdapter().getCount(); i++) {
			if (name.equals(folders.getAdapter().getItem(i))) {
				folders.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no folder " + name);
	}
}
