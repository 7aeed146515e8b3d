/*
 * A process-wide singleton that turns queued PhotoProject records into finished photos on one
 * daemon thread. Callers start it with start or bind, add projects with insert, and end it with
 * stop; the queue keeps insertion order. For each project, process builds an EXIF block from the
 * rotation, lets the native engine write the effect JPEG, and reapplies a saved preview filter. It
 * then saves the project as finished and registers the file with the media store. A failure of one
 * project is logged, and the worker moves on to the next.
 */
package com.zaltaria.opencam.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zaltaria.opencam.base.utils.ImageManager;
import com.zaltaria.opencam.common.JpegExifMaker;
import com.zaltaria.opencam.photo.EffectPreviewMaker;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBox;
import com.zaltaria.opencam.sandbox.SandBoxSql;
import com.zaltaria.opencam.setting.pref.ComboPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import mineRio.Android.GPhoto.GPhotoJNI;
import us.renbenix.common.log.GLogger;

/**
 * Renders committed photo projects, one at a time in the order they were queued, on a worker
 * thread: the effect JPEG is made from the project's sandbox photo at the project's effect photo
 * path (at the JPEG quality of the settings, with the time watermark when it is on, then with the
 * quick filter or tone the user saved), the project's record goes from waiting to finished, and
 * the photo is added to the media store.
 */
public class PhotoProcesser {

	private static final String TAG = "PhotoProcesser";

	/** Queued by stop(): the worker ends when it reaches it, after the projects before it. */
	private static final PhotoProject STOP = new PhotoProject();

	private static PhotoProcesser sInstance;

	/**
	 * The queue is unbounded and thread-safe, so insert never blocks and may be called from any
	 * thread.
	 */
	private final LinkedBlockingQueue<PhotoProject> mQueue = new LinkedBlockingQueue<PhotoProject>();

	private Context mContext;

	private Thread mWorker;

	private PhotoProcesser() {
	}

	/**
	 * Synchronized, so two threads calling at once cannot create two instances.
	 */
	public static synchronized PhotoProcesser getInstance() {
		if (sInstance == null) {
			sInstance = new PhotoProcesser();
		}
		return sInstance;
	}

	/**
	 * Starts the worker unless it is running.
	 */
	public synchronized void start(Context context) {
		// The application context is kept rather than the screen's, and it is replaced on every
		// call.
		mContext = context.getApplicationContext();
		if (mWorker == null) {
			mWorker = new Thread(new Runnable() {
				@Override
				public void run() {
					work();
				}
			}, TAG);
			// A daemon thread does not keep the process alive on its own.
			mWorker.setDaemon(true);
			mWorker.start();
		}
	}

	/**
	 * A screen that commits projects binds for as long as it needs the worker; this starts it
	 * when it is not running.
	 */
	public void bind(Context context) {
		start(context);
	}

	/**
	 * The worker belongs to no screen, so there is nothing to release: it goes on with the
	 * queued projects.
	 */
	public void unBind(Context context) {
	}

	/**
	 * Ends the worker once the projects queued so far are done.
	 */
	public synchronized void stop() {
		if (mWorker != null) {
			mQueue.add(STOP);
			// Clearing the field lets a later start create a new thread. Projects inserted after
			// the old worker takes STOP wait in the queue for that start.
			mWorker = null;
		}
	}

	/**
	 * Queues a project made by PhotoItemHelper.photoProjectToPhotoItem.
	 */
	public void insert(PhotoProject item) {
		// Projects are queued even when no worker runs; they wait for the next start.
		mQueue.add(item);
	}

	private void work() {
		while (true) {
			PhotoProject project;
			try {
				// take blocks until a project arrives. An interrupt ends the worker without
				// processing the rest of the queue.
				project = mQueue.take();
			} catch (InterruptedException e) {
				return;
			}
			// The comparison is by identity, so only the STOP object itself ends the loop.
			if (project == STOP) {
				return;
			}
			try {
				process(project);
			} catch (Exception e) {
				GLogger.w(TAG, e);
			}
		}
	}

	private void process(PhotoProject project) throws IOException {
		// The source is the photo stored in the sandbox under the project's token; it is not
		// deleted here.
		String src = SandBox.getSandBoxPath(SandBox.ProjectFileType.photo, project.getTokenMillis());
		String dst = project.getEffectPhotoSavePath();
		GLogger.i(TAG, "process " + project.getTokenMillis() + " " + project.getEffectParam() + " -> " + dst);
		new File(dst).getParentFile().mkdirs();
		JpegExifMaker exif = new JpegExifMaker();
		// The only EXIF entry added here is the orientation derived from the rotation degree.
		exif.AddDirect(JpegExifMaker.getExifOrientation(project.getRotateDegree()));
		ComboPreferences pref = ComboPreferences.get(mContext);
		GPhotoJNI jni = new GPhotoJNI();
		// The date bitmap is set on this same GPhotoJNI instance before MakeEffectImageEX is
		// called on it.
		if (pref.getTimeWaterMarkState()) {
			jni.SetDateBitmap(makeDateBitmap(project.getTokenMillis(), src), 0);
		}
		// The engine writes the effect JPEG to dst with the EXIF bytes and the quality from the
		// settings.
		jni.MakeEffectImageEX(src, dst, project.getEffectParam(), exif.mData,
				exif.mData.length, pref.getPicQuality());
		applyFilter(project, dst, exif.mData, pref.getPicQuality());
		// The project is marked finished, saved and added to the media store only after both
		// writes succeeded; an exception skips all three.
		project.setProjectStateForEnum(PhotoProject.ProjectState.finished);
		SandBoxSql.getNew(mContext).save(project);
		ImageManager.insertImage(mContext, dst);
	}

	/**
	 * The time watermark: the shot's date and time in white, a twentieth of the photo's height
	 * high.
	 */
	private static Bitmap makeDateBitmap(long millis, String photoPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, opts);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// The text height is the smaller side divided by 20, with a minimum of 12. A 3000×4000
		// photo gives 150, and a 200×200 one gives 12 instead of 10. If the bounds cannot be read,
		// both sizes are -1 and the minimum applies.
		paint.setTextSize(Math.max(12, Math.min(opts.outWidth, opts.outHeight) / 20));
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// The bitmap is exactly as wide as the text and as tall as ascent to descent. Drawing at
		// -ascent puts the baseline so the tallest glyphs reach the top edge.
		Bitmap bmp = Bitmap.createBitmap((int) Math.ceil(paint.measureText(date)),
				(int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
		new Canvas(bmp).drawText(date, 0, -metrics.ascent, paint);
		return bmp;
	}

	/**
	 * Puts the quick filter or tone saved over the effect preview on the rendered photo too, and
	 * writes it again with the EXIF segment the engine put in.
	 */
	private static void applyFilter(PhotoProject project, String dst, byte[] exif, int quality)
			throws IOException {
		EffectPreviewMaker.EffectPreviewInfo info = project.getPreviewInfo();
		// Without preview info or a filter, the engine's file is left as it is.
		if (info == null || info.filter == null) {
			return;
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The filter runs on the decoded effect photo. Bitmap.compress writes no EXIF, which is
		// why the bytes are spliced back in below.
		info.filter.apply(BitmapFactory.decodeFile(dst)).compress(Bitmap.CompressFormat.JPEG,
				quality, jpeg);
		byte[] data = jpeg.toByteArray();
		FileOutputStream out = new FileOutputStream(dst);
		try {
			// The first two bytes are the JPEG start-of-image marker. The EXIF bytes go right
			// after it, followed by the rest of the newly compressed stream.
			out.write(data, 0, 2);
			out.write(exif);
			out.write(data, 2, data.length - 2);
		} finally {
			out.close();
		}
	}
}
