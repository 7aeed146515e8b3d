/*
 * Tests the small gallery and gives other tests a way to reach it with real camera shots.
 * galleryOfShots sets up a fake media provider, storage stats and a microphone source that the
 * test controls. It then works the camera's mode picker and shutter for each shot and waits until
 * the project is finished. Finally it taps the thumbnail and builds the gallery from the intent
 * that tap started. The tests then check the date-grouped list, the tap that opens the viewer, and
 * batch deletion that leaves a photo in work untouched.
 */
package com.zaltaria.opencam.gallery.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioRecord;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.gallery.activity.big.BigActivity;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.sandbox.SandBoxData;
import com.zaltaria.opencam.sandbox.SandBoxSql;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.view.ModePicker;
import com.zaltaria.opencam.view.gallary.big.GTools;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowCameraDevice.class)
public class GallerySmallActivityTest {

	@Before
	public void setUp() {
		CameraScreen.prepare();
	}

	/** Two photos shot in the mode the camera starts in, in the small gallery. */
	public static GallerySmallActivity galleryOfTwoShots() throws Exception {
		// A 0 for each shot means no mode button is tapped, so both photos use the camera's
		// starting mode.
		return galleryOfShots(0, 0);
	}

	/**
	 * Starts the camera and, for each given mode-picker button (0 picks none), picks it and takes
	 * a photo with the shutter, waiting until the photo is rendered; then taps the thumbnail: the
	 * small gallery it opens, newest photo first. A sound picture's shot waits while its
	 * recording shows the sound indicator; the microphone gives recording n (from 1) bytes n.
	 */
	public static GallerySmallActivity galleryOfShots(int... modeButtons) throws Exception {
		// The provider is registered under the media authority before the camera starts, so the
		// app's media deletes reach MediaRows.
		Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
		// The picture folder keeps the path of the test that first asked for it.
		ShadowStatFs.registerStats(ComboPreferences.get(RuntimeEnvironment.getApplication())
				.getPictureSavePath(), 100000, 100000, 100000);
		// The semaphore starts with no permits, so each new recording is held until the test
		// releases one.
		final Semaphore mic = new Semaphore(0);
		ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
			AudioRecord last;
			byte heard;

			public ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
				// Only the first request for a new AudioRecord counts the recording and blocks.
				// Later requests for the same record return a source at once, with the same sample
				// byte.
				if (record != last) {
					last = record;
					// heard counts recordings from 1, so recording n fills every buffer with the
					// byte n.
					heard++;
					mic.acquireUninterruptibly();
				}
				// The value is copied into a final local, so this source keeps its recording's
				// byte even after heard goes up.
				final byte sample = heard;
				return new ShadowAudioRecord.AudioRecordSource() {
					public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
						Arrays.fill(buf, offset, offset + size, sample);
						return size;
					}
				};
			}
		});
		final CameraMain camera = CameraScreen.start().get();
		final View indicator = camera.findViewById(R.id.img_sound_indicator);
		for (int button : modeButtons) {
			if (button != 0) {
				CameraScreen.tap(((ModePicker) camera.findViewById(R.id.fl_mode_picker)).button);
				CameraScreen.tap(shadowOf(camera.getApplication()).getLatestPopupWindow().getContentView()
						.findViewById(button));
			}
			// Only a project whose token is at or after this time counts, so a photo from an
			// earlier pass cannot end the wait.
			final long start = System.currentTimeMillis();
			camera.findViewById(R.id.seekBarLayout).performClick();
			if (button == R.id.btn_gramophone_mode) {
				// The indicator must be visible before the permit is released. The recording then
				// runs until the indicator goes GONE, and only after that is the project awaited.
				waitForIndicator(indicator, View.VISIBLE);
				mic.release();
				waitForIndicator(indicator, View.GONE);
			}
			CameraScreen.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					PhotoProject p = SandBoxSql.getNew(camera).getMaxPhotoProject();
					return p != null && p.getTokenMillis() >= start
							&& p.getProjectStateForEnum() == PhotoProject.ProjectState.finished;
				}
			});
		}
		camera.findViewById(R.id.thumbnail).performClick();
		Intent open = shadowOf(camera).getNextStartedActivity();
		// The started intent is checked first so that a wrong target fails here, not while the
		// activity is being built.
		assertEquals(GallerySmallActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(GallerySmallActivity.class, open).setup().get();
	}

	/**
	 * The media store as a device has it for these photos: the scanner adds their rows, which
	 * Robolectric's media store leaves out, so a delete finds none and returns 0, as on a device
	 * (Robolectric's own throws). The deletes asked for are read from the resolver's shadow.
	 */
	public static class MediaRows extends ContentProvider {
		/**
		 * The provider keeps no data. Queries and inserts give null, and delete and update report
		 * 0 rows.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			// Every URI is reported as a JPEG.
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	private static void waitForIndicator(final View indicator, final int visibility) throws Exception {
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return indicator.getVisibility() == visibility;
			}
		});
	}

	@Test
	public void bothPhotosAreListedUnderTheirDateAndATapOpensTheViewerThere() throws Exception {
		GallerySmallActivity gallery = galleryOfTwoShots();
		DoubleListView list = (DoubleListView) gallery.findViewById(R.id.doublesandbox_camera360);
		GallerySmallAdapter adapter = (GallerySmallAdapter) list.getAdapter();

		// A date header, then one row with both photos, newest first.
		assertEquals(2, adapter.getCount());
		assertNull(adapter.getSandBoxSortBean(0).getArraysbd());
		assertEquals(2, adapter.getSandBoxSortBean(0).getCount());
		PhotoProject newest = SandBoxSql.getNew(gallery).getMaxPhotoProject();
		// The newest project's saved effect path must be the first photo in the row.
		assertEquals(newest.getEffectPhotoSavePath(),
				adapter.getSandBoxSortBean(1).getArraysbd().get(0).getOrgPath());
		assertTrue(CameraScreen.find(list, TextView.class,
				adapter.getSandBoxSortBean(0).getTime()) != null);

		((NewHoldView) list.getChildAt(1).getTag()).list.get(1).getIv().performClick();
		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(BigActivity.class.getName(), next.getComponent().getClassName());
		// Tapping the second photo passes index 1 and the isCamera360 flag to the viewer.
		assertEquals(1, next.getIntExtra("index", -1));
		assertTrue(next.getBooleanExtra("isCamera360", false));
	}

	@Test
	public void batchDeleteRemovesTheCheckedPhotosButNotOneInWork() throws Exception {
		GallerySmallActivity gallery = galleryOfTwoShots();
		SandBoxData newer = GTools.getFileList(gallery, true).get(0);
		SandBoxData older = GTools.getFileList(gallery, true).get(1);
		PhotoProject inWork = SandBoxSql.getNew(gallery).getPhotoProjectForPath(newer.getOrgPath());
		// Saving the waiting state marks the newer photo as in work, which batch delete must skip.
		inWork.setProjectStateForEnum(PhotoProject.ProjectState.waiting);
		SandBoxSql.getNew(gallery).save(inWork);

		// A long press starts batch selection; the date's select-all checks both photos.
		DoubleListView list = (DoubleListView) gallery.findViewById(R.id.doublesandbox_camera360);
		((NewHoldView) list.getChildAt(1).getTag()).list.get(0).getIv().performLongClick();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_title_betch).getVisibility());
		((NewHoldView) list.getChildAt(0).getTag()).selectiv.performClick();
		// The delete action is called directly; the test passes a null View.
		gallery.deletePhotos((View) null);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		CameraScreen.find(dialog, TextView.class,
				gallery.getString(R.string.pic_save_path_custom_ok)).performClick();

		assertFalse(new File(older.getOrgPath()).exists());
		assertNull(SandBoxSql.getNew(gallery).getPhotoProjectForPath(older.getOrgPath()));
		assertFalse(new File(SandBox.getSandBoxDir(older.time)).exists());
		assertTrue(new File(newer.getOrgPath()).exists());
		// After the delete, only the newer photo is left under the date, and batch mode is closed.
		assertEquals(1, ((GallerySmallAdapter) list.getAdapter()).getSandBoxSortBean(0).getCount());
		assertEquals(View.GONE, gallery.findViewById(R.id.gallery_title_betch).getVisibility());
	}
}
