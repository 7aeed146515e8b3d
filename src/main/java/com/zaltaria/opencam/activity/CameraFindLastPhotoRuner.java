/*
 * Waits one second, then looks up the thumbnail of the photo project that SandBoxSql reports. It
 * decodes that thumbnail, rounds its corners and hands it to the current mode through
 * onLastPhotoFound; a missing or undecodable thumbnail is reported as null. run sleeps and reads
 * files, but every result is posted with runOnUiThread, so the mode's callback always runs on the
 * UI thread. A separate lookup picks the newest JPEG in the system photo directory by sorting
 * newest first.
 */
package com.zaltaria.opencam.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaltaria.opencam.camera.logics.ModeAbsDecorator;
import com.zaltaria.opencam.common.DrawableConverter;
import com.zaltaria.opencam.common.FileTool;
import com.zaltaria.opencam.common.PhoneInfo;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.sandbox.SandBoxSql;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 *
 * 从照相项目中查找最后一张照片，并以圆角缩略图回调给当前模式；
 *
 */
public class CameraFindLastPhotoRuner implements Runnable {

	private ModeAbsDecorator mMode;
	private int mPixels;
	private Activity mAc;

	public CameraFindLastPhotoRuner(ModeAbsDecorator mode, Activity ac) {
		mMode = mode;
		float dip = PhoneInfo.obtainDisplayMetrics(ac).density;
		// Corner size is 7 dp converted to pixels and truncated: density 2.0 gives 14, density 1.5
		// gives 10 (10.5 truncated).
		mPixels = (int) (7 * dip);

		mAc = ac;

	}

	@Override
	public void run() {

		try {
			// An interruption during this pause is only printed, and the search still goes ahead.
			Thread.sleep(1 * 1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// 在照相项目中搜索
		File path = searchFromSandbox();

		// Chosen below so that one runOnUiThread call at the end delivers either the rounded
		// bitmap or null.
		Runnable findLastRunnable;

		// 是否找到最后的照片了
		if (path != null && path.exists()) {

			Bitmap lastPhoto = null;
			try {
				lastPhoto = BitmapFactory.decodeFile(path.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			} //try

			// or is error
			if (lastPhoto == null) {
				// A thumbnail that exists but won't decode is reported as null, like no photo.
				mAc.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMode.onLastPhotoFound(null);
					}
				});
				return;
			} // if

			final Bitmap cornerPhoto = DrawableConverter.toRoundCorner(
					lastPhoto, mPixels);

			findLastRunnable = new Runnable() {
				@Override
				public void run() {
					mMode.onLastPhotoFound(cornerPhoto);
				}
			}; // runner

		} else {

			findLastRunnable = new Runnable() {

				// no photo found
				@Override
				public void run() {
					mMode.onLastPhotoFound(null);
				}
			}; // runner2

		} // if

		mAc.runOnUiThread(findLastRunnable);

	}

	/**
	 * 在照相项目中查查找；
	 */
	private File searchFromSandbox() {

		PhotoProject pp = null;

		try {
			pp = SandBoxSql.getNew(mAc).getMaxPhotoProject();
		} catch (Exception e) {
			e.printStackTrace();
		} // try

		// A failed query or no project yields null, which run treats as no photo; otherwise the
		// path is the thumb file keyed by the project's token millis.
		return pp == null ? null : new File(SandBox.getSandBoxPath(
				SandBox.ProjectFileType.thumb, pp.getTokenMillis()));

	}

	/**
	 * 从手机系统默认照相目录中 寻找
	 */
	private File searchFromSystem() {

		File picture = null;

		FileFilter filter = new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				String path = pathname.getAbsolutePath();
				// Matches ".jpg" or ".jpeg" anywhere after the first character of the path,
				// case-sensitively, so "IMG.JPG" is rejected.
				return path.indexOf(".jpg") > 0 || path.indexOf(".jpeg") > 0;
			}
		};

		File file = new File(FileTool.SYSTEM_PHOTO_PATH);

		if (file.exists()) {

			File[] files = file.listFiles(filter);

			if (files != null && files.length > 0) {

				Comparator<File> fileTimes = initComparator();
				Arrays.sort(files, fileTimes);
				// After the newest-first sort, index 0 is the most recently modified file; an
				// absent or empty directory leaves null.
				picture = files[0];
			}//if

		}//if

		return picture;

	}//search

	private Comparator<File> initComparator() {

		return new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {

				long times = lhs.lastModified() - rhs.lastModified();

				// Sorts newest first. The sign of the long difference is mapped to -1 or 1 instead
				// of cast to int, so large time gaps cannot overflow the result.
				return times == 0 ? 0 : times > 0 ? -1 : 1;

			}
		};

	}// init

}
