/*
 * Keeps two photo lists in static fields, the sandbox list and the system album list, so that
 * screens share them. getFileList loads a list only when its field is null, sorts it newest first,
 * numbers each entry's position and stores it. setFileList replaces a list, and passing null makes
 * the next getFileList load it again. Both methods lock on the class.
 */
package com.zaltaria.opencam.view.gallary.big;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zaltaria.opencam.gallery.small.GallerySmallModel;
import com.zaltaria.opencam.sandbox.PhotoProject;
import com.zaltaria.opencam.sandbox.SandBoxData;
import com.zaltaria.opencam.sandbox.SandBoxSql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.renbenix.common.log.GLogger;

/**
 * Holds the photo lists the small and the big gallery show, one for the Camera360 sandbox and
 * one for the system album, from one screen to the next. A list nobody has set yet is read from
 * the sandbox index or the media store, newest first.
 */
public class GTools {

	private static final String TAG = "GTools";

	private static List<SandBoxData> sCamera360List;
	private static List<SandBoxData> sAlbumList;

	/** The list itself, not a copy: changes to it are seen by the next screen. */
	public static synchronized List<SandBoxData> getFileList(Context context, boolean isCamera360) {
		List<SandBoxData> list = isCamera360 ? sCamera360List : sAlbumList;
		if (list == null) {
			list = isCamera360 ? loadSandBox(context) : loadAlbum(context);
			Collections.sort(list, new Comparator<SandBoxData>() {
				@Override
				public int compare(SandBoxData a, SandBoxData b) {
					// A larger time sorts first: with times 5 and 9 the comparison gives 1, so 9
					// comes before 5.
					return a.time < b.time ? 1 : (a.time == b.time ? 0 : -1);
				}
			});
			// After this, position equals the entry's index in the sorted list.
			for (int i = 0; i < list.size(); i++) {
				list.get(i).position = i;
			}
			setFileList(list, context, isCamera360);
		}
		return list;
	}

	public static synchronized void setFileList(List<SandBoxData> list, Context context, boolean isCamera360) {
		if (isCamera360) {
			sCamera360List = list;
		} else {
			sAlbumList = list;
		}
	}

	private static List<SandBoxData> loadSandBox(Context context) {
		List<SandBoxData> list = new ArrayList<SandBoxData>();
		// Any failure is logged, and the photos read so far are returned.
		try {
			SandBoxSql sql = SandBoxSql.getNew(context);
			for (String path : sql.getAllPhotosPath()) {
				PhotoProject project = sql.getPhotoProjectForPath(path);
				// Paths without a photo project are skipped.
				if (project != null) {
					SandBoxData data = new SandBoxData(path, project.getTokenMillis(), true);
					data.setSoundInfo(project.getExif());
					list.add(data);
				}
			}
		} catch (Exception e) {
			GLogger.w(TAG, e);
		}
		return list;
	}

	/** The album's photos under the gallery's scan folders, keyed by the time they were taken. */
	private static List<SandBoxData> loadAlbum(Context context) {
		List<SandBoxData> list = new ArrayList<SandBoxData>();
		List<String> folders = GallerySmallModel.getScanPaths();
		StringBuilder where = new StringBuilder();
		String[] args = new String[folders.size()];
		for (int i = 0; i < args.length; i++) {
			where.append(i == 0 ? "" : " or ").append(MediaStore.Images.Media.DATA).append(" like ?");
			args[i] = folders.get(i) + "%";
		}
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {
					MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN
				}, where.toString(), args, null);
		// A null cursor leaves the list empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(new SandBoxData(cursor.getString(0), cursor.getLong(1), false));
			}
			cursor.close();
		}
		return list;
	}
}
