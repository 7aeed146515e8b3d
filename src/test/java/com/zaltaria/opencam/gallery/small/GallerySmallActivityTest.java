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
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.common.FileTool;
import com.zaltaria.opencam.gallery.activity.big.BigActivity;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.sandbox.SandBoxData;
import com.zaltaria.opencam.sandbox.SandBoxSql;
import com.zaltaria.opencam.setting.pref.ComboPreferences;
import com.zaltaria.opencam.view.gallary.big.GTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowCameraDevice.class)
public class GallerySmallActivityTest {

	@Before
	public void setUp() {
		CameraScreen.prepare();
	}

	/**
	 * Starts the camera, takes two photos with the shutter (waiting until each is rendered) and
	 * taps the thumbnail: the small gallery it opens, newest photo first.
	 */
	public static GallerySmallActivity galleryOfTwoShots() throws Exception {
		Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
		// The picture folder keeps the path of the test that first asked for it.
		ShadowStatFs.registerStats(ComboPreferences.get(RuntimeEnvironment.getApplication())
				.getPictureSavePath(), 100000, 100000, 100000);
		final CameraMain camera = CameraScreen.start().get();
		for (int i = 0; i < 2; i++) {
			final long start = System.currentTimeMillis();
			camera.findViewById(R.id.seekBarLayout).performClick();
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
		assertEquals(GallerySmallActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(GallerySmallActivity.class, open).setup().get();
	}

	/**
	 * The media store as a device has it for these photos: the scanner adds their rows, which
	 * Robolectric's media store leaves out, so a delete finds none and returns 0, as on a device
	 * (Robolectric's own throws). The deletes asked for are read from the resolver's shadow.
	 */
	public static class MediaRows extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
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

	/**
	 * Gives the photo with token a recorded sound, as a recording leaves it (the app has no
	 * recorder yet): the MP3 in its sandbox folder and the recording's parameters in its record.
	 */
	public static void giveSound(long token) throws Exception {
		String mp3 = SandBox.getMp3Path(token);
		FileOutputStream out = new FileOutputStream(mp3);
		out.write(new byte[] {1, 2, 3});
		out.close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(60000, 0));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(FileTool.TEMP_DATA_PICDB + "/sandbox.db", null, 0);
		db.execSQL("UPDATE project SET exif = ? WHERE token = ?", new Object[] {
			"{\"sampleRate\":22050,\"channel\":4,\"audioFormat\":2}", token
		});
		db.close();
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
		assertEquals(newest.getEffectPhotoSavePath(),
				adapter.getSandBoxSortBean(1).getArraysbd().get(0).getOrgPath());
		assertTrue(CameraScreen.find(list, TextView.class,
				adapter.getSandBoxSortBean(0).getTime()) != null);

		((NewHoldView) list.getChildAt(1).getTag()).list.get(1).getIv().performClick();
		Intent next = shadowOf(gallery).getNextStartedActivity();
		assertEquals(BigActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("index", -1));
		assertTrue(next.getBooleanExtra("isCamera360", false));
	}

	@Test
	public void batchDeleteRemovesTheCheckedPhotosButNotOneInWork() throws Exception {
		GallerySmallActivity gallery = galleryOfTwoShots();
		SandBoxData newer = GTools.getFileList(gallery, true).get(0);
		SandBoxData older = GTools.getFileList(gallery, true).get(1);
		PhotoProject inWork = SandBoxSql.getNew(gallery).getPhotoProjectForPath(newer.getOrgPath());
		inWork.setProjectStateForEnum(PhotoProject.ProjectState.waiting);
		SandBoxSql.getNew(gallery).save(inWork);

		// A long press starts batch selection; the date's select-all checks both photos.
		DoubleListView list = (DoubleListView) gallery.findViewById(R.id.doublesandbox_camera360);
		((NewHoldView) list.getChildAt(1).getTag()).list.get(0).getIv().performLongClick();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_title_betch).getVisibility());
		((NewHoldView) list.getChildAt(0).getTag()).selectiv.performClick();
		gallery.deletePhotos((View) null);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		CameraScreen.find(dialog, TextView.class,
				gallery.getString(R.string.pic_save_path_custom_ok)).performClick();

		assertFalse(new File(older.getOrgPath()).exists());
		assertNull(SandBoxSql.getNew(gallery).getPhotoProjectForPath(older.getOrgPath()));
		assertFalse(new File(SandBox.getSandBoxDir(older.time)).exists());
		assertTrue(new File(newer.getOrgPath()).exists());
		assertEquals(1, ((GallerySmallAdapter) list.getAdapter()).getSandBoxSortBean(0).getCount());
		assertEquals(View.GONE, gallery.findViewById(R.id.gallery_title_betch).getVisibility());
	}
}
