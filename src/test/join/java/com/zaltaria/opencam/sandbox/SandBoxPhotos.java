package com.zaltaria.opencam.sandbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltaria.opencam.ShadowCameraDevice;
import com.zaltaria.opencam.camera.logics.ModePicSave;
import com.zaltaria.opencam.common.FileTool;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Test helper: photos shot into the sandbox through the camera's save service and processed. */
public class SandBoxPhotos {

	public static void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// FileTool keeps the first test's folder; PhoneInfo asks about the current one.
		ShadowStatFs.registerStats(FileTool.SDCARD_ROOT, 100000, 100000, 100000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// The index stays in that folder too: each test starts with an empty one.
		new File(SandBoxSql.DB_PATH).delete();
	}

	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.call());
	}

	/** A shot with the effect param and, when not null, the sound info, once it is processed. */
	public static PhotoProject shoot(final Activity activity, long token, String effectParam,
			String soundInfo) throws Exception {
		PhotoProject project = new PhotoProject(token, 2);
		project.setPhotoData(ShadowCameraDevice.jpeg(64, 48));
		project.setEffectParam(effectParam);
		project.mExif = soundInfo;
		final String path = SandBox.getManualPath(token, FileTool.SDCARD_ROOT + "/DCIM/OpenCam");
		project.setEffectPhotoSavePath(path);
		ModePicSave.getPicSaveService().savePreviewPicToSandBox(activity, project);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PhotoProject saved = SandBoxSql.getNew(activity).getPhotoProjectForPath(path);
				return saved != null && saved.getProjectStateForEnum() == PhotoProject.ProjectState.finished;
			}
		}); 
		return SandBoxSql.getNew(activity).getPhotoProjectForPath(path);
	}

	/** Clicks the button of the latest dialog that reads text. */
	public static void clickDialogButton(String text) {
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
	}

	private static boolean click(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
