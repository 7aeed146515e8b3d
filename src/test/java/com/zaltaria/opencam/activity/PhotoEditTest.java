/*
 * Drives the photo editor opened from the big picture viewer in two modes. Replace rewrites the
 * selected shot; superimpose adds a new shot that keeps the original's sound. The saved photos are
 * judged by one pixel's colour. Each test builds a viewer through BigActivityTest or
 * GallerySmallActivityTest and opens PhotoEdit from the intent the viewer started for result. It
 * then edits and saves, and polls the SandBoxSql project record until rendering has finished. Some
 * tests end by feeding the editor's result back to the viewer to check the list it shows.
 */
package com.zaltaria.opencam.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.gallery.activity.big.BigActivity;
import com.zaltaria.opencam.gallery.activity.big.BigActivityTest;
import com.zaltaria.opencam.gallery.small.GallerySmallActivity;
import com.zaltaria.opencam.gallery.small.GallerySmallActivityTest;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.sandbox.SandBoxData;
import com.zaltaria.opencam.sandbox.SandBoxSql;
import com.zaltaria.opencam.view.gallary.big.GTools;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowCameraDevice.class)
public class PhotoEditTest {

	@Before
	public void setUp() {
		// CameraScreen.prepare() runs before each test, ahead of any helper that builds a viewer
		// or editor.
		CameraScreen.prepare();
	}

	/** Taps the viewer's replace or superimpose entry: the editor it opens, once its preview shows. */
	private static PhotoEdit startEdit(final BigActivity big, int entry) throws Exception {
		// The empty loop discards intents left by earlier starts, so the one read after the click
		// is the editor's own.
		while (shadowOf(big).getNextStartedActivityForResult() != null) {
		}
		big.findViewById(entry).performClick();
		// The click may queue the editor's intent later, so the condition only peeks without
		// consuming it. The intent is taken once one is queued.
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(big).peekNextStartedActivityForResult() != null;
			}
		});
		Intent open = shadowOf(big).getNextStartedActivityForResult().intent;
		assertEquals(PhotoEdit.class.getName(), open.getComponent().getClassName());
		// The editor is built from the captured intent, so it sees exactly the extras the viewer
		// passed.
		PhotoEdit edit = Robolectric.buildActivity(PhotoEdit.class, open).setup().get();
		waitForPreview(edit);
		return edit;
	}

	private static void waitForPreview(final PhotoEdit edit) throws Exception {
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A drawable alone does not count as ready: the progress layer must also be
				// hidden.
				return ((ImageView) edit.findViewById(R.id.iv_picture_prview)).getDrawable() != null
						&& edit.findViewById(R.id.common_progress_layer).getVisibility() != View.VISIBLE;
			}
		});
	}

	/** Picks the effect at position, moves a tone bar to grey, applies the Old memory filter and saves. */
	private static Intent editAndSave(final PhotoEdit edit, int position) throws Exception {
		AdapterView<?> effects = (AdapterView<?>) edit.findViewById(R.id.gv_shutter_pop_content);
		// The item is clicked with a null view, and the position doubles as the id.
		effects.performItemClick(null, position, position);
		waitForPreview(edit);
		((SeekBar) edit.findViewById(R.id.saturationSeekBarEdit)).setProgress(0);
		oldMemoryOnPreview(edit);
		edit.findViewById(R.id.lay_photo_edit_save).performClick();
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// The result intent is read after the editor finishes. Its "SandBoxData" extra names the
		// saved photo.
		return shadowOf(edit).getResultIntent();
	}

	/**
	 * Rendering counts as done when the project is finished, its effect param differs from param,
	 * and the file exists. Passing the param read before editing means an unchanged record does
	 * not count. Passing "" for a new shot accepts any param other than the empty one.
	 */
	private static void waitForRender(final BigActivity big, final String path, final String param) throws Exception {
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PhotoProject p = SandBoxSql.getNew(big).getPhotoProjectForPath(path);
				return p != null && p.getProjectStateForEnum() == PhotoProject.ProjectState.finished
						&& !param.equals(p.getEffectParam()) && new File(path).exists();
			}
		});
	}

	/** Whether the photo at path shows Old memory, the last pick: its orange pale brown, not grey. */
	private static boolean oldMemory(String path) {
		// When decodeFile returns null, c becomes 0, whose blue is 0. A missing or unreadable file
		// therefore counts as not Old memory instead of throwing.
		Bitmap photo = BitmapFactory.decodeFile(path);
		int c = photo == null ? 0 : photo.getPixel(2, 2);
		// Example: red 200 and blue 120 pass (120 > 100 and 80 > 50). A grey of 128, 128, 128
		// fails because red minus blue is 0.
		return Color.blue(c) > 100 && Color.red(c) - Color.blue(c) > 50;
	}

	/** Taps Old memory and waits until the preview shows it. */
	private static void oldMemoryOnPreview(PhotoEdit edit) throws Exception {
		final ImageView preview = (ImageView) edit.findViewById(R.id.iv_picture_prview);
		// The old bitmap reference is kept and compared by identity, so any new bitmap object in
		// the preview counts as a change, even one with equal pixels.
		final Object before = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		CameraScreen.tap(edit.findViewById(R.id.oldLayoutEdit));
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) preview.getDrawable()).getBitmap() != before;
			}
		});
	}

	/** Waits until the photo at path is rendered again and shows Old memory. */
	private static void waitForOldMemory(final BigActivity big, final String path) throws Exception {
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PhotoProject p = SandBoxSql.getNew(big).getPhotoProjectForPath(path);
				// Unlike waitForRender, the project is not null-checked, so the photo is expected
				// to have a record already. The condition has no effect param comparison, only the
				// finished state and the colour.
				return p.getProjectStateForEnum() == PhotoProject.ProjectState.finished && oldMemory(path);
			}
		});
	}

	@Test
	public void replaceRewritesThePhotoWithTheNewEffectAndFilter() throws Exception {
		BigActivity big = BigActivityTest.viewerOfTwoShots(0);
		SandBoxData photo = GTools.getFileList(big, true).get(0);
		// The effect param from before editing is kept so waitForRender can tell a re-rendered
		// record from the old one.
		String before = SandBoxSql.getNew(big).getPhotoProjectForPath(photo.getOrgPath()).getEffectParam();
		PhotoEdit edit = startEdit(big, R.id.big_picture_replace_layout);
		// This test opens the effect panel before picking position 3; the superimpose test picks
		// without this tap.
		edit.findViewById(R.id.lay_photo_edit_effect).performClick();
		Intent result = editAndSave(edit, 3);
		// A replace returns the change result code, and the returned SandBoxData keeps the
		// original path because the photo is rewritten in place.
		assertEquals(PhotoEdit.RESULT_CODE_CAMERA360_CHANGE, shadowOf(edit).getResultCode());
		assertEquals(photo.getOrgPath(), ((SandBoxData) result.getSerializableExtra("SandBoxData")).getOrgPath());
		waitForRender(big, photo.getOrgPath(), before);
		assertTrue(oldMemory(photo.getOrgPath()));

		// receiveResult hands the editor's code and intent to the viewer, as onActivityResult
		// would. After a replace the list still holds two shots and the viewer stays open.
		shadowOf(big).receiveResult(new Intent(big, PhotoEdit.class), shadowOf(edit).getResultCode(), result);
		assertEquals(2, GTools.getFileList(big, true).size());
		assertFalse(big.isFinishing());
	}

	@Test
	public void superimposeAddsANewFilteredPhotoWithTheSound() throws Exception {
		// The first shot must carry a PCM sound file, since the test compares its bytes with the
		// new shot's.
		GallerySmallActivity gallery = GallerySmallActivityTest.galleryOfShots(R.id.btn_gramophone_mode,
				R.id.btn_gramophone_mode);
		SandBoxData photo = GTools.getFileList(gallery, true).get(0);
		BigActivity big = BigActivityTest.open(gallery, 0);
		PhotoEdit edit = startEdit(big, R.id.big_picture_superimpose_layout);
		Intent result = editAndSave(edit, 3);
		assertEquals(PhotoEdit.RESULT_CODE_CAMERA360_OVERLAY, shadowOf(edit).getResultCode());
		SandBoxData added = (SandBoxData) result.getSerializableExtra("SandBoxData");
		// A different time means a new shot. The byte-equal PCM files show that the sound was
		// copied to it, and its record's exif must equal the original's sound info.
		assertNotEquals(photo.time, added.time);
		assertArrayEquals(Files.readAllBytes(new File(SandBox.getPcmPath(photo.time)).toPath()),
				Files.readAllBytes(new File(SandBox.getPcmPath(added.time)).toPath()));
		// "" is passed because the new record has no earlier param to differ from.
		waitForRender(big, added.getOrgPath(), "");
		assertEquals(photo.getSoundInfo(),
				SandBoxSql.getNew(big).getPhotoProjectForPath(added.getOrgPath()).getExif());
		assertTrue(oldMemory(added.getOrgPath()));

		shadowOf(big).receiveResult(new Intent(big, PhotoEdit.class), shadowOf(edit).getResultCode(), result);
		List<SandBoxData> shown = GTools.getFileList(big, true);
		// After a superimpose the viewer lists three shots with the added one first, and the
		// original file remains on disk.
		assertEquals(3, shown.size());
		assertEquals(added.getOrgPath(), shown.get(0).getOrgPath());
		assertTrue(new File(photo.getOrgPath()).exists());
	}

	@Test
	public void aQuickFilterAloneIsSaved() throws Exception {
		BigActivity big = BigActivityTest.viewerOfTwoShots(0);
		SandBoxData photo = GTools.getFileList(big, true).get(0);
		final PhotoEdit edit = startEdit(big, R.id.big_picture_replace_layout);
		// Only the quick filter is picked, with no effect. The save must still give the change
		// result and rewrite the photo.
		oldMemoryOnPreview(edit);
		CameraScreen.tap(edit.findViewById(R.id.lay_photo_edit_save));
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		assertEquals(PhotoEdit.RESULT_CODE_CAMERA360_CHANGE, shadowOf(edit).getResultCode());
		waitForOldMemory(big, photo.getOrgPath());
	}

	@Test
	public void anEffectPickedAfterAQuickFilterIsSavedWithoutIt() throws Exception {
		BigActivity big = BigActivityTest.viewerOfTwoShots(0);
		SandBoxData photo = GTools.getFileList(big, true).get(0);
		String before = SandBoxSql.getNew(big).getPhotoProjectForPath(photo.getOrgPath()).getEffectParam();
		PhotoEdit edit = startEdit(big, R.id.big_picture_replace_layout);
		oldMemoryOnPreview(edit);
		// The effect is picked after the quick filter. The rendered photo must not show Old
		// memory, so the later effect pick drops the earlier filter.
		CameraScreen.tap(edit.findViewById(R.id.lay_photo_edit_effect));
		((AdapterView<?>) edit.findViewById(R.id.gv_shutter_pop_content)).performItemClick(null, 3, 3);
		waitForPreview(edit);
		CameraScreen.tap(edit.findViewById(R.id.lay_photo_edit_save));
		waitForRender(big, photo.getOrgPath(), before);
		assertFalse(oldMemory(photo.getOrgPath()));
	}
}
