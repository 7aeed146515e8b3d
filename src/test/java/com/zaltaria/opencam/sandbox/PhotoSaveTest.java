/*
 * Tests the two ways a photo reaches the sandbox and its database. A camera shot is saved through
 * ModePicSave, and an imported file is committed through ProjectCommit. Each is awaited until its
 * project is finished, and the output is then decoded. A mounted card with registered storage
 * stats is set up before each test. Both tests poll the main looper, because the saving and
 * processing finish asynchronously.
 */
package com.zaltaria.opencam.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.camera.logics.ModePicSave;
import com.zaltaria.opencam.common.FileTool;
import com.zaltaria.opencam.photo.EffectPreviewMaker;
import com.zaltaria.opencam.services.ProjectCommit;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSaveTest {

	private Activity activity;
	private final String saveDir = FileTool.SDCARD_ROOT + "/DCIM/OpenCam";

	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(FileTool.SDCARD_ROOT, 100000, 100000, 100000);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void waitFor(Callable<Boolean> done) throws Exception {
		// The loop runs at most 400 times with 25 ms sleeps, about ten seconds, and idles the main
		// looper each time so posted callbacks run. It fails if the condition is still false.
		for (int i = 0; i < 400 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.call());
	}

	private Callable<Boolean> finished(final String photoPath) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The project is looked up by the final photo path, and it counts only once its
				// state is finished.
				PhotoProject saved = SandBoxSql.getNew(activity).getPhotoProjectForPath(photoPath);
				return saved != null && saved.getProjectStateForEnum() == PhotoProject.ProjectState.finished;
			}
		};
	}

	@Test
	public void cameraShotIsSavedToTheSandBoxAndProcessed() throws Exception {
		long token = System.currentTimeMillis();
		PhotoProject project = new PhotoProject(token, 2);
		project.setPhotoData(ShadowCameraDevice.jpeg(64, 48));
		project.setEffectParam("effect=mirror,1,0");
		final String photoPath = SandBox.getManualPath(token, saveDir);
		project.setEffectPhotoSavePath(photoPath);
		final Bitmap[] thumb = new Bitmap[1];
		// The listener fires with the thumbnail once the project is stored, and the array carries
		// that bitmap out of the callback.
		ModePicSave save = ModePicSave.getPicSaveService();
		save.setOnProjectINStroagedListener(new ModePicSave.PglsnOnProjectInStoraged() {
			public void onProjectInStoraged(Bitmap thumbBmp, PhotoProject saved) {
				thumb[0] = thumbBmp;
			}
		});

		save.savePreviewPicToSandBox(activity, project);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return thumb[0] != null;
			}
		});
		// Once the thumbnail has arrived, the sandbox photo and thumbnail files exist, and this
		// token is the newest project.
		assertTrue(new File(SandBox.getSandBoxPath(SandBox.ProjectFileType.photo, token)).isFile());
		assertTrue(new File(SandBox.getSandBoxPath(SandBox.ProjectFileType.thumb, token)).isFile());
		assertEquals(token, SandBoxSql.getNew(activity).getMaxPhotoProject().getTokenMillis());

		waitFor(finished(photoPath));
		Bitmap photo = BitmapFactory.decodeFile(photoPath);
		// Processing keeps the 64 by 48 size of the source JPEG.
		assertEquals(64, photo.getWidth());
		assertEquals(48, photo.getHeight());

		// After delete returns true, the project can no longer be found by its path.
		assertTrue(SandBoxSql.getNew(activity).delete(token));
		assertNull(SandBoxSql.getNew(activity).getPhotoProjectForPath(photoPath));
	}

	@Test
	public void importedPhotoIsCommittedAndProcessed() throws Exception {
		File original = new File(saveDir, "imported.jpg");
		original.getParentFile().mkdirs();
		FileTool.write(ShadowCameraDevice.jpeg(80, 60), original.getAbsolutePath());
		PhotoProject project = ProjectCommit.obtanEmptyForImport(activity);
		EffectPreviewMaker.EffectPreviewInfo preview = new EffectPreviewMaker.EffectPreviewInfo();
		preview.eft = BitmapFactory.decodeFile(original.getAbsolutePath());
		// The effect bitmap and the original bitmap are the same image decoded from the file.
		preview.org = preview.eft;
		project.setEffectPreviewInfo(preview);

		ProjectCommit.insertProject(activity, original.getAbsolutePath(), project,
				ProjectCommit.CommitType.SYS_ADD_EFFECT);
		String photoPath = project.getEffectPhotoSavePath();
		// The committed photo is placed in the same folder as the imported original.
		assertEquals(saveDir, new File(photoPath).getParent());
		waitFor(finished(photoPath));
		assertNotNull(BitmapFactory.decodeFile(photoPath));
	}
}
