/*
 * After an edit, ProjectManager rotates the edited previews and writes them back into the
 * project's sandbox folder through SandBox.writePreviews. setDisplayMetrics must be called first,
 * because the thumbnail size comes from the screen width.
 */
package com.zaltaria.opencam.sandbox;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.zaltaria.opencam.common.BitmapUtils;

import java.io.IOException;

import us.renbenix.common.log.GLogger;

/**
 * Rewrites a saved project's preview files after an edit.
 */
public class ProjectManager {

	/**
	 * Shared by every call. If it is still null, writePreviews throws NullPointerException when
	 * eft is not null.
	 */
	private static DisplayMetrics sDisplayMetrics;

	/**
	 * The screen the thumbnail is sized for.
	 */
	public static void setDisplayMetrics(DisplayMetrics dm) {
		sDisplayMetrics = dm;
	}

	/**
	 * Turns the edited previews by degree and writes them, and the thumbnail made from the
	 * effect preview, into the project's sandbox folder.
	 */
	public static void rotateProjectFiles(int degree, Bitmap org, Bitmap eft, PhotoProject project) {
		try {
			// The argument order matters: writePreviews takes the effect preview first and the
			// original second.
			SandBox.writePreviews(project.getTokenMillis(), rotate(eft, degree), rotate(org, degree),
					sDisplayMetrics);
		} catch (IOException e) {
			// A failed write is only logged; the caller gets no sign that the files were not
			// written.
			GLogger.w("ProjectManager", e);
		}
	}

	private static Bitmap rotate(Bitmap bmp, int degree) {
		// Multiples of 360 (0, 360, -360) return the same bitmap without copying it. Any other
		// value, such as 90 or -90, gets a rotated bitmap.
		return degree % 360 == 0 ? bmp : BitmapUtils.getRotateBitmap(bmp, degree);
	}
}
