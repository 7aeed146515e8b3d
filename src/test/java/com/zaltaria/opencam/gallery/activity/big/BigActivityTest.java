/*
 * Drives the full-screen photo viewer as the app reaches it: photos are shot with the camera, the
 * small gallery opens, and a thumbnail is tapped. The public helpers build that state, and the
 * gallery test and other tests reuse them. Each test then acts on the viewer with swipes, taps,
 * the back key and menu buttons. It checks the page title, bar visibility, sound playback,
 * sharing, deletion with a confirm dialog, refusals shown as toasts, and the editor intent.
 * Several steps run in the background, so the tests poll through CameraScreen.waitFor instead of
 * asserting right away.
 */
package com.zaltaria.opencam.gallery.activity.big;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aviary.android.feather.FeatherActivity;
import com.zaltaria.opencam.CameraScreen;
import com.zaltaria.opencam.R;
import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.activity.GApplication;
import com.zaltaria.opencam.activity.fix.CameraMain;
import com.zaltaria.opencam.gallery.small.DoubleListView;
import com.zaltaria.opencam.gallery.small.GallerySmallActivity;
import com.zaltaria.opencam.gallery.small.GallerySmallActivityTest;
import com.zaltaria.opencam.gallery.small.NewHoldView;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.sandbox.SandBoxData;
import com.zaltaria.opencam.sandbox.SandBoxSql;
import com.zaltaria.opencam.view.gallary.big.GTools;
import com.zaltaria.opencam.view.gallary.big.ImageViewTouch;
import com.zaltaria.opencam.view.gallary.big.ViewPager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowCameraDevice.class)
public class BigActivityTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts from the same camera and storage setup, and
		// the static helpers depend on that.
		CameraScreen.prepare();
	}

	/** Two photos shot from the camera, then the viewer as the small gallery opens it on a tap of index. */
	public static BigActivity viewerOfTwoShots(int index) throws Exception {
		return open(GallerySmallActivityTest.galleryOfTwoShots(), index);
	}

	/** The viewer as the gallery opens it on a tap of the photo at index, once its page shows. */
	public static BigActivity open(GallerySmallActivity gallery, int index) throws Exception {
		// Child 0 of the list is the date header and child 1 is the first row of photos, which
		// holds every photo here because there are only two or three.
		DoubleListView list = (DoubleListView) gallery.findViewById(R.id.doublesandbox_camera360);
		((NewHoldView) list.getChildAt(1).getTag()).list.get(index).getIv().performClick();
		// The tap only records an intent; the viewer is built from that intent, so it receives the
		// same extras the gallery set.
		Intent open = shadowOf(gallery).getNextStartedActivity();
		final BigActivity big = Robolectric.buildActivity(BigActivity.class, open).setup().get();
		// The viewer loads its first page without blocking, so the helper returns only once page 0
		// has a bitmap to show.
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ImageViewTouch page = (ImageViewTouch) ((ViewPager) big.findViewById(R.id.big_view_pager))
						.getChildAt(0);
				return page != null && page.mBitmapDisplayed.getBitmap() != null;
			}
		});
		return big;
	}

	/**
	 * Index 0 is the newest photo, the same order the gallery and the viewer use.
	 */
	private static SandBoxData shown(BigActivity big, int index) {
		return GTools.getFileList(big, true).get(index);
	}

	/**
	 * Simulates a drag at y = 100: a down event, ten moves 50 ms apart that each cover a tenth of
	 * the distance, and an up event at 550 ms. It then idles one second so any page fling can
	 * settle. When fromX equals toX, the same sequence is a tap.
	 */
	private static void touch(View view, float fromX, float toX) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 550, MotionEvent.ACTION_UP, toX, 100, 0));
		// Without this idle time, the page and the title would still show their values from before
		// the swipe.
		CameraScreen.idleFor(1000);
	}

	/** Waits for the delete dialog and confirms. */
	private static void confirm(BigActivity big) throws Exception {
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The dialog can appear after the click returns, so the wait must also see that it
				// is showing, not only that it exists.
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		CameraScreen.find(root, TextView.class,
				big.getString(R.string.pic_save_path_custom_ok)).performClick();
	}

	@Test
	public void browsesPagesTogglesTheBarsAndGoesBackToTheGalleryOrCamera() throws Exception {
		((GApplication) RuntimeEnvironment.getApplication()).setOrientation(90);
		GallerySmallActivity gallery = GallerySmallActivityTest.galleryOfTwoShots();
		BigActivity big = open(gallery, 0);
		TextView title = (TextView) big.findViewById(R.id.tv_big_picture_title);
		assertEquals("1 / 2", title.getText().toString());

		View pager = big.findViewById(R.id.big_view_pager);
		// A leftward swipe from 80% to 20% of the width turns to the next page, and the title
		// changes from "1 / 2" to "2 / 2".
		touch(pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.2f);
		assertEquals("2 / 2", title.getText().toString());

		// A tap with no movement hides both the title bar and the menu.
		touch(pager, 100, 100);
		assertEquals(View.INVISIBLE, big.findViewById(R.id.big_picture_title_bar).getVisibility());
		assertEquals(View.INVISIBLE, big.findViewById(R.id.big_picture_menu).getVisibility());

		big.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(big).getNextStartedActivity();
		assertEquals(GallerySmallActivity.class.getName(), back.getComponent().getClassName());
		// Back reports the page being shown, here index 1 after the swipe, so the gallery can
		// return to that photo.
		assertEquals(1, back.getIntExtra("result_index", -1));

		// The same gallery is reused, so the viewer opens again on photo 0 for the button that
		// goes back to the camera.
		big = open(gallery, 0);
		big.findViewById(R.id.iv_big_picture_back_camera).performClick();
		Intent toCamera = shadowOf(big).getNextStartedActivity();
		assertEquals(CameraMain.class.getName(), toCamera.getComponent().getClassName());
		assertTrue(big.isFinishing());
	}

	/** A mode-23 project has no replace entry; the next page's project has it again. */
	@Test
	public void replaceIsHiddenOnlyForTheProjectWhoseModeHasNone() throws Exception {
		GallerySmallActivity gallery = GallerySmallActivityTest.galleryOfTwoShots();
		PhotoProject newest = SandBoxSql.getNew(gallery).getMaxPhotoProject();
		// Only the newest project is saved with mode 23, and it is page 0 because photos are shown
		// newest first.
		newest.setCameraModeIndex(23);
		SandBoxSql.getNew(gallery).save(newest);
		BigActivity big = open(gallery, 0);
		View pager = big.findViewById(R.id.big_view_pager);
		// Going to page 2 and then back to page 1 checks that the replace entry is shown and
		// hidden again for each page as it appears.
		touch(pager, pager.getWidth() * 0.8f, pager.getWidth() * 0.2f);
		assertEquals(View.VISIBLE, big.findViewById(R.id.big_picture_replace_layout).getVisibility());
		touch(pager, pager.getWidth() * 0.2f, pager.getWidth() * 0.8f);
		assertEquals(View.GONE, big.findViewById(R.id.big_picture_replace_layout).getVisibility());
	}

	/** Two sound pictures from the camera: the viewer plays each photo's own recording to its end. */
	@Test
	public void soundPicturesPlayTheirOwnSoundToItsEnd() throws Exception {
		final ByteArrayOutputStream played = new ByteArrayOutputStream();
		// Every buffer written to an AudioTrack is added to one stream, so the test can compare
		// what was played with the recorded file.
		ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
			public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
				played.write(data, 0, data.length);
			}
		});
		GallerySmallActivity gallery = GallerySmallActivityTest.galleryOfShots(R.id.btn_gramophone_mode,
				R.id.btn_gramophone_mode);
		for (int i = 0; i < 2; i++) {
			// The stream is cleared for each photo so that only that photo's playback is compared.
			played.reset();
			BigActivity big = open(gallery, i);
			assertEquals(View.VISIBLE, big.findViewById(R.id.big_rotate_layout_play_control).getVisibility());
			// The recording is read from the sandbox by the shown photo's time, so this checks
			// which file belongs to which page.
			final byte[] sound = Files.readAllBytes(new File(SandBox.getPcmPath(shown(big, i).time)).toPath());
			// five seconds of 16-bit mono at 22050 Hz; newest first, so the second recording's bytes 2
			byte[] heard = new byte[22050 * 2 * 5];
			Arrays.fill(heard, (byte) (2 - i));
			assertArrayEquals(heard, sound);
			// Time is given for playback to begin before the test waits for the bytes to arrive.
			CameraScreen.idleFor(600);
			CameraScreen.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return played.size() >= sound.length;
				}
			});
			// The bytes played must equal the recording exactly, so nothing may be cut off or come
			// from the other photo.
			assertArrayEquals(sound, played.toByteArray());
		}
	}

	/** A plain shot after a sound picture has no sound: no gramophone, and no sound icon in the gallery. */
	@Test
	public void aPhotoWithoutSoundShowsNoGramophone() throws Exception {
		GallerySmallActivity gallery = GallerySmallActivityTest.galleryOfShots(R.id.btn_gramophone_mode,
				R.id.btn_normal_mode);
		// Newest first: entry 0 is the plain shot and entry 1 is the sound picture.
		NewHoldView row = (NewHoldView) ((DoubleListView) gallery.findViewById(R.id.doublesandbox_camera360))
				.getChildAt(1).getTag();
		assertEquals(View.INVISIBLE, row.list.get(0).getSoundiv().getVisibility());
		assertEquals(View.VISIBLE, row.list.get(1).getSoundiv().getVisibility());
		BigActivity big = open(gallery, 0);
		assertEquals(View.INVISIBLE, big.findViewById(R.id.big_rotate_layout_play_control).getVisibility());
	}

	@Test
	public void shareHandsThePhotoToTheChooser() throws Exception {
		BigActivity big = viewerOfTwoShots(1);
		big.findViewById(R.id.big_picture_share).performClick();
		Intent chooser = shadowOf(big).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared stream must be the file path of the effect image, and that file must exist.
		File picture = new File(shown(big, 1).getPrevEftPath());
		assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(picture.exists());
	}

	@Test
	public void deleteAsksThenRemovesThePhotoAndAfterTheLastOneShowsTheGallery() throws Exception {
		BigActivity big = viewerOfTwoShots(0);
		SandBoxData first = shown(big, 0);
		SandBoxData second = shown(big, 1);
		big.findViewById(R.id.big_picture_delete).performClick();
		confirm(big);
		assertFalse(new File(first.getOrgPath()).exists());
		// The media store must also have been asked to delete the photo's row, not only have the
		// file removed.
		assertTrue(deleted(first.getOrgPath()));
		assertNull(SandBoxSql.getNew(big).getPhotoProjectForPath(first.getOrgPath()));
		// The photo's sandbox folder, found by its time, is removed along with the rest.
		assertFalse(new File(SandBox.getSandBoxDir(first.time)).exists());
		// With one photo left, the viewer stays open and starts nothing.
		assertNull(shadowOf(big).getNextStartedActivity());

		// After the first delete the remaining photo is shown, so this delete removes the second
		// photo, which is the last one.
		big.findViewById(R.id.big_picture_delete).performClick();
		confirm(big);
		assertFalse(new File(second.getOrgPath()).exists());
		assertEquals(GallerySmallActivity.class.getName(),
				shadowOf(big).getNextStartedActivity().getComponent().getClassName());
		// With no photos left, the viewer opens the small gallery and finishes.
		assertTrue(big.isFinishing());
	}

	/** The media store was asked to remove the photo's rows. */
	private static boolean deleted(String path) {
		ShadowContentResolver media = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
		for (ShadowContentResolver.DeleteStatement d : media.getDeleteStatements()) {
			// A match needs both the external images URI and the path as the first selection
			// argument.
			if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(d.getUri())
					&& path.equals(d.getSelectionArgs()[0])) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aPhotoInWorkIsNeitherDeletedNorEditedNorOneWithoutEffect() throws Exception {
		final BigActivity big = viewerOfTwoShots(0);
		SandBoxData first = shown(big, 0);
		PhotoProject project = SandBoxSql.getNew(big).getPhotoProjectForPath(first.getOrgPath());
		// The editing state is saved to the database so the viewer reads it when the buttons are
		// pressed.
		project.setProjectStateForEnum(PhotoProject.ProjectState.editing);
		SandBoxSql.getNew(big).save(project);
		big.findViewById(R.id.big_picture_delete).performClick();
		waitForToast(big, R.string.plus_sandbox_toast_processing);
		big.findViewById(R.id.big_picture_replace_layout).performClick();
		waitForToast(big, R.string.plus_sandbox_toast_processing);

		// A finished project with no effect parameter cannot be superimposed or deleted. Both
		// actions must show the can't-edit toast.
		project.setProjectStateForEnum(PhotoProject.ProjectState.finished);
		project.setEffectParam("");
		SandBoxSql.getNew(big).save(project);
		big.findViewById(R.id.big_picture_superimpose_layout).performClick();
		waitForToast(big, R.string.photo_browse_photo_can_not_edit);
		big.findViewById(R.id.big_picture_delete).performClick();
		waitForToast(big, R.string.photo_browse_photo_can_not_edit);

		// None of the four refused actions started an activity or removed the photo or its
		// project.
		assertNull(shadowOf(big).getNextStartedActivity());
		assertTrue(new File(first.getOrgPath()).exists());
		assertNotNull(SandBoxSql.getNew(big).getPhotoProjectForPath(first.getOrgPath()));
	}

	/** Waits for the toast, then lets it go. */
	private static void waitForToast(final BigActivity big, final int textId) throws Exception {
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CameraScreen.find(big.getWindow().getDecorView(), TextView.class,
						big.getString(textId)) != null;
			}
		});
		// The idle time runs past the toast's display, so a later wait for the same text does not
		// match this toast.
		CameraScreen.idleFor(2100);
	}

	@Test
	public void editOpensTheOutsideEditorOnThePicture() throws Exception {
		final BigActivity big = viewerOfTwoShots(0);
		big.findViewById(R.id.big_picture_replace_effect_edit).performClick();
		// A one-element array holds the result, because the anonymous Callable can only write to a
		// final reference.
		final Intent[] edit = new Intent[1];
		CameraScreen.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The intent is peeked rather than taken, so it stays queued once the wait finds
				// it.
				edit[0] = shadowOf(big).peekNextStartedActivity();
				return edit[0] != null;
			}
		});
		assertEquals(FeatherActivity.class.getName(), edit[0].getComponent().getClassName());
		// The editor receives the effect image's path in the "PATH" extra.
		assertEquals(shown(big, 0).getPrevEftPath(), edit[0].getStringExtra("PATH"));
	}
}
