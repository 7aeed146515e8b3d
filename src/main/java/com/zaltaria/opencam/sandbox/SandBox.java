/*
 * All paths of a project are derived from its token. save creates the folder, writes the JPEG and
 * previews, records the project through SandBoxSql and queues it for PhotoProcesser. Write and
 * database errors are logged, not thrown, so a save always reaches the queue step. The folder
 * layout here is also read by SandBoxData.
 */
package com.zaltaria.opencam.sandbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.DisplayMetrics;

import com.zaltaria.opencam.common.FileTool;
import com.zaltaria.opencam.data.PhotoItemHelper;
import com.zaltaria.opencam.services.PhotoProcesser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import us.renbenix.common.log.GLogger;

/**
 * The on-disk sandbox: one folder a project, named by its token, under FileTool.SAND_BOX. A
 * folder holds the shot's original JPEG (photo), the effect preview (share), the original
 * preview (share_org), the grid thumbnail (thumb) and the sound files.
 */
public class SandBox {

	private static final String TAG = "SandBox";

	/**
	 * Ends with a separator, so a token can be appended directly.
	 */
	public static final String SAND_B0X_ROOT = FileTool.SAND_BOX + File.separator;

	/** The preview JPEGs are written at this quality. */
	private static final int PREVIEW_QUALITY = 90;

	/** Previews made from the JPEG itself are at most this many pixels on a side. */
	private static final int PREVIEW_MAX_SIDE = 640;

	/**
	 * The constant names are the file names, for example share_org gives "share_org.jpg".
	 */
	public static enum ProjectFileType {
		photo, thumb, share, share_org
	}

	private SandBox() {
	}

	public static String getSandBoxDir(long token) {
		// Token 12345, for example, gives SAND_B0X_ROOT + "12345" + separator.
		return SAND_B0X_ROOT + token + File.separator;
	}

	/**
	 * The path of one file of the project. A project without a token (0, nothing shot yet) has
	 * no sandbox, and gives null.
	 */
	public static String getSandBoxPath(ProjectFileType type, long token) {
		// Negative tokens also give null.
		if (token <= 0) {
			return null;
		}
		return getSandBoxDir(token) + type.name() + ".jpg";
	}

	public static String getMp3Path(long token) {
		// Unlike getSandBoxPath, this does not check the token; a token of 0 gives a path under
		// folder "0".
		return getSandBoxDir(token) + "sound.mp3";
	}

	public static String getPcmPath(long token) {
		return getSandBoxDir(token) + "sound.pcm";
	}

	/**
	 * The effect photo's path in the user's picture folder. The name comes from the token alone,
	 * so the same token always gives the same file.
	 */
	public static String getManualPath(long token, String saveDir) {
		// The separator is added only when saveDir lacks one, so "dir" and "dir/" give the same
		// path.
		String dir = saveDir.endsWith(File.separator) ? saveDir : saveDir + File.separator;
		// Locale.US keeps the digits ASCII on every device. The milliseconds part keeps two tokens
		// one millisecond apart as different file names.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
		return dir + "IMG_" + format.format(new Date(token)) + ".jpg";
	}

	/**
	 * The short param name kept with the record: the effect param up to its first argument, or
	 * "none" without an effect. For example "effect=mirror,0,1" gives "effect=mirror".
	 */
	public static String obtainParams(int cameraMode, String effectParam) {
		// The cameraMode argument does not affect the result.
		if (effectParam == null || effectParam.length() == 0) {
			return "none";
		}
		int comma = effectParam.indexOf(',');
		// Without a comma the whole param is kept, so "effect=bw_ya_hei" stays as it is.
		return comma < 0 ? effectParam : effectParam.substring(0, comma);
	}

	/**
	 * Saves a project from itself: its preview info when it has one, else previews made from its
	 * own JPEG.
	 */
	public static Bitmap saveProject(PhotoProject project, Activity ac, DisplayMetrics dm) {
		Bitmap eft;
		Bitmap org;
		if (project.getPreviewInfo() != null) {
			eft = project.getPreviewInfo().eft;
			org = project.getPreviewInfo().org;
		} else {
			// Without preview info, both previews are the same bitmap decoded from the project's
			// JPEG, or null when it has none.
			eft = decodePreview(project.getPhotoData());
			org = eft;
		}
		return save(project, eft, org, project.getPhotoData(),
				obtainParams(project.getCameraModeIndex(), project.getEffectParam()), ac, dm);
	}

	/**
	 * For callers that already hold their previews and their original JPEG.
	 */
	public static Bitmap saveProject(PhotoProject project, Bitmap eft, Bitmap org, byte[] orgJpeg,
			String shortParam, Activity ac, DisplayMetrics dm) {
		return save(project, eft, org, orgJpeg, shortParam, ac, dm);
	}

	/**
	 * A puzzle has no original shot: the puzzle's JPEG at orgPhotoPath becomes the project's
	 * photo, and its previews are made from it.
	 */
	public static void savePuzzleProject(PhotoProject project, Context context, String orgPhotoPath,
			DisplayMetrics dm) {
		byte[] jpeg = FileTool.getByteFromPath(orgPhotoPath);
		// The one decoded bitmap serves as both the effect and the original preview.
		Bitmap bmp = decodePreview(jpeg);
		save(project, bmp, bmp, jpeg,
				obtainParams(project.getCameraModeIndex(), project.getEffectParam()), context, dm);
	}

	/**
	 * Writes the project's files and its record, queues it for PhotoProcesser (which renders the
	 * effect photo and marks it finished) and returns the thumbnail, or null when there was no
	 * preview to make it from.
	 */
	private static Bitmap save(PhotoProject project, Bitmap eft, Bitmap org, byte[] orgJpeg,
			String shortParam, Context context, DisplayMetrics dm) {
		long token = project.getTokenMillis();
		// The result of mkdirs is not checked. If the folder cannot be made, the writes below fail
		// with IOException.
		new File(getSandBoxDir(token)).mkdirs();
		Bitmap thumb = null;
		try {
			// Without JPEG bytes, no photo file is written.
			if (orgJpeg != null && orgJpeg.length > 0) {
				FileTool.write(orgJpeg, getSandBoxPath(ProjectFileType.photo, token));
			}
			thumb = writePreviews(token, eft, org, dm);
		} catch (IOException e) {
			// Even after a failed write, the record and the queue steps below still run.
			GLogger.w(TAG, e);
		}
		project.mParamName = shortParam;
		project.setProjectStateForEnum(PhotoProject.ProjectState.waiting);
		try {
			// Any exception from the database step is logged and the save goes on.
			SandBoxSql.getNew(context).save(project);
		} catch (Exception e) {
			GLogger.w(TAG, e);
		}
		// The processor is started before the item is inserted into it.
		PhotoProcesser.getInstance().start(context);
		PhotoProcesser.getInstance().insert(PhotoItemHelper.photoProjectToPhotoItem(project, 1));
		return thumb;
	}

	/**
	 * Writes the effect preview, the original preview and the thumbnail made from the effect
	 * preview (a centre square, a quarter of the screen width on a side). Returns the thumbnail.
	 */
	static Bitmap writePreviews(long token, Bitmap eft, Bitmap org, DisplayMetrics dm)
			throws IOException {
		if (org != null) {
			// The original preview is written even when there is no effect preview.
			writeJpeg(org, getSandBoxPath(ProjectFileType.share_org, token));
		}
		if (eft == null) {
			// Without an effect preview, neither share nor thumb is written.
			return null;
		}
		writeJpeg(eft, getSandBoxPath(ProjectFileType.share, token));
		// For example, 1080 pixels wide gives 270 by 270.
		int side = dm.widthPixels / 4;
		// extractThumbnail scales the preview down and crops its centre to the square.
		Bitmap thumb = ThumbnailUtils.extractThumbnail(eft, side, side);
		writeJpeg(thumb, getSandBoxPath(ProjectFileType.thumb, token));
		return thumb;
	}

	static void writeJpeg(Bitmap bmp, String path) throws IOException {
		// The finally block closes the stream even when compress throws.
		FileOutputStream out = new FileOutputStream(path);
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, PREVIEW_QUALITY, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Decodes a JPEG sampled down to at most PREVIEW_MAX_SIDE on a side; null for no data.
	 */
	static Bitmap decodePreview(byte[] jpeg) {
		if (jpeg == null || jpeg.length == 0) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opts);
		int sample = 1;
		// For 4000x3000 the loop runs 4000, 2000, 1000, then 500 with sample 8, so the bitmap
		// decodes at about 500x375. A picture already 640 or smaller keeps sample 1.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > PREVIEW_MAX_SIDE) {
			sample *= 2;
		}
		// A fresh Options clears inJustDecodeBounds, so this decode returns pixels instead of only
		// the size.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opts);
	}
}
