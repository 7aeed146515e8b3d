/*
 * Keeps one shared manager whose pool and preview maker are replaced on every instance() call, so
 * the last caller's pair serves all later shots. makeProject fills the project on the calling
 * thread, installs a fresh listener on the shared preview maker and then queues makePreview on the
 * pool. The maker's callback stores the previews in the project and then notifies the caller.
 */
package com.zaltaria.opencam.camera.logics;

import android.content.Context;
import android.os.Handler;

import com.zaltaria.opencam.photo.EffectPreviewMaker;
import com.zaltaria.opencam.sandbox.PhotoProject;

import java.util.concurrent.ExecutorService;

/**
 * Turns a shot into the camera's photo project: the project gets a new token and the shot's
 * JPEG, and the given EffectPreviewMaker makes its effect and original previews (and the effect
 * class thumbnails when the project asks for them) on the worker pool. The listener hears of the
 * result on the handler's thread.
 */
public class CameraProjectManager {

	public interface OnMakeFinishListener {
		/**
		 * The project's previews are made (success) or could not be made. On success the
		 * project's preview info holds them.
		 */
		void onProjectMakeFinish(boolean success, PhotoProject project);
	}

	private static CameraProjectManager sInstance;

	private ExecutorService mPool;

	private EffectPreviewMaker mPreviewMaker;

	private CameraProjectManager() {
	}

	/**
	 * The one manager, now working with the given preview maker and pool.
	 */
	public static synchronized CameraProjectManager instance(Context context, Handler handler,
			ExecutorService pool, EffectPreviewMaker previewMaker) {
		if (sInstance == null) {
			sInstance = new CameraProjectManager();
		}
		sInstance.mPool = pool;
		sInstance.mPreviewMaker = previewMaker;
		return sInstance;
	}

	/**
	 * Makes project the project of a new shot: a new token (the current time), the shot's JPEG
	 * and the state editing, then its previews.
	 *
	 * @param takenDegree the device rotation when the picture was taken
	 */
	public void makeProject(final PhotoProject project, byte[] jpeg, int takenDegree,
			final OnMakeFinishListener listener) {
		// The token is set before anything else, so a caller can read getTokenMillis() right after
		// this returns, as the sound recording of a shot does.
		project.setTokenMillis(System.currentTimeMillis());
		project.setPhotoData(jpeg);
		project.setProjectStateForEnum(PhotoProject.ProjectState.editing);
		mPreviewMaker.setPhotoProject(project);
		mPreviewMaker.setTakenOriention(takenDegree);
		mPreviewMaker.setIsChangeEft(false);
		// The maker holds a single listener, and each call replaces the previous one.
		mPreviewMaker.setOnPreviewMakeListener(new EffectPreviewMaker.OnEffectPreviewMakedListener() {
			@Override
			public void onEffectPreviewStartMake() {
			}

			@Override
			public void onEffectPreviewMakedInThread() {
			}

			@Override
			public void onEffectPreviewMaked(boolean success, EffectPreviewMaker.EffectPreviewInfo info) {
				// On failure the project keeps its earlier preview info, yet the listener still
				// hears of it so the caller can leave its waiting state.
				if (success) {
					project.setEffectPreviewInfo(info);
				}
				if (listener != null) {
					listener.onProjectMakeFinish(success, project);
				}
			}
		});
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				mPreviewMaker.makePreview();
			}
		});
	}
}
