/*
 * Keeps one shared RenderManager for the preview's render view and answers whether the GPU render
 * is in use. initInstance puts a new shared instance in place and destroyInstance drops it.
 * instance() creates one whenever none is held, so callers never get null.
 */
package com.zaltaria.opencam.camera.logics;

import android.content.Context;
import android.graphics.Bitmap;

import com.zaltaria.opencam.setting.pref.ComboPreferences;

import us.renbenix.androidsdk.PGGLSurfaceView;

/**
 * The live filter render of the preview, drawn in the render view: its effect, orientation, zoom
 * and the extra images some effects use. One instance lives from the screen's resume to its pause.
 * The render engine is not rebuilt (its view is a plain stand-in that draws nothing), so the
 * settings below are taken and go no further.
 */
public class RenderManager {

	/**
	 * Shared by all callers of instance(); initInstance replaces it and destroyInstance clears it.
	 */
	private static RenderManager sInstance;

	public static void initInstance(Context context, PGGLSurfaceView renderView) {
		sInstance = new RenderManager();
	}

	public static void destroyInstance() {
		sInstance = null;
	}

	/**
	 * The instance of the render view, or one without a view before initInstance and after
	 * destroyInstance, so that calls made then are harmless.
	 */
	public static RenderManager instance() {
		// Creates an instance on demand, so the result is never null, even after destroyInstance;
		// the next initInstance replaces this one.
		if (sInstance == null) {
			sInstance = new RenderManager();
		}
		return sInstance;
	}

	/**
	 * Whether the preview is rendered on the GPU: unless the hardware compatibility mode is on.
	 */
	public static boolean isEnable(Context context) {
		// Read from the preferences on every call, so a change to the compatibility setting counts
		// at once.
		return !ComboPreferences.get(context).getCompatibaleState();
	}

	public void setOrientation(int orientation) {
	}

	/**
	 * The rotation of the rendered preview, in place of the camera's display orientation.
	 */
	public void setPreviewOrientation(int degrees) {
	}

	/**
	 * The render's own scale of the preview, for devices whose camera zoom does not reach it.
	 */
	public void setZoomScale(float scale) {
	}

	public void setZoom(int zoom) {
	}

	/**
	 * The render param of the current effect, e.g. "Effect=Normal".
	 */
	public void setEffect(String renderParam) {
	}

	/**
	 * An image the effect blends in, given as JPEG data, at the given slot, with two values the
	 * effect reads (ModeAbstract gives 1 and 0).
	 */
	public void setImage(int slot, byte[] jpeg, float value1, float value2) {
	}

	public void setImage(int slot, Bitmap bitmap) {
	}
}
